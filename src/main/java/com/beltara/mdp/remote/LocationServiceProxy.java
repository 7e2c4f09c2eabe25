/*
 * Uploads a batch of phone locations to the phone-trace endpoint and returns the server's
 * CommonResponse. When the POST or the parsing throws, it falls back to an SS000000 response with
 * a fixed retry message.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.request.MDPUploadLocationRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.ShipmentCodeUtil;
import com.google.gson.Gson;

public class LocationServiceProxy {

    public CommonResponse uploadLocationToServer(Context context, MDPUploadLocationRequest mdpUploadLocationReq) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/apps/phone-trace";

        // The request's location list is replaced in place by ShipmentCodeUtil's processed version
        // before serialization, so the caller's request object is changed as well.
        mdpUploadLocationReq.setLocations(ShipmentCodeUtil.processLocations(mdpUploadLocationReq.getLocations()));


        // The body is serialized once with a new Gson, and the same string is both logged and
        // posted.
        String requestBody = new Gson().toJson(mdpUploadLocationReq);

        LogUtil.i("ALCT", "LocationServiceProxy --- begin execute method: LocationServiceProxy.uploadLocationToServer ");

        LogUtil.i("ALCT", "LocationServiceProxy --- uploadLocationToServer request Body is " + requestBody);

        LogUtil.i("ALCT", "LocationServiceProxy --- uploadLocationToServer url is " + url);


        try {
            String response = HttpUtil.httpPost(url, HeaderUtil.getHeaders(TokenUtil.getToken(context)), requestBody);

            return JsonUtil.jsonToObject(response, CommonResponse.class);

        } catch (Exception ex) {
            LogUtil.i("ALCT", "LocationServiceProxy --- uploadLocationToServer failed : The error message is " + ex.getMessage());
        }

        return new CommonResponse("SS000000", "出了点小问题啦，请稍后重试~");
    }
}
