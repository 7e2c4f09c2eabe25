/*
 * Requests the list of image file names from OperateImageProxy on a worker thread and reports it
 * to the listener. A null response gets the fixed SS000000 failure, a response with an error
 * passes its own code and message, and otherwise the file names go to onSuccess.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.remote.OperateImageProxy;
import com.beltara.mdp.response.ImageNamesResponse;
import com.beltara.mdp.util.LogUtil;

public class GetImageNamesTask extends AsyncTask<String, Integer, ImageNamesResponse> {

    private Context context;
    private OnDownloadResultListener listener;

    public GetImageNamesTask(Context context, OnDownloadResultListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Leaves listener null, so results would only be logged.
     */
    private GetImageNamesTask(){
    }

    @Override
    protected ImageNamesResponse doInBackground(String... params) {
        LogUtil.i("ALCT", "GetImageNamesTask --- "
                + " GetImageNamesTask...doInBackground");
        // execute needs at least three strings, passed to getImageNames in order after the
        // context.
        return new OperateImageProxy().getImageNames(context, params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(ImageNamesResponse response) {
        LogUtil.i("ALCT", "GetImageNamesTask --- "
                + " GetImageNamesTask...onPostExecute");
        if (response == null) {
            if(listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            LogUtil.e("ALCT", "GetImageNamesTask --- "
                    + " GetImageNamesTask... failed");
            return;
        }

        if (response.hasError()) {
            if(listener != null) {
                listener.onFailure(response.getErrorCode(), response.getErrorMessage());
            }
            LogUtil.e("ALCT", "GetImageNamesTask --- "
                    + " GetImageNamesTask... failed");
            return;
        }

        if(listener != null) {
            // The list is passed as returned, with no null or empty check, so an empty list still
            // counts as success.
            listener.onSuccess(response.getFileNames());
        }

        LogUtil.i("ALCT", "GetImageNamesTask --- "
                + " GetImageNamesTask.. succeed");
    }
}
