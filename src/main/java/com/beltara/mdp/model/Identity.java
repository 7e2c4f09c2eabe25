package com.beltara.mdp.model;

import lombok.Data;

/**
 * The enterprise that a sign-in is for.
 */
@Data
public class Identity {

    private String enterpriseCode;
}
