/*
 * Lists a driver's invoices under an enterprise and confirms them, using the token TokenUtil keeps
 * for that enterprise code. An UnauthorizedException becomes a response carrying error code
 * SS000001 and a fixed message, so callers can tell an expired login from other failures. Other
 * errors are logged and give null for the list, or SS000000 for the confirmation.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.request.ConfirmInvoiceRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.response.GetInvoicesResponse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;

import java.text.MessageFormat;

public class InvoiceProxy {
    public static GetInvoicesResponse getInvoices(Context context, String enterpriseCode, int pageSize, int currentPage, int status) {
        String serverUrl = new CollectConfig().getServerUrl(context);

        // There are two placeholder styles here. MessageFormat fills {0} and {1} first, then
        // String.format fills %s. For example, pageSize 10, currentPage 2 and status 511 give
        // ".../driver-invoices/unconfirm?pageSize=10&currentPage=2".
        String url = serverUrl + "/api/v2/openapi/driver-invoices/%s?pageSize={0}&currentPage={1}";

        GetInvoicesResponse result = null;

        // Only status 511 selects the unconfirmed list. Any other value, including 0, requests the
        // confirmed list.
        if (status == 511) {
            url = String.format(MessageFormat.format(url, pageSize, currentPage), "unconfirm");
        } else {
            url = String.format(MessageFormat.format(url, pageSize, currentPage), "confirmed");
        }

        try {


            // The token lookup sits inside the try, so an UnauthorizedException from either the
            // lookup or the GET maps to SS000001.
            String response = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)));

            result = JsonUtil.jsonToObject(response, GetInvoicesResponse.class);

        } catch (UnauthorizedException ex) {
            GetInvoicesResponse response = new GetInvoicesResponse();
            response.setErrorCode("SS000001");
            response.setErrorMessage("身份验证已过期");
            return response;
        } catch (Exception ex) {
            LogUtil.e("ContentValues", "InvoiceProxy ---  Get invoices failed: The error message is " + ex.getMessage());
        }
        return result;
    }

    /**
     * Sends the request with PUT. The handlers here never return null: SS000001 for an expired
     * login, SS000000 for anything else.
     */
    public static CommonResponse confirmInvoice(Context context, String enterpriseCode, ConfirmInvoiceRequest confirmInvoiceRequest) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/driver-invoices/confirm";

        try {

            String response = HttpUtil.httpPut(url,
                    HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)),
                    JsonUtil.objectToJson(confirmInvoiceRequest));

            return JsonUtil.jsonToObject(response, CommonResponse.class);

        } catch (UnauthorizedException ex) {
            return new CommonResponse("SS000001", "身份验证已过期");
        } catch (Exception ex) {
            LogUtil.e("ContentValues", "InvoiceProxy ---  confirm invoice failed: The error message is " + ex.getMessage());
            return new CommonResponse("SS000000", "出了点小问题啦，请稍后重试~");
        }
    }
}
