/*
 * Queries a shipment's status through OperateShipmentProxy with two string parameters and hands it
 * to the listener as a ShipmentStatusEnum. A null response is reported as the fixed code OB010503
 * with its fixed message rather than the generic SS000000 used by the other tasks, and a response
 * with an error passes its own code and message.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.model.ShipmentStatusEnum;
import com.beltara.mdp.remote.OperateShipmentProxy;
import com.beltara.mdp.response.ShipmentStatusResonse;
import com.beltara.mdp.util.LogUtil;

public class GetShipmentStatusTask extends AsyncTask<String, Integer, ShipmentStatusResonse> {

    private Context context;
    private OnDownloadResultListener listener;

    public GetShipmentStatusTask(Context context, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ShipmentStatusResonse doInBackground(String... params) {
        LogUtil.i("ALCT", "GetShipmentStatusTask --- "
                + "OperateShipmentTask...doInBackground");
        // execute needs at least two strings, passed to getShipmentStatus in order after the
        // context.
        return new OperateShipmentProxy().getShipmentStatus(context, params[0], params[1]);
    }

    @Override
    protected void onPostExecute(ShipmentStatusResonse response) {
        LogUtil.i("ALCT", "GetShipmentStatusTask --- onPostExecute");
        if (response == null) {
            LogUtil.e("ALCT", "GetShipmentStatusTask --- get shipment status error");
            if(listener != null) {
                listener.onFailure("OB010503", "\u8fd0\u5355\u4e0d\u5b58\u5728");
            }
            return;
        }

        if (response.hasError()) {
            LogUtil.e("ALCT", "GetShipmentStatusTask --- get shipment status error");
            if(listener != null) {
                listener.onFailure(response.getErrorCode(), response.getErrorMessage());
            }
            return;
        }

        LogUtil.i("ALCT", "GetShipmentStatusTask --- get shipment status success");
        if (listener != null) {
            // The raw status is converted only when a listener exists, since the enum value is
            // used for nothing else.
            ShipmentStatusEnum shipmentStatusEnum = ShipmentStatusEnum.fromValue(response.getStatus());
            listener.onSuccess(shipmentStatusEnum);
        }
    }

}
