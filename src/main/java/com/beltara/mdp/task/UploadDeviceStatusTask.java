/*
 * Builds an app running-status report in the background and sends it with
 * AppRunningStatusProxy.upload. It returns early without uploading when TokenUtil reports no
 * token. Otherwise it fills the request from LocationManager, CollectConfig, SystemInfoUtil,
 * permission checks, LocationUploader, the Baidu last-known location and ShipmentService. The
 * upload's outcome is not read, and nothing reaches the main thread.
 */
package com.beltara.mdp.task;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.LocationUploader;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.remote.AppRunningStatusProxy;
import com.beltara.mdp.request.UploadAppRunningStatusRequest;
import com.beltara.mdp.util.BDLocationUtil;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.SystemInfoUtil;
import com.baidu.location.BDLocation;

import permissions.dispatcher.PermissionUtils;

/**
 * Collects the device and app running status and uploads it.
 */
public class UploadDeviceStatusTask extends AsyncTask<Void, Integer, Void> {

    private Context context;

    public UploadDeviceStatusTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The token check comes first, so no system or permission queries run when no token
        // exists.
        if (!TokenUtil.isTokenExist(context)) {
            LogUtil.i("ALCT", "token is null or empty, does not upload");
            return null;
        }
        UploadAppRunningStatusRequest request = new UploadAppRunningStatusRequest();

        // Stays false when the system LocationManager is unavailable, so a missing service reports
        // GPS as off.
        boolean gpsEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        request.setAppVersion(Integer.toString(61));
        request.setUploadInterval(new CollectConfig().getUploadInterval(context));
        request.setGpsSwitch(gpsEnabled);
        request.setNetwork(SystemInfoUtil.getNetworkType(context));
        // Each permission is checked on its own with PermissionUtils, so the report shows which of
        // the four are granted.
        request.setNetworkPermission(PermissionUtils.hasSelfPermissions(context, new String[]{Manifest.permission.INTERNET}));
        request.setPhotoPermission(PermissionUtils.hasSelfPermissions(context, new String[]{Manifest.permission.CAMERA}));
        request.setLocationPermission(PermissionUtils.hasSelfPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}));
        request.setStorageWritePermission(PermissionUtils.hasSelfPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}));
        request.setGpsPendingLocations(LocationUploader.getPendingSize2(context));
        BDLocation lastKnowLocation = BDLocationUtil.getInstance(context).getLastKnowLocation();
        // Without a last-known fix, the latitude and longitude setters are skipped and those
        // request fields are left unset.
        if (null != lastKnowLocation) {
            request.setGpsLatitude(lastKnowLocation.getLatitude());
            request.setGpsLongitude(lastKnowLocation.getLongitude());
        }
        // Reports the collection service as running whenever ShipmentService holds a running
        // shipment.
        request.setCollectionServiceStatus(ShipmentService.hasRunningShipment(context));
        request.setCollectInterval(new CollectConfig().getCollectInterval(context));
        AppRunningStatusProxy.upload(context, request);
        return null;
    }
}
