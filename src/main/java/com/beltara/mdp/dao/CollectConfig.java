/*
 * Reads and writes the library's settings as text rows in the config table, through the ORMLite
 * DAO that MdpDbHelper hands out, and reads the server address and mode from the host app's
 * manifest meta-data. Every getter goes through get, which returns the first row's value for a key
 * or null. The int getters then parse that text or fall back to a default. Every setter goes
 * through save, which rewrites the key's existing row or creates one, so each key keeps a single
 * row. A database error is logged, and it turns a read into null (then the default) and a write
 * into nothing.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.beltara.mdp.entity.ConfigDBModel;
import com.beltara.mdp.response.DriverInfoResponse;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Settings kept in the config table, one row a key. Intervals are in milliseconds; an unset one
 * is 60 * 1000. The server address and the mode come from the host app's manifest meta-data.
 */
public class CollectConfig {

    /**
     * Each constant is the exact text stored in the key column; changing one means get no longer
     * finds rows saved under the old text.
     */
    private static final String SHIPMENT_DISTANCE_CRITICAL = "SHIPMENT_DISTANCE_CRITICAL";
    private static final String COLLECT_INTERVAL_SHORT = "COLLECT_INTERVAL_SHORT";
    private static final String COLLECT_INTERVAL_LONG = "COLLECT_INTERVAL_LONG";
    private static final String SDK_UPLOAD_INTERVAL = "SDK_UPLOAD_INTERVAL";
    private static final String CURRENT_COLLECT_LOCATION_INTERVAL = "CURRENT_COLLECT_LOCATION_INTERVAL";
    private static final String SDK_UPLOAD_LOG_INTERVAL = "SDK_UPLOAD_LOG_INTERVAL";
    private static final String ONLY_WIFI = "ONLY_WIFI";
    private static final String DRIVER_CODE = "DRIVER_CODE";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";

    /**
     * The four interval getters fall back to this when no row exists; the critical distance falls
     * back to 0 instead.
     */
    private static final int DEFAULT_INTERVAL = 60 * 1000;

    /**
     * No row gives 0.
     */
    public int getCriticalDistance(Context context) {
        return getInt(context, SHIPMENT_DISTANCE_CRITICAL, 0);
    }

    /**
     * Stored as text, for example 5 becomes "5", which getInt parses back to 5.
     */
    public void setShipmentDistanceCritical(Context context, int distance) {
        save(context, SHIPMENT_DISTANCE_CRITICAL, String.valueOf(distance));
    }

    public int getShortShipmentInterval(Context context) {
        return getInt(context, COLLECT_INTERVAL_SHORT, DEFAULT_INTERVAL);
    }

    public void setCollectIntervalShort(Context context, int interval) {
        save(context, COLLECT_INTERVAL_SHORT, String.valueOf(interval));
    }

    public int getLongShipmentInterval(Context context) {
        return getInt(context, COLLECT_INTERVAL_LONG, DEFAULT_INTERVAL);
    }

    public void setCollectIntervalLong(Context context, int interval) {
        save(context, COLLECT_INTERVAL_LONG, String.valueOf(interval));
    }

    public int getUploadInterval(Context context) {
        return getInt(context, SDK_UPLOAD_INTERVAL, DEFAULT_INTERVAL);
    }

    public void setSdkUploadInterval(Context context, int interval) {
        save(context, SDK_UPLOAD_INTERVAL, String.valueOf(interval));
    }

    /**
     * The interval currently in use for collecting, as last saved by saveCurrentCollectInterval;
     * it is separate from the short and long intervals.
     */
    public int getCollectInterval(Context context) {
        return getInt(context, CURRENT_COLLECT_LOCATION_INTERVAL, DEFAULT_INTERVAL);
    }

    public void saveCurrentCollectInterval(Context context, int interval) {
        save(context, CURRENT_COLLECT_LOCATION_INTERVAL, String.valueOf(interval));
    }

    public void setSdkUploadLogInterval(Context context, int interval) {
        save(context, SDK_UPLOAD_LOG_INTERVAL, String.valueOf(interval));
    }

    /**
     * Stored as the text "true" or "false".
     */
    public void setOnlyWifi(Context context, boolean onlyWifi) {
        save(context, ONLY_WIFI, String.valueOf(onlyWifi));
    }

    /**
     * The driver code, sent with uploads. null until the driver info is saved.
     */
    public String getUploadParam(Context context) {
        return get(context, DRIVER_CODE);
    }

    /**
     * A driverInfo of null throws here; a null driver code is saved as a null value, so
     * getUploadParam then returns null.
     */
    public void saveDriverInfo(Context context, DriverInfoResponse.DriverInfo driverInfo) {
        save(context, DRIVER_CODE, driverInfo.getDriverCode());
    }

    /**
     * Made once for this install and kept.
     */
    public String getDeviceToken(Context context) {
        // The first call finds no row, makes a random UUID and saves it, and later calls return
        // the saved one. If that save fails, the error is only logged: this call still returns its
        // UUID, but the next call finds none and makes another.
        String deviceToken = get(context, DEVICE_TOKEN);
        if (StringUtil.isNullOrEmpty(deviceToken)) {
            deviceToken = UUID.randomUUID().toString();
            save(context, DEVICE_TOKEN, deviceToken);
        }
        return deviceToken;
    }

    /**
     * null when the meta-data is missing or can't be read.
     */
    public String getServerUrl(Context context) {
        return getMetaData(context, "MDP_SERVER_URL");
    }

    public static String getMode(Context context) {
        return getMetaData(context, "MDP_MODE");
    }

    /**
     * Reads the application's meta-data bundle for this package. It returns null when there is no
     * bundle, when the bundle lacks the name, or when the package is not found.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ALCT", "CollectConfig --- read meta-data " + name + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A stored "30000" gives 30000, while no row or "" gives defaultValue. Text that is not a
     * whole number makes parseInt throw NumberFormatException, which is not caught here.
     */
    private int getInt(Context context, String key, int defaultValue) {
        String value = get(context, key);
        return StringUtil.isNullOrEmpty(value) ? defaultValue : Integer.parseInt(value);
    }

    /**
     * Matches on the column named "key"; only the first row found is used.
     */
    private String get(Context context, String key) {
        try {
            List<ConfigDBModel> list = getDao(context).queryForEq("key", key);
            return list.isEmpty() ? null : list.get(0).getValue();
        } catch (SQLException e) {
            LogUtil.e("ALCT", "CollectConfig --- read " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The existing row is reused so that createOrUpdate updates it by its generated id. Without
     * this lookup, a new model with id 0 would be created as a second row for a key whose column
     * is unique.
     */
    private void save(Context context, String key, String value) {
        try {
            Dao<ConfigDBModel, Integer> dao = getDao(context);
            List<ConfigDBModel> list = dao.queryForEq("key", key);
            ConfigDBModel model = list.isEmpty() ? new ConfigDBModel() : list.get(0);
            model.setKey(key);
            model.setValue(value);
            dao.createOrUpdate(model);
        } catch (SQLException e) {
            LogUtil.e("ALCT", "CollectConfig --- save " + key + " failed: " + e.getMessage());
        }
    }

    /**
     * The DAO is fetched from the MdpDbHelper singleton on each call.
     */
    private Dao<ConfigDBModel, Integer> getDao(Context context) throws SQLException {
        return MdpDbHelper.getInstance(context).getConfigDao();
    }
}
