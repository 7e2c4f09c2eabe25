/*
 * Null-safe string tests: isNullOrEmpty accepts only null or "", isBlank also accepts strings that
 * trim to "".
 */
package com.beltara.mdp.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        if (null == str || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBlank(String str) {
        if (null == str || "".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }
}
