package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The server's error answer, {"code": ..., "message": ...}. A call that succeeds with nothing to
 * return answers an empty body, which parses to null.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonResponse {

    @SerializedName("code")
    private String errorCode;

    @SerializedName("message")
    private String errorMessage;

    public boolean hasError() {
        return errorCode != null && !errorCode.isEmpty();
    }
}
