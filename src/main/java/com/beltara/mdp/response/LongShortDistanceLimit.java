package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The critical distance in km, and the collect intervals in seconds below and above it.
 */
@Data
public class LongShortDistanceLimit {

    @SerializedName("shipmentDistanceCritical")
    private int shipmentDistanceCritical;

    @SerializedName("collectIntervalLong")
    private int collectIntervalLong;

    @SerializedName("collectIntervalShort")
    private int collectIntervalShort;
}
