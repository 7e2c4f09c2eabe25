/*
 * Wraps one shipment under the "data" key, on top of whatever CommonResponse declares. With
 * callSuper = false, Lombok's equals and hashCode compare only the data field.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description: Operate shipment response
 */
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@ToString
public class OperateShipmentResponse extends CommonResponse {

    public RunningShipmentResponse getData() {
        return data;
    }

    @SerializedName("data")
    private RunningShipmentResponse data;
}
