/*
 * Runs the NFC-to-shipment check off the UI thread and turns the outcome into a listener call on
 * the UI thread. doInBackground calls OperateShipmentProxy.checkNfc and folds a BaseException into
 * a new response that carries its error code, so a thrown error and a server error reach the
 * listener the same way. onPostExecute then checks, in order, for a null response, an error code
 * and a false match flag, and calls onSuccess only when all three checks pass.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.exception.BaseException;
import com.beltara.mdp.remote.OperateShipmentProxy;
import com.beltara.mdp.request.CheckNfcRequest;
import com.beltara.mdp.response.CheckNfcResponse;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;

/**
 * Asks the server whether the NFC tag matches the shipment, with the token of enterpriseCode, and
 * reports the result to the listener.
 * Only the first request passed to execute is used.
 */
public class CheckNfcTask extends AsyncTask<CheckNfcRequest, Integer, CheckNfcResponse> {

    private Context context;
    private OnResultListener listener;
    private String enterpriseCode;

    public CheckNfcTask(Context context, OnResultListener listener, String enterpriseCode) {
        this.context = context;
        this.listener = listener;
        this.enterpriseCode = enterpriseCode;
    }


    @Override
    protected CheckNfcResponse doInBackground(CheckNfcRequest... checkNfcRequest) {
        LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask...doInBackground");
        // Stays null only if checkNfc itself returns null, which onPostExecute reports as the
        // generic SS000000 failure.
        CheckNfcResponse checkNfcResponse = null;
        try {
            checkNfcResponse = new OperateShipmentProxy().checkNfc(context, checkNfcRequest[0],enterpriseCode);
        } catch (BaseException e) {
            // 异常透传提示
            checkNfcResponse = new CheckNfcResponse();
            checkNfcResponse.setErrorCode(e.getErrorCode());
            checkNfcResponse.setErrorMessage(e.getErrorCode());
        }
        return checkNfcResponse;
    }


    @Override
    protected void onPostExecute(CheckNfcResponse checkNfcResponse) {
        LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask...onPostExecute");
        // listener is not null-checked anywhere in this task, unlike the other tasks, so the
        // caller must supply one.
        if (checkNfcResponse == null) {
            LogUtil.e("ALCT", "CheckNfcTask --- Check nfc task failed.");
            listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            return;
        }

        LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask result is "
                + checkNfcResponse.isMatch());

        // An error code wins over the match flag: a response with a non-empty error code and match
        // set to true still fails with the server's code and message.
        if (!StringUtil.isNullOrEmpty(checkNfcResponse.getErrorCode())) {
            LogUtil.e("ALCT", "CheckNfcTask --- The error message is "
                    + checkNfcResponse.getErrorMessage());
            listener.onFailure(checkNfcResponse.getErrorCode(), checkNfcResponse.getErrorMessage());
            return;
        }

        // Reached only with a null or empty error code; a false match becomes the fixed code
        // OB010502 with its fixed message.
        if (!checkNfcResponse.isMatch()) {
            LogUtil.e("ALCT", "CheckNfcTask --- nfc is not match.");
            listener.onFailure("OB010502", "NFC\u4e0e\u8fd0\u5355\u4e0d\u5339\u914d");
            return;
        }

        LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask succeed..");
        listener.onSuccess();
    }
}
