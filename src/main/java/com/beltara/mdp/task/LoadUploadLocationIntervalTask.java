/*
 * Asks ConfigurationProxy for the upload-location configuration off the main thread, and
 * onPostExecute keeps only its sdk upload interval. A null response ends the task after an error
 * log. Otherwise the interval is saved through CollectConfig only when it passes the threshold
 * check, and any other value is dropped without a log.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.remote.ConfigurationProxy;
import com.beltara.mdp.response.LocationConfigResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Loads the sdk upload interval and stores it when it is longer than one minute.
 */
public class LoadUploadLocationIntervalTask extends AsyncTask<Void, Integer, LocationConfigResponse> {

    private Context context;

    public LoadUploadLocationIntervalTask(Context context) {
        this.context = context;
    }

    /**
     * Private, so every task is built with the Context that the proxy and the CollectConfig setter
     * need.
     */
    private LoadUploadLocationIntervalTask() {
    }

    @Override
    protected void onPreExecute() {
        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfigTask...onPreExecute");
    }

    @Override
    protected LocationConfigResponse doInBackground(Void... params) {
        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfigTask...doInBackground");
        return new ConfigurationProxy().loadUploadLocationConfig(context);
    }

    @Override
    protected void onPostExecute(LocationConfigResponse response) {
        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfigTask...onPostExecute");
        if (null == response) {
            LogUtil.e("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfig failed...");
            return;
        }

        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfig succeed..sdkUploadInterval + " + response.getSdkUploadInterval());
        // 60 * 1000 is 60000 and the test is strict, so 60000 itself, zero or a negative value
        // leaves the stored interval untouched, while 60001 is saved.
        if (response.getSdkUploadInterval() > 60 * 1000) {
            new CollectConfig().setSdkUploadInterval(context, response.getSdkUploadInterval());
        }
    }
}
