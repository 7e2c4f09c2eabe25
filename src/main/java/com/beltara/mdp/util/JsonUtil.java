/*
 * Wraps Gson to turn objects into JSON text and back, logging every failure under the ALCT tag
 * instead of passing it to the caller. Each call builds its own Gson from a default GsonBuilder,
 * so no Gson state is shared between calls.
 */
package com.beltara.mdp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtil {

    private static final String TAG = "ALCT";
    private static final String CURRENT_CLASS_NAME = "JsonUtil ---  ";

    /**
     * Only static methods are offered; the private constructor blocks instantiation.
     */
    private JsonUtil() {

    }

    /**
     * If serialization throws, including OutOfMemoryError, the caller gets the literal {} rather
     * than null, so an empty object and a failed conversion look the same.
     */
    public static String objectToJson(Object object) {
        Gson gson = new GsonBuilder().create();
        String result = "{}";
        try {
            result = gson.toJson(object);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[OutOfMemoryError]. " + e.getMessage());
        } catch (JsonIOException e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[JsonIOException]. The error message is " + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed. The error message is " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns null on any failure, so a null result can mean bad input or a conversion error. The
     * caller must cast the result, which the Class overload avoids through its type parameter.
     */
    public static Object jsonToObject(String json, Type type) {
        Object result = null;
        Gson gson = new GsonBuilder().create();

        try {
            result = gson.fromJson(json, type);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[OutOfMemoryError]. " + e.getMessage());
        } catch (JsonIOException e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonIOException]" + e.getMessage());
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonSyntaxException]" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "jsonToObject failed. The error message is " + e.getMessage());
        }

        return result;
    }

    /**
     * Same handling as the Type overload.
     */
    public static <T> T jsonToObject(String json, Class<T> t_class) {
        T result = null;
        Gson gson = new GsonBuilder().create();
        try {
            result = gson.fromJson(json, t_class);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[OutOfMemoryError]. " + e.getMessage());
        } catch (JsonIOException e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonIOException]" + e.getMessage());
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonSyntaxException]" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "jsonToObject failed. The error message is " + e.getMessage());
        }
        return result;
    }
}
