/*
 * Gson reads the download address from "imageUrl"; an error answer carries the inherited code and
 * message.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Where an image can be downloaded.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ImageResponse extends CommonResponse {

    @SerializedName("imageUrl")
    private String imageUrl;
}
