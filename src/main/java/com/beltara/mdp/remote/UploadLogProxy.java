/*
 * Posts an UploadLogRequest as JSON to the upload-log endpoint with the Context's token and
 * returns the server's CommonResponse. When the upload cannot be completed, it returns an error
 * response instead.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.request.UploadLogRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.Gson;

public class UploadLogProxy {
    public static CommonResponse uploadLog(Context context, UploadLogRequest uploadLogReq) {
        LogUtil.i("ALCT", "UploadLogProxy ------  begin to upload log");
        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/apps/upload-log";

        CommonResponse commonResponse;

        try {
            String json = new Gson().toJson(uploadLogReq);
            String response = HttpUtil.httpPost(url, HeaderUtil.getHeaders(TokenUtil.getToken(context)), json);
            commonResponse = JsonUtil.jsonToObject(response, CommonResponse.class);
        } catch (OutOfMemoryError e) {
            return new CommonResponse("SS000002", "文件过大");
        } catch (Exception ex) {
            LogUtil.e("ALCT", "uploadLog failed : The error message is " + ex.getMessage());
            commonResponse = new CommonResponse("SS000000", "出了点小问题啦，请稍后重试~");
        }
        return commonResponse;
    }

}
