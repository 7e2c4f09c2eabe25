/*
 * Covers sign-in with one or several enterprise identities, token refresh, loading server
 * settings, and the SS000001 answer for calls without a valid token. A successful sign-in stores a
 * bearer token per enterprise and runs follow-up loads. By the time a test checks, distance
 * limits, intervals, the upload parameter and running shipments are in place. A refused sign-in
 * stores neither a token nor the upload parameter.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.model.EnterpriseIdentity;
import com.beltara.mdp.remote.AuthProxy;
import com.beltara.mdp.request.MultipleRegisterRequest;
import com.beltara.mdp.task.GetInvoiceListTask;
import com.beltara.mdp.task.GetMultipleTokenTask;
import com.beltara.mdp.task.LoadLocationConfigTask;
import com.beltara.mdp.task.LoadUploadLocationIntervalTask;
import com.beltara.mdp.task.LoadUploadLogConfigTask;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

public class SignInJobsTest extends LibraryTestBase {

    @Test
    public void signInStoresTokenAndRunsFollowUps() throws Exception {
        Result result = signIn();

        assertTrue(result.success);
        assertTrue(TokenUtil.getToken(context, ENTERPRISE).startsWith("Bearer "));
        CollectConfig config = new CollectConfig();
        // These are the test server's settings: critical distance 5000, short and long collect
        // intervals of 60000 and 300000, upload interval 120000, and driver code D0001 as upload
        // parameter.
        assertEquals(5000, config.getCriticalDistance(context));
        assertEquals(60000, config.getShortShipmentInterval(context));
        assertEquals(300000, config.getLongShipmentInterval(context));
        assertEquals(120000, config.getUploadInterval(context));
        assertEquals("D0001", config.getUploadParam(context));
        // S1004 runs at 5 km, which is not under the critical 5000: the long interval
        assertTrue(ShipmentService.hasRunningShipment(context));
        assertEquals(300000, config.getCollectInterval(context));
    }

    @Test
    public void refusedSignInReportsServerCode() throws Exception {
        // A wrong app key makes the server answer AU000001, and nothing is stored.
        Result result = signIn(ENTERPRISE, "app-e1001", "wrong-key");

        assertFalse(result.success);
        assertEquals("AU000001", result.code);
        assertFalse(TokenUtil.isTokenExist(context));
        assertNull(new CollectConfig().getUploadParam(context));
    }

    @Test
    public void multipleSignInStoresOneTokenPerEnterprise() throws Exception {
        // With both keys valid, each enterprise gets its own distinct token, and the upload
        // parameter is set as for a single sign-in.
        Result result = multipleSignIn("key-e1002");

        assertTrue(result.success);
        assertNotEquals(TokenUtil.getToken(context, "E1001"), TokenUtil.getToken(context, "E1002"));
        assertEquals("D0001", new CollectConfig().getUploadParam(context));
    }

    @Test
    public void multipleSignInReportsTheRefusedEntry() throws Exception {
        // Only the second entry's key is wrong. The message is prefixed with its enterprise code
        // and " | ", and no token is kept, not even E1001's, although its key was valid.
        Result result = multipleSignIn("wrong-key");

        assertFalse(result.success);
        assertEquals("AU000001", result.code);
        assertTrue(result.message.startsWith("E1002 | "));
        assertFalse(TokenUtil.isTokenExist(context));
    }

    private Result multipleSignIn(String secondKey) throws InterruptedException {
        MultipleRegisterRequest request = new MultipleRegisterRequest();
        request.setDriverIdentity(DRIVER_IDENTITY);
        request.setAppAuthentications(Arrays.asList(identity("E1001", "app-e1001", "key-e1001"),
                identity("E1002", "app-e1002", secondKey)));
        Result result = new Result();
        new GetMultipleTokenTask(context, result).execute(request);
        drain();
        return result;
    }

    private static EnterpriseIdentity identity(String enterpriseCode, String appIdentity, String appKey) {
        EnterpriseIdentity identity = new EnterpriseIdentity();
        identity.setEnterpriseCode(enterpriseCode);
        identity.setAppIdentity(appIdentity);
        identity.setAppKey(appKey);
        return identity;
    }

    @Test
    public void refreshTokenGivesNewTokenOrThrows() throws Exception {
        signIn();
        String issued = TokenUtil.getToken(context, ENTERPRISE).substring("Bearer ".length());

        // refreshToken takes the raw token without the Bearer prefix and returns a different one.
        // An unknown token throws UnauthorizedException with SS000001.
        String refreshed = AuthProxy.refreshToken(context, null, issued).getToken();
        assertNotEquals(issued, refreshed);
        try {
            AuthProxy.refreshToken(context, null, "unknown");
            fail("expected UnauthorizedException");
        } catch (UnauthorizedException expected) {
            assertEquals("SS000001", expected.getErrorCode());
        }
    }

    @Test
    public void settingsAreStoredOnlyWhenUsable() throws Exception {
        signIn();
        // Changes the server settings to a short interval of 0, a critical distance of 9, an
        // upload interval of 60000, a log interval of 0 and onlyWifi false.
        JsonObject limit = server.settings().getAsJsonObject("longShortDistanceLimit");
        limit.addProperty("collectIntervalShort", 0);
        limit.addProperty("shipmentDistanceCritical", 9);
        server.settings().getAsJsonObject("locationConfig").addProperty("sdkUploadInterval", 60000);
        server.settings().getAsJsonObject("uploadLogConfig").addProperty("sdkUploadLogInterval", 0);
        server.settings().getAsJsonObject("uploadLogConfig").addProperty("onlyWifi", false);

        new LoadLocationConfigTask(context).execute();
        new LoadUploadLocationIntervalTask(context).execute();
        new LoadUploadLogConfigTask(context).execute();
        drain();

        // The stored location values stay at 5000, 60000 and 120000, so the changed location
        // settings were not taken. The log settings are stored as given, including the 0 interval.
        CollectConfig config = new CollectConfig();
        assertEquals(5000, config.getCriticalDistance(context));
        assertEquals(60000, config.getShortShipmentInterval(context));
        assertEquals(120000, config.getUploadInterval(context));
        assertEquals("0", storedConfig("SDK_UPLOAD_LOG_INTERVAL"));
        assertEquals("false", storedConfig("ONLY_WIFI"));
    }

    /**
     * Reads the stored string straight from the config table of MDP.db, opened read-only. It gives
     * null when no row has the key.
     */
    private String storedConfig(String key) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("MDP.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT value FROM config WHERE key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void callsWithoutValidTokenAnswerSS000001() throws Exception {
        Result invoices = new Result();
        // Without sign-in the invoice list task answers SS000001.
        new GetInvoiceListTask(context, ENTERPRISE, invoices).execute(10, 1, 511);
        drain();
        assertEquals("SS000001", invoices.code);

        signIn();
        // A token the server has expired gives the same SS000001 code as having none.
        server.expireTokens();
        assertEquals("SS000001", operate("pickup", "S1001").code);
    }
}
