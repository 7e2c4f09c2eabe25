/*
 * Logs in for several enterprise codes at once through AuthProxy.multipleLogin and, on success,
 * stores one bearer token per returned entry. onPostExecute sorts the response into outcomes:
 * null, a non-zero code with no entries, a non-zero code whose first entry carries the failure,
 * and a zero code with an empty message. Only the last stores tokens, starts
 * GetShipmentDistanceTask per enterprise code, then the configuration and user info tasks, and
 * calls onSuccess; every other case ends in onFailure.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.remote.AuthProxy;
import com.beltara.mdp.request.MultipleRegisterRequest;
import com.beltara.mdp.response.MultipleRegisterResponse;
import com.beltara.mdp.response.OAuthEntry;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;

public class GetMultipleTokenTask extends
        AsyncTask<MultipleRegisterRequest, Integer, MultipleRegisterResponse> {

    private Context context;
    private OnResultListener listener;

    public GetMultipleTokenTask(Context context, OnResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected MultipleRegisterResponse doInBackground(MultipleRegisterRequest... registerRequest) {
        LogUtil.i("ALCT", "GetMultipleTokenTask --- "
                + "GetMultipleTokenTask...doInBackground");
        // Only the first request is sent, so execute needs at least one.
        return new AuthProxy().multipleLogin(context, registerRequest[0]);
    }

    @Override
    protected void onPostExecute(MultipleRegisterResponse tokenResponse) {
        if (tokenResponse == null) {
            LogUtil.e("ALCT", "GetMultipleToken failed, response is null");
            if (listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            return;
        }

        LogUtil.i("ALCT", "GetMultipleTokenTask --- GetMultipleTokenTask...onPostExecute, " +
                "response.code is" + tokenResponse.getCode() + ", response.message is"
                + tokenResponse.getMessage() + ", response.OauthResponse size is" +
                        (tokenResponse.getOauthResponse() == null ? 0 : tokenResponse.getOauthResponse().size()));

        // equalsIgnoreCase on the literal returns false for a null code, so a null code counts as
        // non-zero here and in the later checks.
        if(!"0".equalsIgnoreCase(tokenResponse.getCode()) &&
           (tokenResponse.getOauthResponse() == null || tokenResponse.getOauthResponse().size() == 0)) {
            if (listener != null) {
                listener.onFailure(tokenResponse.getCode(), tokenResponse.getMessage());
            }
            return;
        }

        // With a non-zero code this is reached only when the entry list is non-null and non-empty,
        // since the check above returned otherwise, so get(0) has an element.
        if(!"0".equalsIgnoreCase(tokenResponse.getCode()) &&
                tokenResponse.getOauthResponse() != null && tokenResponse.getOauthResponse().size() >= 0) {
            // If the first entry is null, control falls through to the final else and reports the
            // generic SS000000 failure; for example code "1" with entries [null, e2] ends there.
            if(tokenResponse.getOauthResponse().get(0) != null) {
                LogUtil.i("ALCT", "GetMultipleTokenTask get token failed");

                //仅第一个车籍返回注册失败信息
                String resultMsg = tokenResponse.getOauthResponse().get(0).getEnterpriseCode()
                        + " | " + tokenResponse.getOauthResponse().get(0).getTokenInfo().getMessage();
                // The failure code comes from the first entry's token info, and the message joins
                // that entry's enterprise code and token message with " | ", e.g. enterprise "E1"
                // and message "m" give "E1 | m".
                String resultCode = tokenResponse.getOauthResponse().get(0).getTokenInfo().getCode();
                if (listener != null) {
                    listener.onFailure(resultCode, resultMsg);
                }
                return;
            }
        }

        // A zero code with a non-empty message is not success; it goes to the else branch and
        // reports SS000000.
        if ("0".equalsIgnoreCase(tokenResponse.getCode())
                && StringUtil.isNullOrEmpty(tokenResponse.getMessage())) {
            LogUtil.i("ALCT", "GetMultipleTokenTask get token success");

            if(tokenResponse.getOauthResponse() == null || tokenResponse.getOauthResponse().size() == 0) {
                if (listener != null) {
                    listener.onFailure("SS000000",
                            "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
                }
                return;
            }

            // Each entry's token is saved under its own enterprise code with "Bearer " prepended,
            // so a token "abc" is stored as "Bearer abc".
            for (OAuthEntry oAuthEntry : tokenResponse.getOauthResponse()) {
                String bearerToken = "Bearer "
                        + oAuthEntry.getTokenInfo().getToken();
                long expiresIn = oAuthEntry.getTokenInfo().getExpiryIn();
                String refreshToken = oAuthEntry.getTokenInfo()
                        .getRefreshToken();

                new GetShipmentDistanceTask(context, oAuthEntry.getEnterpriseCode()).execute();

                TokenUtil
                        .saveToken(context,
                                oAuthEntry.getEnterpriseCode(),
                                bearerToken,
                                expiresIn,
                                refreshToken);
            }
            // These four tasks start once after the loop, not per entry, and onSuccess is called
            // without waiting for any of them.
            new LoadLocationConfigTask(context).execute();
            new LoadUploadLocationIntervalTask(context).execute();
            new LoadUploadLogConfigTask(context).execute();
            new GetUserInfoTask(context).execute();
            if (listener != null) {
                listener.onSuccess();
            }

        } else {
            if (listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        }

    }

}
