/*
 * Maps one cached fix to a row of the location table through ORMLite annotations, with Lombok
 * generating the accessors and equality.
 */
package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;

/**
 * A cached location fix, waiting for upload.
 */
@Data
@DatabaseTable(tableName = "location")
public class LocationDBModel {

    /**
     * Assigned by the database when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private Date time;

    @DatabaseField
    private int interval;

    @DatabaseField
    private float accuracy;
}
