/*
 * Fetches the running shipments of one enterprise code, stores them through ShipmentService and
 * then recalculates the collection interval; it reports nothing to a caller, and failure is only
 * logged. Both token tasks start it after login.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.remote.OperateShipmentProxy;
import com.beltara.mdp.response.RunningShipmentsResponse;
import com.beltara.mdp.util.LogUtil;

public class GetShipmentDistanceTask extends AsyncTask<String, Integer, RunningShipmentsResponse> {
    private Context context;
    private String enterpriseCode;

    public GetShipmentDistanceTask(Context context, String enterpriseCode) {
        this.context = context;
        this.enterpriseCode = enterpriseCode;
    }

    private GetShipmentDistanceTask() {

    }

    @Override
    protected RunningShipmentsResponse doInBackground(String... params) {

        // The execute parameters are ignored; only the enterpriseCode given to the constructor is
        // sent.
        return new OperateShipmentProxy().getRunningShipments(context, enterpriseCode);
    }

    @Override
    protected void onPostExecute(RunningShipmentsResponse response) {
        // A response whose data is null is treated like a null response, so nothing is saved and
        // the interval is not recalculated.
        if (response != null && response.getData() != null) {
            LogUtil.i("ALCT", " get shipment distance size is " + response.getData().size());
            new ShipmentService().saveShipments(context, response);
            ShipmentService.calculateCollectInterval(context);
        } else {
            LogUtil.e("ALCT", "GetRunningShipmentTask response is null");
        }
    }
}
