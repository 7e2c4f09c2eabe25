/*
 * Gson request body naming a driver invoice by code, with the enterprise and driver codes;
 * Lombok's @Data supplies accessors, equals and toString.
 */
package com.beltara.mdp.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * @description: 确认发票
 */
@Data
public class ConfirmInvoiceRequest {

    @SerializedName("driverInvoiceCode")
    private String driverInvoiceCode;

    @SerializedName("enterpriseCode")
    private String enterpriseCode;

    @SerializedName("driverCode")
    private String driverCode;
}
