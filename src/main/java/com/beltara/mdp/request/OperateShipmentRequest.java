/*
 * Request body for an operation on a shipment. It extends Location with the shipment code,
 * operation type, signed goods details and driver code. With callSuper false, Lombok's equals and
 * hashCode ignore the inherited Location fields.
 */
package com.beltara.mdp.request;

import com.beltara.mdp.model.Goods;
import com.beltara.mdp.model.Location;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 操作运单请求
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class OperateShipmentRequest extends Location {

    @SerializedName("shipmentCode")
    private String shipmentCode;

    @SerializedName("operationType")
    private String operationType;

    @SerializedName("signDetails")
    private List<Goods>  signDetails;

    @SerializedName("driverCode")
    private String driverCode;
}
