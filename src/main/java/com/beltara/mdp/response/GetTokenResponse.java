/*
 * Holds the JSON reply to a token request, which Gson fills from the keys named on each field. The
 * getters only read those fields back.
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
public class GetTokenResponse {
    @SerializedName(value = "token")
    private String token;
    @SerializedName(value = "refreshToken")
    private String refreshToken;
    /**
     * Gson reads this key as a JSON number into a long, and leaves it at 0 if the key is absent.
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

    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "message")
    private String message;

}
