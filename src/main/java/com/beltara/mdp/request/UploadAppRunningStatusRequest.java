/*
 * Snapshot of the app's runtime state sent to the server: device token, network type, permission
 * and GPS switches, last coordinates, app version, pending location count, collector service
 * state, collect and upload intervals, and driver code. Every field is Gson-serialized under its
 * own name.
 */
package com.beltara.mdp.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * @description: 上传app状态到服务器
 */
@Data
public class UploadAppRunningStatusRequest {

    @SerializedName("deviceToken")
    private String deviceToken; //设备token

    @SerializedName("network")
    private String network;  //网络类型

    /**
     * The flags are primitive booleans, so a flag that was never set is sent as false, the same as
     * a denied permission.
     */
    @SerializedName("networkPermission")
    private boolean networkPermission; //网络权限

    @SerializedName("gpsSwitch")
    private boolean gpsSwitch; //GPS开关

    @SerializedName("locationPermission")
    private boolean locationPermission; //定位权限

    @SerializedName("storageWritePermission")
    private boolean storageWritePermission; //写入手机存储权限

    @SerializedName("photoPermission")
    private boolean photoPermission; //相机权限

    /**
     * Primitive doubles default to 0.0, so unset coordinates are still serialized, as 0, instead
     * of being left out the way null fields are.
     */
    @SerializedName("gpsLatitude")
    private double gpsLatitude; //纬度

    @SerializedName("gpsLongitude")
    private double gpsLongitude; //经度

    @SerializedName("appVersion")
    private String appVersion; //app版本号

    @SerializedName("gpsPendingLocations")
    private int gpsPendingLocations; //待上传定位点数

    @SerializedName("collectionServiceStatus")
    private boolean collectionServiceStatus; //定位收集服务状态

    @SerializedName("uploadInterval")
    private int uploadInterval; //定位上传时间间隔

    @SerializedName("collectInterval")
    private int collectInterval; //定位收集时间间隔

    @SerializedName("driverCode")
    private String driverCode;
}
