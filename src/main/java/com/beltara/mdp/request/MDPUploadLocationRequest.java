/*
 * Turns stored location records into an upload body. The constructor converts each LocationDBModel
 * into an MDPLocation and formats its time with DateUtil.ISO_FORMAT. It keeps the resulting list
 * together with the device token and driver code for Gson serialization.
 */
package com.beltara.mdp.request;

import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.model.MDPLocation;
import com.beltara.mdp.util.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * @description: 上传定位
 */
@Data
public class MDPUploadLocationRequest {

    @SerializedName("deviceToken")
    private String deviceToken;

    @SerializedName("locations")
    private List<MDPLocation> locations;

    @SerializedName("driverCode")
    private String driverCode;

    /**
     * Builds a new list in the input's order, so an empty input gives an empty list; a null input
     * throws NullPointerException in the for-each loop.
     */
    public MDPUploadLocationRequest(String deviceToken, List<LocationDBModel> deviceLocations , String driverCode){
        List<MDPLocation> locations = new ArrayList<>();
        for (LocationDBModel location : deviceLocations) {
            MDPLocation mdpLocation = new MDPLocation();
            // Only the time is converted to a string; latitude, longitude and accuracy are copied
            // as they are.
            mdpLocation.setTime(DateUtil.ISO_FORMAT.format(location.getTime()));
            mdpLocation.setLatitude(location.getLatitude());
            mdpLocation.setLongitude(location.getLongitude());
            mdpLocation.setAccuracy(location.getAccuracy());
            locations.add(mdpLocation);
        }
        setLocations(locations);
        setDeviceToken(deviceToken);
        setDriverCode(driverCode);
    }

    /**
     * Replaces the Lombok toString and labels the list deviceLocations, though its JSON key is
     * locations.
     */
    @Override
    public String toString() {
        return "MDPUploadLocationRequest(deviceToken=" + getDeviceToken() + ", deviceLocations=" + getLocations()
                + ", driverCode=" + getDriverCode() + ")";
    }
}
