/*
 * Downloads the bitmap at the image URL of an ImageResponse on a worker thread, then saves it
 * through FileUtil on the UI thread and reports the saved file name to the listener;
 * DownloadImageTask starts it once a URL is known.
 */
package com.beltara.mdp.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.response.ImageResponse;
import com.beltara.mdp.util.FileUtil;
import com.beltara.mdp.util.LogUtil;

public class GetBitmapTask extends AsyncTask<Integer, Integer, Bitmap> {

    private OnDownloadResultListener listener;
    private ImageResponse imageResponse;

    public GetBitmapTask() {
    }

    public GetBitmapTask(ImageResponse imageResponse, OnDownloadResultListener listener){
        this.imageResponse = imageResponse;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        LogUtil.i("ALCT", "GetBitmapTask...doInBackground");
        return FileUtil.downloadBitmap(imageResponse.getImageUrl());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        LogUtil.i("ALCT", "GetBitmapTask...onPostExecute");
        // A null file name is treated as failure with the fixed SS000000 code and message, and a
        // non-null one is passed to onSuccess.
        String fileName = FileUtil.saveBitmap(bitmap);
        if (fileName == null){
            if(listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        } else {
            if(listener != null) {
                listener.onSuccess(fileName);
            }
        }
    }
}
