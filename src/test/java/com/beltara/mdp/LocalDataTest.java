/*
 * Checks the library's local store in MDP.db through its DAO and helper classes. It covers bearer
 * tokens saved per enterprise code, with their expiry and clearing, running shipments with their
 * distances, and cached location fixes. It also opens a database file left at schema version 3.
 * Each test writes through the static helpers TokenUtil, ShipmentService and LocationUploader,
 * then reads back through them or through the DAOs. missingOrExpiredTokenIsUnauthorized asserts
 * that no token exists at its start, so each test needs an empty store.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.LocationDao;
import com.beltara.mdp.dao.LocationUploader;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.dao.TokenDao;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.util.DateUtil;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class LocalDataTest extends LibraryTestBase {

    @Test
    public void tokenUtilKeepsOneTokenPerEnterprise() throws Exception {
        // Saving E1 a second time replaces its token instead of adding one, so getToken for E1
        // gives the third value.
        TokenUtil.saveToken(context, "E1", "Bearer one", 3600, "r1");
        TokenUtil.saveToken(context, "E2", "Bearer two", 3600, "r2");
        TokenUtil.saveToken(context, "E1", "Bearer three", 3600, "r3");

        assertEquals("Bearer three", TokenUtil.getToken(context, "E1"));
        assertEquals("Bearer two", TokenUtil.getToken(context, "E2"));
        // Without an enterprise code, both the token and queryEnterpriseCode come from the E2 row,
        // not from E1, even though E1 was saved last.
        assertEquals("Bearer two", TokenUtil.getToken(context));
        assertEquals("E2", new TokenDao(context).queryEnterpriseCode());
    }

    @Test
    public void missingOrExpiredTokenIsUnauthorized() throws Exception {
        assertFalse(TokenUtil.isTokenExist(context));
        assertUnauthorized("E1");
        // An expiry of -1 seconds stores a token that is already expired. isTokenExist still sees
        // the row, but getToken refuses it with the same SS000001 error as a missing token.
        TokenUtil.saveToken(context, "E1", "Bearer old", -1, null);
        assertTrue(TokenUtil.isTokenExist(context));
        assertUnauthorized("E1");
        TokenDao tokenDao = new TokenDao(context);
        tokenDao.deleteToken(tokenDao.queryToken("E1"));
        assertNull(tokenDao.queryToken("E1"));
        TokenUtil.saveToken(context, "E2", "Bearer x", 3600, null);
        // clearTokens removes the rows of every enterprise, and queryEnterpriseCode then gives an
        // empty string rather than null.
        tokenDao.clearTokens();
        assertFalse(TokenUtil.isTokenExist(context));
        assertEquals("", tokenDao.queryEnterpriseCode());
    }

    @Test
    public void shipmentsAndLocationsAreKeptAndCleared() throws Exception {
        ShipmentService.saveShipment(context, new RunningShipmentDBModel("S1", "C1", "2026-12-01 08:00:00", "E1", 8.0));
        ShipmentService.saveShipment(context, new RunningShipmentDBModel("S2", "C2", "2026-12-01 09:00:00", "E1", 3.0));
        // The third save shares E1 and C1 with the first. The minimum comes out as 3.0, not 1.0,
        // so its 1.0 distance is not the one kept for that pair. After deleteShipment removes the
        // E1/C2 row, only 8.0 is left.
        ShipmentService.saveShipment(context, new RunningShipmentDBModel("S3", "C1", "2026-12-01 09:00:00", "E1", 1.0));
        assertEquals(3.0, new ShipmentService().queryShortestDistance(context), 0.0);
        new ShipmentService().deleteShipment(context, "E1", "C2");
        assertEquals(8.0, new ShipmentService().queryShortestDistance(context), 0.0);
        ShipmentService.clearShipments(context);
        assertFalse(ShipmentService.hasRunningShipment(context));

        for (int minute = 0; minute < 3; minute++) {
            Location location = new Location();
            // Minutes 0 to 2 give the times 10:00:00, 10:01:00 and 10:02:00. The concatenation
            // holds only for single-digit minutes.
            location.setTime("2026-12-01 10:0" + minute + ":00");
            LocationUploader.cacheLocation(context, location);
        }
        List<LocationDBModel> newest = new LocationDao(context).queryLocations();
        // queryLocations lists the newest fix first, so index 0 is the 10:02 fix. Deleting the
        // first two removes the two newest and leaves the 10:00 fix as the one pending row.
        assertEquals(DateUtil.parseDateTime("2026-12-01 10:02:00"), newest.get(0).getTime());
        LocationUploader.deleteLocations(context, newest.subList(0, 2));
        assertEquals(1, LocationUploader.getPendingSize2(context));
    }

    @Test
    public void version3DatabaseUpgradesKeepingItsRows() throws Exception {
        File path = context.getDatabasePath("MDP.db");
        path.getParentFile().mkdirs();
        // Builds the old file before any DAO touches it. It has only a location table, and its
        // time string carries microseconds, so the next DAO access meets a version-3 schema.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE `location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `longitude` DOUBLE PRECISION,"
                + " `latitude` DOUBLE PRECISION, `time` VARCHAR, `interval` INTEGER)");
        old.execSQL("INSERT INTO `location` (`longitude`, `latitude`, `time`, `interval`)"
                + " VALUES (113.6, 34.7, '2026-12-01 08:00:00.000000', 60000)");
        old.setVersion(3);
        old.close();

        // The old row survives the upgrade and its latitude reads back unchanged.
        List<LocationDBModel> rows = new LocationDao(context).queryLocations();
        assertEquals(1, rows.size());
        assertEquals(34.7, rows.get(0).getLatitude(), 0.0);
        // Tokens, the collect interval and a shipment with a null start time are then written,
        // showing the tables they need exist after the upgrade.
        TokenUtil.saveToken(context, "E1", "Bearer one", 3600, null);
        assertEquals("Bearer one", TokenUtil.getToken(context, "E1"));
        new CollectConfig().saveCurrentCollectInterval(context, 1000);
        assertEquals(1000, new CollectConfig().getCollectInterval(context));
        ShipmentService.saveShipment(context, new RunningShipmentDBModel("S1", "C1", null, "E1", 8.0));
        assertTrue(ShipmentService.hasRunningShipment(context));
    }

    /**
     * Passes only if getToken throws UnauthorizedException with code SS000001. A returned token
     * fails the test, and any other exception propagates.
     */
    private void assertUnauthorized(String enterpriseCode) {
        try {
            TokenUtil.getToken(context, enterpriseCode);
            fail("expected UnauthorizedException");
        } catch (UnauthorizedException e) {
            assertEquals("SS000001", e.getErrorCode());
        }
    }
}
