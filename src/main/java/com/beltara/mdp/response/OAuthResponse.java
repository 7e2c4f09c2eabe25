/*
 * Holds the token, refresh token, expiry, code and message that Gson reads from JSON. It has the
 * same fields and keys as GetTokenResponse, so one JSON body maps onto either class.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: Token response
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class OAuthResponse {
    @SerializedName(value = "token")
    private String token;
    @SerializedName(value = "refreshToken")
    private String refreshToken;
    /**
     * Stays 0 when the JSON has no such key.
     */
    @SerializedName(value = "expiryIn")
    private long expiryIn;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiryIn() {
        return expiryIn;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Gson matches fields by key, not by where they are declared, so these still fill after the
     * getters.
     */
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "message")
    private String message;

}
