package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A fix in Baidu coordinates. time is "yyyy-MM-dd HH:mm:ss"; interval is the collect interval in
 * milliseconds when it was taken.
 */
@Data
public class Location {

    @SerializedName("baiduLatitude")
    private double baiduLatitude;

    @SerializedName("baiduLongitude")
    private double baiduLongitude;

    @SerializedName("time")
    private String time;

    @SerializedName("interval")
    private int interval;
}
