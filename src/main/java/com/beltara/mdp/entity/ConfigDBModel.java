package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Data;

/**
 * One setting of CollectConfig, stored as text under its key.
 */
@Data
@DatabaseTable(tableName = "config")
public class ConfigDBModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(unique = true)
    private String key;

    @DatabaseField
    private String value;
}
