/*
 * Wraps the app's authentication endpoints. Each method builds a URL from the server address that
 * CollectConfig reads through the Context, sends a JSON or empty body through HttpUtil with
 * headers from HeaderUtil, and maps the reply back with JsonUtil. The two login calls log any
 * failure and return null. refreshToken is the one method that reports failure by throwing
 * UnauthorizedException. getDriverInfo authenticates with the token TokenUtil returns for the
 * Context.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.model.Oauth;
import com.beltara.mdp.request.GetTokenRequest;
import com.beltara.mdp.request.MultipleRegisterRequest;
import com.beltara.mdp.response.DriverInfoResponse;
import com.beltara.mdp.response.GetTokenResponse;
import com.beltara.mdp.response.MultipleRegisterResponse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;

public class AuthProxy {
    /**
     * Posts the serialized request without a token. The result is null when the POST or the
     * parsing throws, so callers must null-check it.
     */
    public GetTokenResponse login(Context context, GetTokenRequest getTokenRequest) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/apps/login";

        GetTokenResponse getTokenResponse = null;

        try {
            String responseStr = HttpUtil.httpPost(url, HeaderUtil.getHeaders(), JsonUtil.objectToJson(getTokenRequest));

            getTokenResponse = JsonUtil.jsonToObject(responseStr, GetTokenResponse.class);

        } catch (Exception ex) {
            LogUtil.e("ALCT", "getTokenFromLocalDB failed. The error message is " + ex.getMessage());
        }

        return getTokenResponse;
    }


    /**
     * Follows the same flow as login, against the multiple-login endpoint. Errors are logged and
     * give a null result.
     */
    public MultipleRegisterResponse multipleLogin(Context context, MultipleRegisterRequest multipleRequest) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/apps/multiple-login";

        MultipleRegisterResponse multiRegisterResponse = null;

        try {
            String responseStr = HttpUtil.httpPost(url, HeaderUtil.getHeaders(), JsonUtil.objectToJson(multipleRequest));

            multiRegisterResponse = JsonUtil.jsonToObject(responseStr, MultipleRegisterResponse.class);

        } catch (Exception ex) {
            LogUtil.e("ALCT", "getTokenFromLocalDB failed. The error message is " + ex.getMessage());
        }

        return multiRegisterResponse;
    }

    // refresh token; throws UnauthorizedException if no valid token comes back
    public static Oauth refreshToken(Context context, String errorCode, String token) throws UnauthorizedException {
        Oauth oauth = null;
        String serverUrl = new CollectConfig().getServerUrl(context);
        // The current token travels as a path segment. The headers are built from errorCode
        // instead of a token.
        String url = serverUrl + "/api/v1/openapi/apps/refresh-token/" + token;
        try {

            String result = HttpUtil.httpPost(url,
                    HeaderUtil.getHeaders(errorCode), null);

            oauth = JsonUtil.jsonToObject(result, Oauth.class);
        } catch (UnauthorizedException ex) {
            throw ex;
        } catch (Exception ex) {
            LogUtil.e("ALCT", "refreshToken failed, error is: " + ex.getMessage());
        }

        // A reply is accepted only if it parsed, reports no error and carries a non-empty token.
        // For example, a parsed body whose hasError() is true still ends in UnauthorizedException.
        if (null != oauth && !oauth.hasError() && !StringUtil.isNullOrEmpty(oauth.getToken())) {
            return oauth;
        } else {
            throw new UnauthorizedException();
        }
    }

    /**
     * Unlike login, the server lookup and the token lookup sit inside the try. Any exception,
     * whichever call raises it, is logged and yields null.
     */
    public static DriverInfoResponse getDriverInfo(Context context) {
        DriverInfoResponse driverInfo = null;
        try {
            String serverUrl = new CollectConfig().getServerUrl(context);
            String url = serverUrl + "/api/v1/openapi/apps/driver";
            String result = HttpUtil.httpGet(url,
                    HeaderUtil.getHeaders(TokenUtil.getToken(context)));

            driverInfo = JsonUtil.jsonToObject(result, DriverInfoResponse.class);
        } catch (Exception ex) {
            LogUtil.e("getDriverInfo failed. The error message is " + ex.getMessage());
        }
        return driverInfo;
    }
}
