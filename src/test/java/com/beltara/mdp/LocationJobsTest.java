/*
 * Drives the location pipeline against the test server. Fixes delivered through the location
 * client are filtered and cached in the local store. ClearLocalDataTask uploads cached fixes as
 * one trace and deletes them on success. UploadDeviceStatusTask reports the device's state. Tests
 * set up sign-in, location start and fix delivery with base-class helpers, then call drain before
 * asserting on the requests the server recorded and on the pending count.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.LocationUploader;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.task.ClearLocalDataTask;
import com.beltara.mdp.task.UploadDeviceStatusTask;
import com.beltara.mdp.util.BDLocationUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LocationJobsTest extends LibraryTestBase {

    /**
     * A fixed epoch-millisecond base keeps fix timestamps deterministic. Offsets from it are
     * measured in multiples of the collect interval.
     */
    private static final long T0 = 1_765_000_000_000L;

    @Test
    public void fixesAreCachedCollectIntervalApartWhileShipmentRuns() throws Exception {
        signIn();
        BDLocationUtil util = startLocation();
        int interval = new CollectConfig().getCollectInterval(context);

        // The first fix becomes the last known location but is not cached. A fix one second short
        // of a full interval is ignored entirely, so last known stays 34.1. The fix exactly one
        // interval after T0 is cached, so the gap has to reach the interval, not exceed it.
        sendFix(34.1, T0);
        assertEquals(0, LocationUploader.getPendingSize2(context));
        assertEquals(34.1, util.getLastKnowLocation().getLatitude(), 0.0);
        sendFix(34.2, T0 + interval - 1000);
        assertEquals(0, LocationUploader.getPendingSize2(context));
        assertEquals(34.1, util.getLastKnowLocation().getLatitude(), 0.0);
        sendFix(34.3, T0 + interval);
        assertEquals(1, LocationUploader.getPendingSize2(context));

        // With no running shipment after clearShipments and a restart, a new fix still updates the
        // last known location, but nothing more is cached, so pending stays at 1.
        ShipmentService.clearShipments(context);
        util.restartLocation();
        sendFix(34.4, T0 + 2 * interval);
        assertEquals(1, LocationUploader.getPendingSize2(context));
        assertEquals(34.4, util.getLastKnowLocation().getLatitude(), 0.0);
    }

    /**
     * Writes a fix straight into the cache with Baidu coordinates and a 60000 interval, bypassing
     * the location client and its interval filter.
     */
    private void cacheFix(double latitude, String time) {
        com.beltara.mdp.model.Location location = new com.beltara.mdp.model.Location();
        location.setBaiduLatitude(latitude);
        location.setBaiduLongitude(113.6);
        location.setTime(time);
        location.setInterval(60000);
        LocationUploader.cacheLocation(context, location);
    }

    @Test
    public void cachedFixesAreUploadedOldestFirstAndDeletedOnSuccess() throws Exception {
        cacheFix(34.1, "2026-12-01 10:00:00");
        cacheFix(34.2, "2026-12-01 10:05:00");
        // Before sign-in the task sends nothing, and both fixes stay cached for the next run.
        new ClearLocalDataTask(context).execute();
        drain();
        assertTrue(server.traces().isEmpty());

        signIn();
        new ClearLocalDataTask(context).execute();
        drain();
        // After sign-in both fixes go out in one trace, oldest first. The stored time is rewritten
        // as 2026-12-01T10:00:00. The trace carries the device token and driver code D0001, and
        // the cache is emptied once the upload succeeds.
        JsonObject trace = server.traces().get(0);
        JsonArray locations = trace.getAsJsonArray("locations");
        assertEquals("2026-12-01T10:00:00", locations.get(0).getAsJsonObject().get("time").getAsString());
        assertEquals(34.2, locations.get(1).getAsJsonObject().get("latitude").getAsDouble(), 0.0);
        assertEquals(new CollectConfig().getDeviceToken(context), trace.get("deviceToken").getAsString());
        assertEquals("D0001", trace.get("driverCode").getAsString());
        assertEquals(0, LocationUploader.getPendingSize2(context));

        cacheFix(34.3, "2026-12-01 10:10:00");
        // With the server stopped the upload fails, and the new fix stays pending.
        server.stop();
        new ClearLocalDataTask(context).execute();
        drain();
        assertEquals(1, LocationUploader.getPendingSize2(context));

        // a second upload on the same uploader, sent before the first one's answer is handled,
        // fails: the first one's success deletes only its own batch
        server.start(0);
        setMetaData(null);
        LocationUploader uploader = new LocationUploader(context);
        uploader.uploadLocations();
        awaitBackground();
        cacheFix(34.4, "2026-12-01 10:15:00");
        server.stop();
        uploader.uploadLocations();
        drain();
        // The two recorded traces are the earlier successful one and this uploader's first upload.
        // The second upload never reaches the stopped server, so the 34.4 fix is the one row left.
        assertEquals(2, server.traces().size());
        assertEquals(1, LocationUploader.getPendingSize2(context));
    }

    @Test
    public void deviceStatusReachesServer() throws Exception {
        // Without sign-in the status task posts nothing.
        new UploadDeviceStatusTask(context).execute();
        drain();
        assertTrue(server.statuses().isEmpty());

        signIn();
        startLocation();
        sendFix(34.5, T0);
        cacheFix(34.1, "2026-12-01 10:00:00");
        // Grants the camera permission only, enables GPS and reports a connected Wi-Fi network
        // through Robolectric shadows, so the status fields below have known inputs.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new UploadDeviceStatusTask(context).execute();
        drain();

        JsonObject status = server.statuses().get(0);
        // The upload interval of 120000 and collect interval of 300000 are the values sign-in
        // stores. Photo permission follows the camera grant, and storage write is false because it
        // was never granted. The one pending fix is the cached 34.1, while gpsLatitude is the 34.5
        // fix last delivered, and WIFI follows the shadowed network.
        assertEquals("61", status.get("appVersion").getAsString());
        assertEquals(120000, status.get("uploadInterval").getAsInt());
        assertEquals(300000, status.get("collectInterval").getAsInt());
        assertTrue(status.get("locationPermission").getAsBoolean());
        assertTrue(status.get("photoPermission").getAsBoolean());
        assertFalse(status.get("storageWritePermission").getAsBoolean());
        assertEquals(1, status.get("gpsPendingLocations").getAsInt());
        assertEquals(34.5, status.get("gpsLatitude").getAsDouble(), 0.0);
        assertTrue(status.get("collectionServiceStatus").getAsBoolean());
        assertEquals("WIFI", status.get("network").getAsString());
        assertTrue(status.get("gpsSwitch").getAsBoolean());
    }
}
