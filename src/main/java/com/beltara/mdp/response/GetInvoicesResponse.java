/*
 * Gson reads a page of invoices from "data", each with its driver invoice code and enterprise
 * code; an error answer carries the inherited code and message.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One page of the driver's invoices.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class GetInvoicesResponse extends CommonResponse {

    /**
     * null when the answer has no "data" field.
     */
    @SerializedName("data")
    private List<Invoice> data;

    @Data
    public static class Invoice {

        @SerializedName("driverInvoiceCode")
        private String driverInvoiceCode;

        @SerializedName("enterpriseCode")
        private String enterpriseCode;
    }
}
