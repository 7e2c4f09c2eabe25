/*
 * Gson fills token from the JSON "token", along with the inherited code and message that hasError
 * checks.
 */
package com.beltara.mdp.model;

import com.beltara.mdp.response.CommonResponse;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The answer to a token refresh.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class Oauth extends CommonResponse {

    @SerializedName("token")
    private String token;
}
