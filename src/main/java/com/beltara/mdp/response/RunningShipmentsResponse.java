/*
 * Holds a list of shipment entries under "data", plus a reply code and message, all filled by Gson
 * from JSON. Each list element is parsed as a RunningShipmentResponse.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: Shipments response
 * include now running shipment response entries.
 * response code and message.
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class RunningShipmentsResponse {
    /**
     * Returns the list Gson built, or null if the key was absent.
     */
    public List<RunningShipmentResponse> getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @SerializedName(value = "data")
    private List<RunningShipmentResponse> data;
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "message")
    private String message;
}
