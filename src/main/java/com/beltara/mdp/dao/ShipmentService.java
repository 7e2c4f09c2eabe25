/*
 * Wraps RunningShipmentDao for callers. It turns server shipment responses into rows, saves,
 * deletes and counts shipments, and logs database errors instead of throwing them.
 * calculateCollectInterval links the shipment table to the collection settings: it reads the
 * shortest stored shipment distance and saves either the short or the long collection interval
 * from CollectConfig as the current interval.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.response.RunningShipmentResponse;
import com.beltara.mdp.response.RunningShipmentsResponse;
import com.beltara.mdp.util.LogUtil;

import java.sql.SQLException;

public class ShipmentService {
    public void saveShipments(Context context,RunningShipmentsResponse shipmentsResponse) {

        // A null response or an empty data list leaves the table unchanged.
        if (null==shipmentsResponse||shipmentsResponse.getData().size() == 0) {
            return;
        }

        RunningShipmentDBModel model;

        // Each shipment is saved separately, so one failure is logged and the loop continues; rows
        // that already exist are skipped by saveShipment.
        for (RunningShipmentResponse shipment : shipmentsResponse.getData()) {
            model = new RunningShipmentDBModel(shipment.getShipmentCode(),
                    shipment.getCustomerShipmentCode(),
                    shipment.getPickupDate(),
                    shipment.getEnterpriseCode(),
                    shipment.getDistance());
            try {
                new RunningShipmentDao(context).saveShipment(model);
            } catch (Exception e) {
                LogUtil.i("ALCT","save shipment failed, model is " + model +", error message is " + e.getMessage());
            }
        }
    }

    public static void saveShipment(Context context,RunningShipmentDBModel model) {
        if (model == null) {
            return;
        }

        LogUtil.i("ALCT","save running shipment: " +model);

        try {
            new RunningShipmentDao(context).saveShipment(model);
        } catch (SQLException e) {
            LogUtil.i("ALCT","save shipment failed, model is " + model +", error message is " + e.getMessage());
        }
    }



    public static void clearShipments(Context context){
        try {
            new RunningShipmentDao(context).clearShipments();
        } catch (Exception e){
            LogUtil.i("ALCT","delete all shipments failed, error message is " + e.getMessage());
        }
    }



    /**
     * customerShipmentCode is passed on as the shipment number and matched by mode, so in
     * MODE_HUOYUNTONG it is compared with shipmentCode.
     */
    public void deleteShipment(Context context,String enterpriseCode,String customerShipmentCode) {
        LogUtil.i("ALCT","delete running shipment, enterpriseCode is " + enterpriseCode + ", customerShipmentCode is " + customerShipmentCode);
        try {
            new RunningShipmentDao(context).deleteShipment(enterpriseCode, customerShipmentCode);
        }catch (Exception e){
            LogUtil.i("ALCT","delete shipment"+enterpriseCode + "|"+customerShipmentCode+" failed, error message is "+e.getMessage());
        }
    }

    public double queryShortestDistance(Context context) {
        double distance = 0;
        try {
            distance = new RunningShipmentDao(context).getShortestDistance();
        } catch (Exception e) {
            LogUtil.i("ALCT","queryShortestDistance failed, error message is " + e.getMessage());
        }
        // Returns 0 both for an empty table and for a failed query.
        return distance;
    }

    public static boolean hasRunningShipment(Context context) {
        LogUtil.i("ALCT","getRunningShipment");
        boolean hasRunningShipment = false;
        try {
            long shipmentCount = new RunningShipmentDao(context).countShipments();

            if (shipmentCount > 0) {
                hasRunningShipment = true;
            }
        } catch (Exception e) {
            LogUtil.i("ALCT","getRunningShipment failed, error is " + e.getMessage());
        }
        // Also false when the count fails.
        return hasRunningShipment;
    }

    public static void calculateCollectInterval(Context context) {
        LogUtil.i("ALCT","Begin calculateCollectInterval");
        double shipmentDistance = new ShipmentService().queryShortestDistance(context);
        int interval = 0;

        // Zero comes from an empty table or a failed query; in either case the current interval is
        // left as it was.
        if (shipmentDistance == 0.0) {
            LogUtil.w("ALCT","calculateCollectInterval, shipmentDistance is 0, not reset");
            return;
        }

        // The distance is scaled by 1000 before the comparison. A stored 2.5 becomes 2500, which
        // with a critical distance of 3000 picks the short interval; 3.0 becomes 3000, which is
        // not less, so the long interval is picked.
        shipmentDistance = shipmentDistance * 1000;

        int criticalDistance = new CollectConfig().getCriticalDistance(context);

        if (shipmentDistance < criticalDistance) {
            interval = new CollectConfig().getShortShipmentInterval(context);
            LogUtil.i("ALCT","short shipment, interval is " + interval);
        } else {
            interval = new CollectConfig().getLongShipmentInterval(context);
            LogUtil.i("ALCT","long shipment, interval is " + interval);
        }

        LogUtil.i("ALCT","Begin to save CURRENT_COLLECT_LOCATION_INTERVAL, inteval is " + interval + ", critical is " + criticalDistance);
        new CollectConfig().saveCurrentCollectInterval(context, interval);
    }
}
