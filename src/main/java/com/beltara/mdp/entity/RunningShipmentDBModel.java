/*
 * Maps a running shipment to a row of the runningShipment table. ORMLite builds loaded rows
 * through the no-argument constructor; the other constructor fills the fields known at pickup.
 */
package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A shipment that is picked up and not yet unloaded. Its distance picks the collect interval.
 */
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "runningShipment")
public class RunningShipmentDBModel {

    /**
     * Left 0 by both constructors, so the database assigns it when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String shipmentCode;

    @DatabaseField
    private String customerShipmentCode;

    @DatabaseField
    private String pickupDate;

    @DatabaseField
    private String enterpriseCode;

    @DatabaseField
    private double distance;

    /**
     * Kept as text and left null by the five-argument constructor, like lastUploadTime.
     */
    @DatabaseField
    private String lastCollectTime;

    @DatabaseField
    private String lastUploadTime;

    public RunningShipmentDBModel(String shipmentCode, String customerShipmentCode, String pickupDate,
            String enterpriseCode, double distance) {
        this.shipmentCode = shipmentCode;
        this.customerShipmentCode = customerShipmentCode;
        this.pickupDate = pickupDate;
        this.enterpriseCode = enterpriseCode;
        this.distance = distance;
    }
}
