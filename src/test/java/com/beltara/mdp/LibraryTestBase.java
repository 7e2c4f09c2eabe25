package com.beltara.mdp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.model.Identity;
import com.beltara.mdp.request.GetTokenRequest;
import com.beltara.mdp.request.OperateShipmentRequest;
import com.beltara.mdp.task.GetTokenTask;
import com.beltara.mdp.task.OperateShipmentTask;
import com.beltara.mdp.util.BDLocationUtil;
import com.beltara.mdp.util.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platformstub.PlatformServer;

/**
 * The host app's part: the platform stand-in on a free port, its address as the manifest
 * meta-data MDP_SERVER_URL, and the library's singletons reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTestBase {

    protected static final String ENTERPRISE = "E1001";
    protected static final String DRIVER_IDENTITY = "410101199001011234";

    protected Application context;
    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        resetStatic(Class.forName("com.beltara.mdp.dao.MdpDbHelper"), "instance");
        resetStatic(BDLocationUtil.class, "mContext");
        resetStatic(BDLocationUtil.class, "mLocationClient");
        resetStatic(LogUtil.class, "mLogcatProcess");
        context = RuntimeEnvironment.getApplication();
        server = new PlatformServer();
        server.start(0);
        setMetaData(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets MDP_SERVER_URL to the stand-in, and MDP_MODE when mode is not null. */
    protected void setMetaData(String mode) {
        Bundle metaData = new Bundle();
        metaData.putString("MDP_SERVER_URL", server.url());
        if (mode != null) {
            metaData.putString("MDP_MODE", mode);
        }
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        info.metaData = metaData;
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs every queued AsyncTask and main-thread callback, and those that they start, to the end.
     */
    protected static void drain() throws InterruptedException {
        for (int round = 0; round < 100; round++) {
            awaitBackground();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("tasks kept starting tasks");
    }

    /** Waits for the queued AsyncTasks' background work; their main-thread callbacks stay queued. */
    protected static void awaitBackground() throws InterruptedException {
        CountDownLatch marker = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(marker::countDown);
        if (!marker.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("background tasks did not finish");
        }
    }

    /** Signs in for ENTERPRISE with the seeded credentials and waits for the follow-up tasks. */
    protected Result signIn() throws InterruptedException {
        return signIn(ENTERPRISE, "app-e1001", "key-e1001");
    }

    protected Result signIn(String enterpriseCode, String appIdentity, String appKey) throws InterruptedException {
        Identity identity = new Identity();
        identity.setEnterpriseCode(enterpriseCode);
        GetTokenRequest request = new GetTokenRequest();
        request.setEnterpriseCode(enterpriseCode);
        request.setAppIdentity(appIdentity);
        request.setAppKey(appKey);
        request.setDriverIdentity(DRIVER_IDENTITY);
        Result result = new Result();
        new GetTokenTask(context, identity, result).execute(request);
        drain();
        return result;
    }

    /** Runs one shipment operation for ENTERPRISE, as OperateShipmentTask is given it, to the end. */
    protected Result operate(String operation, String shipmentCode) throws InterruptedException {
        OperateShipmentRequest request = new OperateShipmentRequest();
        request.setShipmentCode(shipmentCode);
        request.setOperationType(operation);
        Result result = new Result();
        new OperateShipmentTask(context, operation, shipmentCode, ENTERPRISE, result).execute(request);
        drain();
        return result;
    }

    /** Grants the location permission and starts BDLocationUtil's requests, as the host app does. */
    protected BDLocationUtil startLocation() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocationUtil util = BDLocationUtil.getInstance(context);
        util.startRequestLocation();
        return util;
    }

    /** A GPS fix from the device's LocationManager, a minute of device time after the last one. */
    protected void sendFix(double latitude, long time) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(113.6);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        drain();
    }

    /** Records what a listener is told. */
    public static class Result implements OnResultListener, OnDownloadResultListener {
        public boolean success;
        public Object value;
        public String code;
        public String message;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onSuccess(Object result) {
            success = true;
            value = result;
        }

        @Override
        public void onFailure(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
