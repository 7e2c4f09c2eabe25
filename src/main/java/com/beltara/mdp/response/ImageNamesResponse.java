package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The names ("name.ext") of a shipment's images of one type.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ImageNamesResponse extends CommonResponse {

    @SerializedName("fileNames")
    private List<String> fileNames;
}
