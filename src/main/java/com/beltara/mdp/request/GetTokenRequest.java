/*
 * Gson request body for obtaining a token, made of the enterprise code, app identity, app key and
 * driver identity, each sent under its field name.
 */
package com.beltara.mdp.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * @description: 获取token
 */
@Data
public class GetTokenRequest {

    @SerializedName("enterpriseCode")
    private String enterpriseCode;

    @SerializedName("appIdentity")
    private String appIdentity;

    @SerializedName("appKey")
    private String appKey;

    @SerializedName("driverIdentity")
    private String driverIdentity;
}
