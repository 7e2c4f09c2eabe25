/*
 * Gson request body carrying an NFC tag id with the shipment and driver codes it is checked
 * against.
 */
package com.beltara.mdp.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * @description: 检测NFC
 */
@Data
public class CheckNfcRequest {

    @SerializedName("nfcId")
    private String nfcId;

    @SerializedName("shipmentCode")
    private String shipmentCode;

    @SerializedName("driverCode")
    private String driverCode;
}
