/*
 * Carries two interval settings that Gson reads from JSON into public int fields, which callers
 * can read directly or through the getters.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: Location config response
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class LocationConfigResponse {
    public int getSdkUploadInterval() {
        return sdkUploadInterval;
    }

    public int getSdkCollectLocationPeriod() {
        return sdkCollectLocationPeriod;
    }

    /**
     * An absent key leaves this int at 0, which looks the same as a sent 0.
     */
    @SerializedName(value = "sdkUploadInterval")
    public int sdkUploadInterval; //配置系统收集sdk上报数据的时间间隔

    @SerializedName(value = "sdkCollectLocationPeriod")
    public int sdkCollectLocationPeriod; //配置sdk默认收集设备定位时间间隔
}
