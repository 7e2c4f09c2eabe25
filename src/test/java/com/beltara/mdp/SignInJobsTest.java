package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.dao.TokenUtil;

import org.junit.Test;

public class SignInJobsTest extends LibraryTestBase {

    @Test
    public void signInStoresTokenAndRunsFollowUps() throws Exception {
        Result result = signIn();

        assertTrue(result.success);
        assertTrue(TokenUtil.getToken(context, ENTERPRISE).startsWith("Bearer "));
        CollectConfig config = new CollectConfig();
        assertEquals(5000, config.getCriticalDistance(context));
        assertEquals(60000, config.getShortShipmentInterval(context));
        assertEquals(300000, config.getLongShipmentInterval(context));
        assertEquals(120000, config.getUploadInterval(context));
        assertEquals("D0001", config.getUploadParam(context));
        assertTrue(ShipmentService.hasRunningShipment(context));
        assertEquals(5.0, new ShipmentService().queryShortestDistance(context), 0.0);
        assertEquals(300000, config.getCollectInterval(context));
    }

    @Test
    public void refusedSignInReportsServerCode() throws Exception {
        Result result = signIn(ENTERPRISE, "app-e1001", "wrong-key");

        assertFalse(result.success);
        assertEquals("AU000001", result.code);
        assertFalse(TokenUtil.isTokenExist(context));
        assertNull(new CollectConfig().getUploadParam(context));
    }
}
