/*
 * Fetches server-side settings: the location upload config, the log upload config and the
 * long/short distance limits. Each is a GET to a fixed path under the configured server URL, with
 * the Context's token in the headers. Every method logs and swallows exceptions. The two
 * upload-config methods fall back to a default-constructed response, while the distance limit
 * falls back to null.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.response.LocationConfigResponse;
import com.beltara.mdp.response.LogConfigResponse;
import com.beltara.mdp.response.LongShortDistanceLimit;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;

public class ConfigurationProxy {

    public LocationConfigResponse loadUploadLocationConfig(Context context) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/apps/location-config";

        // A pre-built default, so a failed request returns an empty config object rather than
        // null. A successful parse replaces it.
        LocationConfigResponse locationConfig = new LocationConfigResponse();

        try {

            String result = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context)));

            LogUtil.d("ALCT", "Call url:" + url + " , finished");

            locationConfig = JsonUtil.jsonToObject(result, LocationConfigResponse.class);
        } catch (Exception ex) {
            LogUtil.e("ALCT", "ConfigurationProxy --- loadUploadLocationConfig failed: The error message is " + ex.getMessage());
        }

        return locationConfig;
    }


    public LogConfigResponse loadUploadLogConfig(Context context) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/apps/upload-log-config";

        // Uses the same default-object fallback as the location config, so a failed GET returns an
        // empty LogConfigResponse.
        LogConfigResponse logConfig = new LogConfigResponse();


        try {

            String result = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context)));


            logConfig = JsonUtil.jsonToObject(result, LogConfigResponse.class);

        } catch (Exception ex) {
            LogUtil.e("ALCT", "ConfigurationProxy --- loadUploadLogConfig failed: The error message is " + ex.getMessage());
        }

        return logConfig;
    }


    public LongShortDistanceLimit getLongShortDistanceLimit(Context context) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/system-setting/long-short-distance-limit";

        // Unlike the two config loaders, a failure here leaves null, so callers must check for
        // null before reading the limits.
        LongShortDistanceLimit limit = null;

        try {

            String result = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context)));

            limit = JsonUtil.jsonToObject(result, LongShortDistanceLimit.class);
        } catch (Exception ex) {
            LogUtil.e("ALCT", "ConfigurationProxy --- getTokenFromLocalDB failed. The error message is " + ex.getMessage());
        }

        return limit;
    }
}
