package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.remote.OperateImageProxy;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Deletes an image of imageType. execute needs at least four strings, which are passed to
 * deleteImage in order as params[0] to params[3].
 */
public class DeleteImageTask extends AsyncTask<String, Integer, CommonResponse> {

    private Context context;
    private OnResultListener listener;
    private String imageType;

    public DeleteImageTask(Context context, String imageType, OnResultListener listener) {
        this.context = context;
        this.imageType = imageType;
        this.listener = listener;
    }

    @Override
    protected CommonResponse doInBackground(String... params) {
        LogUtil.i("ALCT", "DeleteImageTask --- DeleteImageTask...doInBackground");
        return new OperateImageProxy().deleteImage(context, params[0], params[1], params[2],params[3],imageType);
    }

    @Override
    protected void onPostExecute(CommonResponse response) {
        LogUtil.i("ALCT", "DeleteImageTask --- DeleteImageTask...onPostExecute");
        // As with invoice confirmation, a null response or one without an error means the delete
        // succeeded.
        if (response == null || !response.hasError()) {
            LogUtil.i("ALCT", "DeleteImageTask --- DeleteImageTask..."
                    + "delete " + imageType + " image succeed");
            if(listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if(listener != null) {
            listener.onFailure(response.getErrorCode(), response.getErrorMessage());
        }
        LogUtil.e("ALCT", "DeleteImageTask --- DeleteImageTask..."
                + "delete " + imageType + " image failed");
    }

}
