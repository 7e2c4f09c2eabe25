package com.beltara.mdp.model;

import lombok.Data;

/**
 * One line of a shipment's sign details.
 */
@Data
public class Goods {
}
