/*
 * Holds one enterprise's code, app identity and app key, which Gson writes under JSON names equal
 * to the field names.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One enterprise's credentials in a multiple sign-in.
 */
@Data
public class EnterpriseIdentity {

    @SerializedName("enterpriseCode")
    private String enterpriseCode;

    @SerializedName("appIdentity")
    private String appIdentity;

    @SerializedName("appKey")
    private String appKey;
}
