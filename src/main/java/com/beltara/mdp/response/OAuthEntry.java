package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One enterprise's answer in a multiple sign-in.
 */
@Data
public class OAuthEntry {

    @SerializedName("enterpriseCode")
    private String enterpriseCode;

    @SerializedName("tokenInfo")
    private OAuthResponse tokenInfo;
}
