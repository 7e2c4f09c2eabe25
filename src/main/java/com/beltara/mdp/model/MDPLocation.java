package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A fix as uploaded. time is in DateUtil.ISO_FORMAT.
 */
@Data
public class MDPLocation {

    @SerializedName("time")
    private String time;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("accuracy")
    private float accuracy;
}
