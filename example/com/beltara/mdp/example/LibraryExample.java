package com.beltara.mdp.example;

import com.beltara.mdp.LibraryTestBase;
import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.LocationUploader;
import com.beltara.mdp.task.ClearLocalDataTask;

import org.junit.Test;

/**
 * The library as a host app uses it, under Robolectric, against the platform server stand-in.
 * LibraryTestBase starts the stand-in and gives its address as MDP_SERVER_URL; its signIn runs
 * GetTokenTask, operate runs OperateShipmentTask, startLocation starts BDLocationUtil, and sendFix
 * sends a fix through the device's LocationManager. Run with: mvn -B -Pexample test
 */
public class LibraryExample extends LibraryTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + server.url());

        Result signIn = signIn();
        System.out.println("sign-in: " + (signIn.success ? "ok" : signIn.code + " " + signIn.message)
                + ", driver code " + new CollectConfig().getUploadParam(context));

        Result picked = operate("pickup", "S1001");
        System.out.println("pickup S1001: " + (picked.success ? "ok" : picked.code + " " + picked.message)
                + ", collect interval " + new CollectConfig().getCollectInterval(context) + " ms");

        startLocation();
        long start = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            sendFix(34.75 + i * 0.01, start + i * 60_000L);
            System.out.println("GPS fix " + (i + 1) + " sent, cached fixes: " + LocationUploader.getPendingSize2(context));
        }

        new ClearLocalDataTask(context).execute();
        drain();
        System.out.println("uploaded, cached fixes left: " + LocationUploader.getPendingSize2(context));
        System.out.println("server received: " + server.traces());
    }
}
