/*
 * Holds a register reply: a list of OAuthEntry items, a code and a message, all filled by Gson
 * from JSON. Lombok builds equals, hashCode and toString over all three fields.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: multiple Register response
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class MultipleRegisterResponse {
    public List<OAuthEntry> getOauthResponse() {
        return oauthResponse;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stays null if the key is absent, and Gson parses each element as an OAuthEntry.
     */
    @SerializedName(value = "oauthResponse")
    private List<OAuthEntry> oauthResponse;
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "message")
    private String message;

}
