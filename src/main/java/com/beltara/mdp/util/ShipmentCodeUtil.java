package com.beltara.mdp.util;

import com.beltara.mdp.model.MDPLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShipmentCodeUtil {

    /**
     * The same locations, oldest first. The database hands them newest first, and the times share
     * one fixed-width format, so they sort as text.
     */
    public static List<MDPLocation> processLocations(List<MDPLocation> locations) {
        List<MDPLocation> sorted = new ArrayList<>(locations);
        Collections.sort(sorted, new Comparator<MDPLocation>() {
            @Override
            public int compare(MDPLocation location1, MDPLocation location2) {
                return location1.getTime().compareTo(location2.getTime());
            }
        });
        return sorted;
    }
}
