/*
 * Request body that uploads log content for a driver as a Gson-serialized object.
 */
package com.beltara.mdp.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * @description: 上传log请求
 */
@Data
public class UploadLogRequest {

    @SerializedName("driverIdentity")
    private String driverIdentity;

    /**
     * These two JSON keys start with a capital letter, unlike the other keys.
     */
    @SerializedName("FileExt")
    private String fileExt;

    @SerializedName("FileData")
    private String fileData;

    @SerializedName("driverCode")
    private String driverCode;

    public UploadLogRequest(){}

    /**
     * Fixes the extension to txt and leaves driverIdentity null; the separate no-arg constructor
     * keeps an empty instance possible.
     */
    public UploadLogRequest(String fileData, String driverCode){
        this.setDriverCode(driverCode);
        this.setFileData(fileData);
        this.setFileExt("txt");
    }
}
