/*
 * Runs shipment operations, status queries and NFC checks through the library's tasks against the
 * test server. It checks how each operation changes the running shipments and the collect interval
 * chosen from their distances. The status and checkNfc helpers execute a task with a Result
 * callback and drain before returning it.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.model.ShipmentStatusEnum;
import com.beltara.mdp.request.CheckNfcRequest;
import com.beltara.mdp.task.CheckNfcTask;
import com.beltara.mdp.task.GetShipmentStatusTask;

import org.junit.Test;

public class ShipmentJobsTest extends LibraryTestBase {

    private Result status(String shipmentCode) throws InterruptedException {
        Result result = new Result();
        new GetShipmentStatusTask(context, result).execute(ENTERPRISE, shipmentCode);
        drain();
        return result;
    }

    @Test
    public void shipmentGoesThroughEveryOperation() throws Exception {
        signIn();
        assertEquals(ShipmentStatusEnum.WAITING_PICKUP, status("S1001").value);

        assertTrue(operate("pickup", "S1001").success);
        // S1001 at 2.5 km is now the nearest, under the critical 5000: the short interval
        assertEquals(2.5, new ShipmentService().queryShortestDistance(context), 0.0);
        assertEquals(60000, new CollectConfig().getCollectInterval(context));
        assertEquals(ShipmentStatusEnum.PICKED_UP, status("S1001").value);

        assertTrue(operate("unload", "S1001").success);
        // After unload the nearest running shipment is at 5.0 km, which equals the critical 5000
        // rather than being under it, so the long 300000 interval applies.
        assertEquals(5.0, new ShipmentService().queryShortestDistance(context), 0.0);
        assertEquals(300000, new CollectConfig().getCollectInterval(context));
        assertTrue(operate("sign", "S1001").success);
        assertTrue(operate("pod", "S1001").success);
        assertEquals(ShipmentStatusEnum.POD_UPLOADED, status("S1001").value);
    }

    @Test
    public void unloadDeletesThePickedUpRowInHuoyuntongMode() throws Exception {
        // In this mode unload removes the shipment's row, and clearing the list first means no
        // other running shipment remains.
        setMetaData("MODE_HUOYUNTONG");
        signIn();
        ShipmentService.clearShipments(context);

        assertTrue(operate("pickup", "S1002").success);
        assertTrue(ShipmentService.hasRunningShipment(context));
        assertTrue(operate("unload", "S1002").success);
        assertFalse(ShipmentService.hasRunningShipment(context));
    }

    @Test
    public void refusedOperationsReportServerCode() throws Exception {
        signIn();
        // Unloading before pickup is refused with OB010501. An unknown shipment code gives
        // OB010503 for operations and status queries alike.
        Result early = operate("unload", "S1003");
        assertFalse(early.success);
        assertEquals("OB010501", early.code);
        assertEquals("OB010503", operate("pickup", "NOPE").code);
        assertEquals("OB010503", status("NOPE").code);
    }

    @Test
    public void collectIntervalStaysWithoutRunningShipment() throws Exception {
        signIn();
        CollectConfig config = new CollectConfig();
        ShipmentService.clearShipments(context);
        // With no running shipment, calculateCollectInterval leaves the stored 12345 in place
        // instead of choosing the short or long interval.
        config.saveCurrentCollectInterval(context, 12345);
        ShipmentService.calculateCollectInterval(context);
        assertEquals(12345, config.getCollectInterval(context));
    }

    @Test
    public void nfcCheckComparesTheShipmentsTag() throws Exception {
        signIn();
        // S1001's tag is NFC-1001, and any other tag is refused with OB010502.
        assertTrue(checkNfc("NFC-1001").success);
        Result other = checkNfc("NFC-1002");
        assertFalse(other.success);
        assertEquals("OB010502", other.code);
    }

    private Result checkNfc(String nfcId) throws InterruptedException {
        CheckNfcRequest request = new CheckNfcRequest();
        request.setNfcId(nfcId);
        request.setShipmentCode("S1001");
        Result result = new Result();
        new CheckNfcTask(context, result, ENTERPRISE).execute(request);
        drain();
        return result;
    }
}
