/*
 * Gson reads {"driverInfo": {"driverCode": ...}}. CollectConfig.saveDriverInfo keeps only the
 * inner driverCode.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The signed-in driver.
 */
@Data
public class DriverInfoResponse {

    @SerializedName("driverInfo")
    private DriverInfo driverInfo;

    @Data
    public static class DriverInfo {

        @SerializedName("driverCode")
        private String driverCode;
    }
}
