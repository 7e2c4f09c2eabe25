/*
 * Carries log upload settings that Gson maps from JSON into public fields, which callers can read
 * directly or through the getters.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: Log config response
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class LogConfigResponse {
    public int getSdkUploadLogInterval() {
        return sdkUploadLogInterval;
    }

    public boolean getOnlyWifi() {
        return onlyWifi;
    }

    @SerializedName(value = "sdkUploadLogInterval")
    public int sdkUploadLogInterval; //配置日志上报时间间隔
    /**
     * If the JSON omits this key, Gson leaves it false.
     */
    @SerializedName(value = "onlyWifi")
    public boolean onlyWifi; //仅WiFi条件下是否可以上传日志
}
