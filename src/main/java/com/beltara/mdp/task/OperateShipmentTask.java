/*
 * Sends one shipment operation through OperateShipmentProxy in the background, then reads the
 * response on the main thread by the operation string fixed at construction. Pickup needs a
 * non-null, error-free response, and on success it stores a new running shipment. Other operations
 * treat a null response as success. After each change to the store,
 * ShipmentService.calculateCollectInterval runs, and results go to the optional listener.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.ShipmentService;
import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.remote.OperateShipmentProxy;
import com.beltara.mdp.request.OperateShipmentRequest;
import com.beltara.mdp.response.OperateShipmentResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Sends a shipment operation (pickup, unload, sign, pod) and updates the locally stored running shipments.
 */
public class OperateShipmentTask extends AsyncTask<OperateShipmentRequest, Integer, OperateShipmentResponse> {

    private Context context;

    /**
     * Chooses the branch in onPostExecute; it is compared with equals on a literal, so null falls
     * into the non-pickup branch and matches no named operation.
     */
    private String operation;

    private String shipmentCode;

    /**
     * Passed to the proxy with the request and also used, with shipmentCode, to identify the local
     * shipment when it is saved or deleted.
     */
    private String enterpriseCode;

    private OnResultListener listener;

    public OperateShipmentTask(Context context, String operation, String shipmentCode, String enterpriseCode,
            OnResultListener listener) {
        this.context = context;
        this.operation = operation;
        this.shipmentCode = shipmentCode;
        this.enterpriseCode = enterpriseCode;
        this.listener = listener;
    }

    @Override
    protected OperateShipmentResponse doInBackground(OperateShipmentRequest... params) {
        LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask...doInBackground");
        // Only the first request is sent; calling execute with no argument would throw
        // ArrayIndexOutOfBoundsException here.
        return new OperateShipmentProxy().operateShipment(context, params[0], enterpriseCode);
    }

    @Override
    protected void onPostExecute(OperateShipmentResponse response) {
        LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask...onPostExecute");
        if ("pickup".equals(operation)) {
            if (response == null) {
                LogUtil.e("ALCT", "OperateShipmentTask --- operate shipment task failed");
                if (listener != null) {
                    // A null pickup response gets a fixed error code and message, because there is
                    // no server error to pass on.
                    listener.onFailure("SS000000", "出了点小问题啦，请稍后重试~");
                }
                return;
            }
            if (response.hasError()) {
                LogUtil.e("ALCT", "OperateShipmentTask --- operate shipment task failed");
                if (listener != null) {
                    listener.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
                return;
            }

            LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask... " + operation + " succeed");
            if (listener != null) {
                // The listener hears of success before the shipment is saved, so its callback runs
                // before the local store changes.
                listener.onSuccess();
            }

            RunningShipmentDBModel model = new RunningShipmentDBModel();
            // Missing data stores a distance of 0, both shipment code fields get shipmentCode, and
            // the last collect and upload times start as empty strings.
            model.setDistance(response.getData() == null ? 0 : response.getData().getDistance());
            model.setEnterpriseCode(enterpriseCode);
            model.setShipmentCode(shipmentCode);
            model.setCustomerShipmentCode(shipmentCode);
            model.setLastCollectTime("");
            model.setLastUploadTime("");

            ShipmentService.saveShipment(context, model);
            // Runs after the save, so the interval is computed with the new shipment already
            // stored.
            ShipmentService.calculateCollectInterval(context);

        } else {
            if (response == null || !response.hasError()) {
                LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask... " + operation + " succeed");
                // Only unload changes local storage, removing the shipment by enterprise and shipment
                // code before the listener is told. An operation other than unload, sign or pod
                // gets no callback.
                if ("unload".equals(operation)) {
                    ShipmentService shipmentDb = new ShipmentService();
                    shipmentDb.deleteShipment(context, enterpriseCode, shipmentCode);
                    ShipmentService.calculateCollectInterval(context);

                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if ("sign".equals(operation)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if ("pod".equals(operation)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

            } else {
                // response is non-null here, because a null response took the success branch
                // above.
                LogUtil.e("ALCT", "OperateShipmentTask --- operate shipment task failed");
                if (listener != null) {
                    listener.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        }

    }
}
