/*
 * Posts the app's running status as JSON to the server's running-status endpoint, with the stored
 * token as the Authorization header, and returns the parsed answer as a CommonResponse.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.request.UploadAppRunningStatusRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;

public class AppRunningStatusProxy {

    /**
     * null when the server took the status; an error response otherwise.
     */
    public static CommonResponse upload(Context context, UploadAppRunningStatusRequest request) {
        // The address comes from the MDP_SERVER_URL meta-data, read on every call.
        String url = new CollectConfig().getServerUrl(context) + "/api/v1/openapi/apps/running-status";
        try {
            // getToken throws UnauthorizedException when no valid token is stored; the catch below
            // treats this the same way as a network or parse failure.
            String response = HttpUtil.httpPost(url, HeaderUtil.getHeaders(TokenUtil.getToken(context)), JsonUtil.objectToJson(request));
            // An empty success body parses to null, which the caller reads as accepted.
            return JsonUtil.jsonToObject(response, CommonResponse.class);
        } catch (Exception ex) {
            LogUtil.e("ALCT", "AppRunningStatusProxy --- upload failed: The error message is " + ex.getMessage());
            // Any failure, whatever its cause, becomes the general code SS000000 with one fixed
            // message, so the caller can't tell the causes apart.
            return new CommonResponse("SS000000", "出了点小问题啦，请稍后重试~");
        }
    }
}
