/*
 * Describes one shipment as Gson reads it from JSON: its codes, a pickup date, a distance, and its
 * own code and message pair.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: shipment response
 */
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class RunningShipmentResponse {
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public String getCustomerShipmentCode() {
        return customerShipmentCode;
    }

    /**
     * The date stays in whatever text form the JSON sends, since nothing here parses it.
     */
    public String getPickupDate() {
        return pickupDate;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    /**
     * Returns 0.0 when the JSON omits the distance key, because Gson leaves the primitive at its
     * default.
     */
    public double getDistance() {
        return distance;
    }

    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "shipmentCode")
    private String shipmentCode;
    @SerializedName(value = "customerShipmentCode")
    private String customerShipmentCode;
    @SerializedName(value = "pickupDate")
    private String pickupDate;
    @SerializedName(value = "enterpriseCode")
    private String enterpriseCode;
    @SerializedName(value = "distance")
    private double distance;
}
