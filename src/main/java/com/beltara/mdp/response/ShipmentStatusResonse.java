/*
 * A missing "status" leaves the int at 0, which ShipmentStatusEnum.fromValue maps to
 * WAITING_PICKUP; an unknown value maps to null.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A shipment's status value, see ShipmentStatusEnum.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ShipmentStatusResonse extends CommonResponse {

    @SerializedName("status")
    private int status;
}
