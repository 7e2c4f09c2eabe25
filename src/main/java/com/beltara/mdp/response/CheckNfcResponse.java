package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Whether the NFC tag belongs to the shipment.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class CheckNfcResponse extends CommonResponse {

    @SerializedName("result")
    private Boolean result;

    public boolean isMatch() {
        return Boolean.TRUE.equals(result);
    }
}
