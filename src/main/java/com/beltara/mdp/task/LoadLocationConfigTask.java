/*
 * Fetches the distance and collect-interval limits through ConfigurationProxy on the background
 * thread. Then, on the main thread, it checks them and writes them into CollectConfig. A response
 * is accepted only when it exists and all three fields are non-zero. Otherwise an error is logged
 * and nothing is written.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.remote.ConfigurationProxy;
import com.beltara.mdp.response.LongShortDistanceLimit;
import com.beltara.mdp.util.LogUtil;

/**
 * Loads the location collect configuration and stores the values (converted from seconds to milliseconds).
 */
public class LoadLocationConfigTask extends AsyncTask<Void, Integer, LongShortDistanceLimit> {

    private Context context;

    public LoadLocationConfigTask(Context context) {
        this.context = context;
    }

    /**
     * Private, so callers cannot build a task without a Context; such a task would pass a null
     * context to the proxy and the CollectConfig setters.
     */
    private LoadLocationConfigTask() {
    }

    @Override
    protected LongShortDistanceLimit doInBackground(Void... params) {
        LogUtil.i("ALCT", "LoadLocationConfigTask --- doInBackground");
        return new ConfigurationProxy().getLongShortDistanceLimit(context);
    }

    @Override
    protected void onPostExecute(LongShortDistanceLimit response) {

        LogUtil.i("ALCT", "LoadLocationConfigTask --- onPostExecute, response is " + response);
        if (response != null && response.getShipmentDistanceCritical() != 0 && response.getCollectIntervalLong() != 0 && response.getCollectIntervalShort() != 0) {
            // Each value is multiplied by 1000, so a returned 30 becomes 30000; the critical
            // distance gets the same factor as the two intervals.
            int shipmentDistanceCritical = response.getShipmentDistanceCritical() * 1000;
            int collectLocationIntervalShort = response.getCollectIntervalShort() * 1000;
            int collectLocationIntervalLong = response.getCollectIntervalLong() * 1000;
            LogUtil.i("ALCT", "Load collect location success, shipmentDestanceCritical is " + shipmentDistanceCritical + ", collectLocationIntervalShort is "
                    + collectLocationIntervalShort + ", collectLocationIntervalLong is " + collectLocationIntervalLong);
            // The three setters run only together, so a response with any zero field never updates
            // one setting on its own.
            CollectConfig config = new CollectConfig();
            config.setShipmentDistanceCritical(context, shipmentDistanceCritical);
            config.setCollectIntervalShort(context, collectLocationIntervalShort);
            config.setCollectIntervalLong(context, collectLocationIntervalLong);
        } else {
            LogUtil.e("ALCT", "LoadLocationConfigTask --- Get collect location config failed");
        }
    }
}
