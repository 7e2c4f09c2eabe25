/*
 * Keeps the shipments currently in progress in a local table and answers queries used to pace
 * location collection. A shipment is identified by enterprise code plus a shipment number whose
 * column depends on the configured mode: shipmentCode in MODE_HUOYUNTONG, customerShipmentCode
 * otherwise. findShipment and deleteShipment both follow that rule. saveShipment inserts only when
 * findShipment finds no match, so a shipment saved twice in the same mode is stored once.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class RunningShipmentDao {
    private Dao<RunningShipmentDBModel, Integer> dao;

    /**
     * Kept so the mode is read again on every find or delete, which means a mode change applies to
     * the next call.
     */
    private Context context;

    public RunningShipmentDao(Context context) {
        this.context = context;
        try {
            dao = MdpDbHelper.getInstance(context).getRunningShipmentDao();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public double getShortestDistance() throws SQLException {
        QueryBuilder<RunningShipmentDBModel, Integer> queryBuilder = dao.queryBuilder();
        // Ascending distance with limit 1 gives the smallest distance: rows with 12.0 and 3.5
        // return 3.5.
        queryBuilder.limit(1L).orderBy("distance", true);

        List<RunningShipmentDBModel> list = dao.query(queryBuilder.prepare());

        // An empty table yields 0, which ShipmentService.calculateCollectInterval treats as having
        // no distance.
        double shortestDistance = 0;

        if (list != null && list.size() > 0) {
            shortestDistance = list.get(0).getDistance();
        }
        return shortestDistance;
    }

    public RunningShipmentDBModel findShipment(RunningShipmentDBModel model) throws SQLException {
        QueryBuilder<RunningShipmentDBModel, Integer> queryBuilder = dao.queryBuilder();
        // MODE_HUOYUNTONG 模式下按 shipmentCode 匹配，否则按 customerShipmentCode 匹配
        if ("MODE_HUOYUNTONG".equals(CollectConfig.getMode(context))) {
            queryBuilder.limit(1L).where().eq("enterpriseCode", model.getEnterpriseCode()).and().eq("shipmentCode", model.getShipmentCode());
        } else {
            queryBuilder.limit(1L).where().eq("enterpriseCode", model.getEnterpriseCode()).and().eq("customerShipmentCode", model.getCustomerShipmentCode());
        }

        List<RunningShipmentDBModel> list = dao.query(queryBuilder.prepare());

        RunningShipmentDBModel runningShipmentDBModel = null;

        if (list != null && list.size() > 0) {
            runningShipmentDBModel = list.get(0);
        }
        return runningShipmentDBModel;
    }

    public long countShipments() throws SQLException {
        long count = dao.countOf();
        LogUtil.i("ALCT", "Count runningShipment table, size is " + count);
        return count;
    }

    public void clearShipments() throws SQLException {
        LogUtil.i("ALCT", "Delete all shipments");
        // Removes every row but keeps the table itself.
        TableUtils.clearTable(dao.getConnectionSource(), RunningShipmentDBModel.class);
    }

    /**
     * shipmentNo is matched against shipmentCode or customerShipmentCode by the same mode rule as
     * findShipment; no match deletes nothing and logs 0.
     */
    public void deleteShipment(String enterpriseCode, String shipmentNo) throws SQLException {
        DeleteBuilder<RunningShipmentDBModel, Integer> deleteBuilder = dao.deleteBuilder();
        if ("MODE_HUOYUNTONG".equals(CollectConfig.getMode(context))) {
            deleteBuilder.where().eq("enterpriseCode", enterpriseCode).and().eq("shipmentCode", shipmentNo);
        } else {
            deleteBuilder.where().eq("enterpriseCode", enterpriseCode).and().eq("customerShipmentCode", shipmentNo);
        }
        int affectedRowsNumber = dao.delete(deleteBuilder.prepare());
        LogUtil.i("ALCT", "Affected row numbers: " + affectedRowsNumber);
    }

    public void saveShipment(RunningShipmentDBModel model) throws SQLException {
        // An existing match is left unchanged, so newer values such as distance for the same
        // shipment are not stored.
        RunningShipmentDBModel db = findShipment(model);
        if (db == null) {
            dao.create(model);
        } else {
            LogUtil.i("ALCT", "shipment exists in local db: " + db);
        }
        // Logs every row at debug level after each save, so the work grows with the table size.
        logAllShipments();
    }

    private void logAllShipments() throws SQLException {
        List<RunningShipmentDBModel> runningShipmentDBModels = dao.queryForAll();
        if (null != runningShipmentDBModels) {
            for (RunningShipmentDBModel model : runningShipmentDBModels) {
                LogUtil.d("ALCT", "queryAll... runningShipment: " + model);
            }
        } else {
            LogUtil.d("ALCT", "no runningShipment in local db.");
        }
    }
}
