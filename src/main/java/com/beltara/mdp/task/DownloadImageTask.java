/*
 * Fetches an image in two stages: this task asks OperateImageProxy for the image's URL using five
 * string parameters, and on success hands the response to GetBitmapTask, which downloads and saves
 * the bitmap. Each failure before that hand-off is reported to the listener here, while the final
 * onSuccess or onFailure for a found URL comes from GetBitmapTask.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.remote.OperateImageProxy;
import com.beltara.mdp.response.ImageResponse;
import com.beltara.mdp.util.LogUtil;

public class DownloadImageTask extends AsyncTask<String, Integer, ImageResponse> {
    private Context context;
    private OnDownloadResultListener listener;

    /**
     * Leaves listener null, so results would only be logged.
     */
    private DownloadImageTask() {
    }

    public DownloadImageTask(Context context, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ImageResponse doInBackground(String... params) {
        LogUtil.i("ALCT", "DownloadImageTask --- DownloadImageTask...doInBackground");
        // execute must receive at least five strings, passed to downloadImage in order after the
        // context; fewer throws ArrayIndexOutOfBoundsException on the worker thread.
        return new OperateImageProxy().downloadImage(context, params[0], params[1], params[2],params[3],params[4]);
    }

    @Override
    protected void onPostExecute(ImageResponse imageResponse) {
        LogUtil.i("ALCT", "DownloadImageTask --- DownloadImageTask...onPostExecute");
        if(imageResponse == null) {
            LogUtil.e("ALCT", "DownloadImageTask --- DownloadImageTask... failed");
            if(listener != null){
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            return;
        }

        if (imageResponse.hasError()) {
            LogUtil.e("ALCT", "DownloadImageTask --- DownloadImageTask... failed");
            if(listener != null) {
                listener.onFailure(imageResponse.getErrorCode(), imageResponse.getErrorMessage());
            }
            return;
        }

        // With no error but a null URL, failure is reported as SS000000 with its fixed message.
        if(imageResponse.getImageUrl() != null) {
            LogUtil.i("ALCT", "DownloadImageTask --- DownloadImageTask.. get image URL succeed");
            // The same listener is passed on, so for this path the caller's callback comes from
            // the chained task rather than from here.
            new GetBitmapTask(imageResponse, listener).execute();
        } else if(listener != null) {
            listener.onFailure("SS000000",
                    "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
        }
    }
}
