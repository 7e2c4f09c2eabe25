package com.beltara.mdp.model;

/**
 * A shipment's status as the server reports it, one value for each step of its life.
 */
public enum ShipmentStatusEnum {
    WAITING_PICKUP(0),
    PICKED_UP(1),
    UNLOADED(2),
    SIGNED(3),
    POD_UPLOADED(4);

    private final int value;

    ShipmentStatusEnum(int value) {
        this.value = value;
    }

    /**
     * The constant of that value, or null for a value that none has.
     */
    public static ShipmentStatusEnum fromValue(int value) {
        for (ShipmentStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
