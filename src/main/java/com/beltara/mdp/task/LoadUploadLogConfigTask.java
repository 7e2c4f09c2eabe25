/*
 * Fetches the log-upload configuration through ConfigurationProxy in the background. On the main
 * thread it stores the log upload interval and the Wi-Fi-only flag in CollectConfig. The Integer
 * parameters passed to execute are never read.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.remote.ConfigurationProxy;
import com.beltara.mdp.response.LogConfigResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Loads the log upload configuration and stores it.
 */
public class LoadUploadLogConfigTask extends AsyncTask<Integer, Integer, LogConfigResponse> {

    private Context context;

    public LoadUploadLogConfigTask(Context context) {
        this.context = context;
    }

    @Override
    protected LogConfigResponse doInBackground(Integer... params) {
        LogUtil.i("ALCT", "LoadUploadLogConfigTask...doInBackground");
        return new ConfigurationProxy().loadUploadLogConfig(context);
    }

    @Override
    protected void onPostExecute(LogConfigResponse response) {

        Log.i("ALCT", "LoadUploadLogConfigTask...onPostExecute");
        if (null == response) {
            LogUtil.e("ALCT", "LoadUploadLogConfigTask failed... responseModel is null");
            return;
        }

        // Unlike the location interval task, neither value is range-checked: whatever the response
        // holds is stored, each through its own CollectConfig instance.
        new CollectConfig().setSdkUploadLogInterval(context, response.getSdkUploadLogInterval());
        new CollectConfig().setOnlyWifi(context, response.getOnlyWifi());
    }
}
