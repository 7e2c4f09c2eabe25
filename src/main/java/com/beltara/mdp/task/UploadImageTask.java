/*
 * Sends the request passed to execute through OperateImageProxy on the background thread, then on
 * the main thread turns the CommonResponse into onSuccess or onFailure. A response counts as
 * failed only when it is non-null and hasError is true, so a null response is treated as success.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.remote.OperateImageProxy;
import com.beltara.mdp.request.OperateImageRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Uploads one image with the token of enterpriseCode and reports the outcome to an optional
 * listener.
 */
public class UploadImageTask extends AsyncTask<OperateImageRequest, Integer, CommonResponse> {

    private Context context;

    private String enterpriseCode;

    private String imageName;

    private OnResultListener listener;

    /**
     * Nothing is checked here; the listener may be null, and each callback below tests it first.
     */
    public UploadImageTask(Context context, String enterpriseCode, String imageName, OnResultListener listener) {
        this.context = context;
        this.imageName = imageName;
        this.enterpriseCode = enterpriseCode;
        this.listener = listener;
    }

    @Override
    protected CommonResponse doInBackground(OperateImageRequest... params) {
        LogUtil.i("ALCT", "UploadImageTask --- UploadImageTask...doInBackground");
        OperateImageProxy proxy = new OperateImageProxy();
        // Only params[0] is uploaded. imageName is used for logging alone.
        return proxy.uploadImage(context, params[0], enterpriseCode);
    }

    @Override
    protected void onPostExecute(CommonResponse response) {
        LogUtil.i("ALCT", "UploadImageTask --- UploadImageTask...onPostExecute");
        // A null response still reaches onSuccess, so the listener cannot tell it apart from an
        // error-free reply.
        if (response == null || !response.hasError()) {
            LogUtil.i("ALCT", "UploadImageTask --- UploadImageTask...Upload " + imageName + " image succeed");
            if (listener != null) {
                listener.onSuccess();
            }

        } else {
            // response is non-null here, so its error code and message are passed on unchanged.
            LogUtil.e("ALCT", "UploadImageTask --- Upload image failed, error message is " + response.getErrorMessage());
            if (listener != null) {
                listener.onFailure(response.getErrorCode(), response.getErrorMessage());
            }
        }
    }
}
