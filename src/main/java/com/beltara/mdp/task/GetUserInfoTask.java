/*
 * Fetches the driver's info through the static AuthProxy.getDriverInfo and saves it via
 * CollectConfig; it has no listener, and both token tasks start it after login.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.remote.AuthProxy;
import com.beltara.mdp.response.DriverInfoResponse;
import com.beltara.mdp.util.LogUtil;

public class GetUserInfoTask extends AsyncTask<Void, Integer, DriverInfoResponse>{

    private Context context;

    public GetUserInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected DriverInfoResponse doInBackground(Void... voids) {
        LogUtil.i("doInBackground()");
        return AuthProxy.getDriverInfo(context);
    }

    @Override
    protected void onPostExecute(DriverInfoResponse response) {
        LogUtil.i("onPostExecute()");
        // A null response is dropped silently, so nothing is saved and no error reaches any
        // caller.
        if(null != response){
            new CollectConfig().saveDriverInfo(context, response.getDriverInfo());
        }
    }
}
