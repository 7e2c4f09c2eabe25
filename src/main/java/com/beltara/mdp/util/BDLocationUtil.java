/*
 * Keeps one process-wide Baidu LocationClient that requests fixes with a scan span of 60000 ms and
 * passes each fix to the inner listener. getInstance builds the singleton, and
 * startRequestLocation must run before any fix arrives. The listener keeps the latest accepted fix
 * and drops fixes that are closer in time than the configured collect interval. While
 * ShipmentService reports a running shipment, it caches each accepted fix through
 * LocationUploader. getLastKnowLocation reads the latest fix back.
 */
package com.beltara.mdp.util;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.LocationUploader;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.model.Location;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtil {

    /**
     * The context, client and singleton are static and shared by all callers. The listener and the
     * last fix belong to the instance, so a rebuilt singleton starts with no last fix.
     */
    private static Context mContext;
    private static BDLocationUtil bdLocationUtil = null;
    private static LocationClient mLocationClient = null;
    private LocationReceiver myListener = null;

    private static final String CURRENT_CLASS_NAME = "BDLocationUtil ---  ";

    private BDLocation lastKnowLocation;

    /**
     * After the first call the context argument is ignored: the stored context is kept, and a
     * missing client is rebuilt from it. Only while no context is stored is an instance built from
     * the argument, and any client left from before is stopped first.
     */
    public static synchronized BDLocationUtil getInstance(Context context) {
        if (null == mContext) {
            if (null != mLocationClient) {
                LogUtil.w("ALCT", CURRENT_CLASS_NAME + " context lost, syste is recreating singleton object");
                mLocationClient.stop();
            }
            bdLocationUtil = new BDLocationUtil(context);
        } else {
            if (null == mLocationClient) {
                LogUtil.w("ALCT", CURRENT_CLASS_NAME + " this should never happen, to avoid risk, add safe path here ");
                bdLocationUtil = new BDLocationUtil(mContext);
            }
        }

        return bdLocationUtil;
    }

    public BDLocation getLastKnowLocation() {
        if (null == lastKnowLocation) {
            return null;
        } else {
            // Callers get a new BDLocation built from the stored fix, not the stored object
            // itself.
            return new BDLocation(lastKnowLocation);
        }
    }

    private BDLocationUtil(Context context) {
        LogUtil.i("ALCT", CURRENT_CLASS_NAME + "BDLocationUtil()");

        BDLocationUtil.mContext = context;
        mLocationClient = new LocationClient(context);
        myListener = new LocationReceiver();
        setLocationOption(LocationClientOption.LocationMode.Device_Sensors);
    }

    /**
     * The GPS flag is read once, when the instance is built. Fixes use the bd09ll coordinate type,
     * which saveLocation stores as Baidu latitude and longitude.
     */
    private void setLocationOption(LocationClientOption.LocationMode mode) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(GpsUtil.isGpsEnabled(mContext));
        option.setLocationMode(mode);
        option.setCoorType("bd09ll");
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
    }

    public void startRequestLocation() {

        LogUtil.i("ALCT", CURRENT_CLASS_NAME + "startRequestLocation()...");

        if (mLocationClient != null) {
            mLocationClient.registerLocationListener(myListener);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }

    }

    public void restartLocation() {
        if (mLocationClient != null) {
            LogUtil.i(CURRENT_CLASS_NAME + " restart baidu Location ...");
            mLocationClient.stop();
            mLocationClient.start();
        }
    }

    public class LocationReceiver implements BDLocationListener {

        public LocationReceiver() {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.i("ALCT", CURRENT_CLASS_NAME + "onReceiveLocation");

            if (location == null) {
                LogUtil.e("ALCT", CURRENT_CLASS_NAME + "location is null");
                return;
            }

            LogUtil.i("ALCT", CURRENT_CLASS_NAME + "location time is " + location.getTime()
                    + ", location loc type is " + location.getLocTypeDescription());

            // The first fix after construction only becomes the reference and is never cached.
            // Example with a collect interval of 120000: a fix 60000 ms after the reference is
            // dropped. A fix 120000 ms after it becomes the new reference and is cached.
            if (lastKnowLocation == null) {
                lastKnowLocation = location;
            } else {
                CollectConfig collectConfig = new CollectConfig();
                int collectInterval = collectConfig.getCollectInterval(mContext);
                // ignore fixes that arrive sooner than the configured collect interval
                if (Math.abs(DateUtil.diffMillis(lastKnowLocation.getTime(), location.getTime())) < collectInterval) {
                    return;
                }
                lastKnowLocation = location;
                if (ShipmentService.hasRunningShipment(mContext)) {
                    saveLocation(location);
                }
            }
        }

        /**
         * The collect interval is read again here and saved with the record, so each cached row
         * carries the interval in force when it was written.
         */
        private void saveLocation(BDLocation location) {
            CollectConfig collectConfig = new CollectConfig();
            int collectInterval = collectConfig.getCollectInterval(mContext);
            LogUtil.i("ALCT", "BDLocationUtil begin invoke cacheToDB, cacheToDB collect interval is " + collectInterval);

            Location locationRecord = new Location();
            locationRecord.setBaiduLatitude(location.getLatitude());
            locationRecord.setBaiduLongitude(location.getLongitude());
            locationRecord.setTime(location.getTime());
            locationRecord.setInterval(collectInterval);

            LocationUploader.cacheLocation(mContext, locationRecord);
        }
    }
}
