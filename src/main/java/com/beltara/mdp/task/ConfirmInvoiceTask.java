package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.remote.InvoiceProxy;
import com.beltara.mdp.request.ConfirmInvoiceRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Confirms an invoice with the token of enterpriseCode. Only request[0] is sent, so execute
 * needs at least one request.
 */
public class ConfirmInvoiceTask extends AsyncTask<ConfirmInvoiceRequest, Integer, CommonResponse> {

    private Context context;
    private OnResultListener listener;
    private String enterpriseCode;

    public ConfirmInvoiceTask(Context context, String enterpriseCode, OnResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.enterpriseCode = enterpriseCode;
    }

    @Override
    protected CommonResponse doInBackground(ConfirmInvoiceRequest... request) {
        LogUtil.i("ALCT", "ConfirmInvoiceTask --- doInBackground");
        return InvoiceProxy.confirmInvoice(context, enterpriseCode, request[0]);
    }

    @Override
    protected void onPostExecute(CommonResponse commonResponse) {
        LogUtil.i("ALCT", "ConfirmInvoiceTask --- onPostExecute");
        // A null response, or one without an error, counts as success here, while the download
        // tasks treat null as failure.
        if (commonResponse == null || !commonResponse.hasError()) {
            LogUtil.i("ALCT", "ConfirmInvoiceTask --- succeed");
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        LogUtil.e("ALCT", "ConfirmInvoiceTask --- failed, error message is "
                + commonResponse.getErrorMessage());
        if (listener != null) {
            listener.onFailure(commonResponse.getErrorCode(), commonResponse.getErrorMessage());
        }
    }
}
