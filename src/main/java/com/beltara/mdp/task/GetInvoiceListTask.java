/*
 * Loads invoices through the static InvoiceProxy.getInvoices on a worker thread and delivers the
 * whole response to the listener on the UI thread. Unlike ConfirmInvoiceTask, a null response here
 * is a failure with the fixed SS000000 code and message, and a response with an error passes its
 * own code and message.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.remote.InvoiceProxy;
import com.beltara.mdp.response.GetInvoicesResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Fetches invoices with the token of enterpriseCode. execute needs three Integers, passed on
 * as params[0] to params[2]. Fewer than three throws ArrayIndexOutOfBoundsException.
 */
public class GetInvoiceListTask extends AsyncTask<Integer, Integer, GetInvoicesResponse> {

    private Context context;
    private OnDownloadResultListener listener;
    private String enterpriseCode;

    /**
     * Argument order differs from CheckNfcTask: enterpriseCode comes before the listener.
     */
    public GetInvoiceListTask(Context context, String enterpriseCode, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.enterpriseCode = enterpriseCode;
    }

    @Override
    protected GetInvoicesResponse doInBackground(Integer... params) {
        LogUtil.i("ALCT", "GetInvoiceListTask --- doInBackground");
        return InvoiceProxy.getInvoices(context, enterpriseCode, params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(GetInvoicesResponse response) {
        LogUtil.i("ALCT", "GetInvoiceListTask --- onPostExecute");

        // Null is checked first so that hasError is never called on a null response.
        if (response == null) {
            LogUtil.e("ALCT", "GetInvoiceListTask --- get invoice list failed");
            if(listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            return;
        }

        if (response.hasError()) {
            LogUtil.e("ALCT", "GetInvoiceListTask --- get invoice list failed");
            if(listener != null) {
                listener.onFailure(response.getErrorCode(), response.getErrorMessage());
            }
            return;
        }

        LogUtil.i("ALCT", "GetInvoiceListTask --- get invoice list succeed");
        if(listener != null) {
            // The full response, not only its invoices, is handed over, so the listener reads the
            // invoices from it.
            listener.onSuccess(response);
        }
    }
}
