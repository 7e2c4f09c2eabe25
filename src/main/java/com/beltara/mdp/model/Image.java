package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * An image file as uploaded: its name, its extension and its bytes in Base64.
 */
@Data
public class Image {

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("fileExt")
    private String fileExt;

    @SerializedName("fileData")
    private String fileData;
}
