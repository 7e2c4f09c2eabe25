/*
 * Request body for an image operation on a shipment: it extends Image and adds the shipment code,
 * image type and driver code as Gson fields. Because callSuper is false, equals and hashCode
 * compare only these three fields.
 */
package com.beltara.mdp.request;

import com.beltara.mdp.model.Image;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 运单图片操作请求
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class OperateImageRequest extends Image {

    @SerializedName("shipmentCode")
    private String shipmentCode;

    @SerializedName("imageType")
    private String imageType;

    @SerializedName("driverCode")
    private String driverCode;

    /**
     * Prints only the fields declared here, not the inherited Image state, and labels imageType as
     * operationType.
     */
    @Override
    public String toString() {
        return "OperateImageRequest(shipmentCode=" + getShipmentCode() + ", operationType=" + getImageType()
                + ", driverCode=" + getDriverCode() + ")";
    }
}
