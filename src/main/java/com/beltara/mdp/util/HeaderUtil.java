package com.beltara.mdp.util;

import java.util.HashMap;
import java.util.Map;

public class HeaderUtil {

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * The token is sent as it is stored, for example "Bearer abc". An empty one is left out.
     */
    public static Map<String, String> getHeaders(String token) {
        Map<String, String> headers = getHeaders();
        if (!StringUtil.isNullOrEmpty(token)) {
            headers.put("Authorization", token);
        }
        return headers;
    }
}
