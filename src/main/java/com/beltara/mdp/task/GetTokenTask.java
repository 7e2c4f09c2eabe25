/*
 * Logs in for a single enterprise code through AuthProxy.login and, when a token comes back, saves
 * it and starts the follow-up loads. The enterprise code is read from the Identity at
 * construction, so it is fixed before execute runs. A null response fails with the fixed SS000000
 * code and message, and a response with a null or empty token fails with the response's own code
 * and message.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.model.Identity;
import com.beltara.mdp.remote.AuthProxy;
import com.beltara.mdp.request.GetTokenRequest;
import com.beltara.mdp.response.GetTokenResponse;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;

public class GetTokenTask extends AsyncTask<GetTokenRequest, Integer, GetTokenResponse> {

    private Context context;
    private String enterpriseCode;
    private OnResultListener listener;

    public GetTokenTask(Context context, Identity identity, OnResultListener listener) {
        this.context = context;
        // identity must be non-null; its enterprise code is read once here.
        this.enterpriseCode = identity.getEnterpriseCode();
        this.listener = listener;
    }

    @Override
    protected GetTokenResponse doInBackground(GetTokenRequest... tokenRequest) {
        LogUtil.i("ALCT", "GetTokenTask --- GetTokenTask...doInBackground");
        // Only the first request is sent, so execute needs at least one.
        return new AuthProxy().login(context, tokenRequest[0]);
    }

    @Override
    protected void onPostExecute(GetTokenResponse tokenResponse) {
        LogUtil.i("ALCT", "GetTokenTask --- GetTokenTask...onPostExecute");
        if (tokenResponse == null) {
            LogUtil.e("ALCT", "GetTokenTask --- get token failed");
            if (listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            return;
        }

        if (!StringUtil.isNullOrEmpty(tokenResponse.getToken())) {
            // The stored token carries the "Bearer " prefix, so "abc" becomes "Bearer abc".
            String bearerToken = "Bearer " + tokenResponse.getToken();
            long expiresIn = tokenResponse.getExpiryIn();
            String refreshToken = tokenResponse.getRefreshToken();
            // The token is saved before the five follow-up tasks start; they run on their own, and
            // onSuccess does not wait for them.
            TokenUtil.saveToken(context, enterpriseCode, bearerToken, expiresIn, refreshToken);
            new LoadLocationConfigTask(context).execute();
            new LoadUploadLocationIntervalTask(context).execute();
            new LoadUploadLogConfigTask(context).execute();
            new GetShipmentDistanceTask(context, enterpriseCode).execute();
            new GetUserInfoTask(context).execute();
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        } else {
            LogUtil.e("ALCT", "GetTokenTask --- get token failed");
            if (listener != null) {
                listener.onFailure(tokenResponse.getCode(), tokenResponse.getMessage());
            }
        }
    }

}
