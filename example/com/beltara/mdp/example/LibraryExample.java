package com.beltara.mdp.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.beltara.mdp.LibraryTestBase;
import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.LocationUploader;
import com.beltara.mdp.request.OperateShipmentRequest;
import com.beltara.mdp.task.ClearLocalDataTask;
import com.beltara.mdp.task.OperateShipmentTask;
import com.beltara.mdp.util.BDLocationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The library as a host app uses it, under Robolectric, against the platform server stand-in
 * (started, and given as MDP_SERVER_URL, by LibraryTestBase). Run with: mvn -B -Pexample test
 */
public class LibraryExample extends LibraryTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + server.url());

        Result signIn = signIn();
        System.out.println("sign-in: " + (signIn.success ? "ok" : signIn.code + " " + signIn.message)
                + ", driver code " + new CollectConfig().getUploadParam(context));

        OperateShipmentRequest pickup = new OperateShipmentRequest();
        pickup.setShipmentCode("S1001");
        pickup.setOperationType("pickup");
        Result picked = new Result();
        new OperateShipmentTask(context, "pickup", "S1001", ENTERPRISE, picked).execute(pickup);
        drain();
        System.out.println("pickup S1001: " + (picked.success ? "ok" : picked.code + " " + picked.message)
                + ", collect interval " + new CollectConfig().getCollectInterval(context) + " ms");

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocationUtil.getInstance(context).startRequestLocation();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        long start = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(34.75 + i * 0.01);
            fix.setLongitude(113.62 + i * 0.01);
            fix.setTime(start + i * 60_000L);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            drain();
            System.out.println("GPS fix " + (i + 1) + " sent, cached fixes: " + LocationUploader.getPendingSize2(context));
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        }

        new ClearLocalDataTask(context).execute();
        drain();
        System.out.println("uploaded, cached fixes left: " + LocationUploader.getPendingSize2(context));
        System.out.println("server received: " + server.traces());
    }
}
