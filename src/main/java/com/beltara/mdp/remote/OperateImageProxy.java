/*
 * Uploads, deletes, downloads and lists shipment images under /api/v1/openapi/shipments,
 * authenticating with the token kept for the given enterprise code. Shipment codes in query
 * strings pass through encodeUrl first, while image name, extension and type are appended as
 * given. Each method turns UnauthorizedException into an SS000001 response. uploadImage and
 * deleteImage return SS000000 on other HTTP failures, while downloadImage and getImageNames log
 * them and may return null.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.request.OperateImageRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.response.ImageNamesResponse;
import com.beltara.mdp.response.ImageResponse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class OperateImageProxy {
    /**
     * Posts the request as JSON. Only the HTTP call is inside the try, and parsing happens after
     * it, outside the handlers.
     */
    public CommonResponse uploadImage(Context context, OperateImageRequest request, String enterpriseCode) {
        String serverUrl = new CollectConfig().getServerUrl(context);
        String shipmentUrl = serverUrl + "/api/v1/openapi/shipments/";
        String result;
        String url = shipmentUrl + "images";
        try {
            result = HttpUtil.httpPost(url,
                    HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)), JsonUtil.objectToJson(request));
        } catch (UnauthorizedException ex) {
            return new CommonResponse("SS000001", "身份验证已过期");
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateImageProxy ---  uploadImage failed: The error message is " + ex.getMessage());
            return new CommonResponse("SS000000", "出了点小问题啦，请稍后重试~");
        }
        CommonResponse response = JsonUtil.jsonToObject(result, CommonResponse.class);
        LogUtil.i("ALCT", "Import response:" + response + "response is null?" + (response == null));
        return response;
    }


    public CommonResponse deleteImage(Context context, String shipmentCode, String enterpriseCode, String imageName, String imageExt, String imageType) {
        String serverUrl = new CollectConfig().getServerUrl(context);
        String shipmentUrl = serverUrl + "/api/v1/openapi/shipments/";
        String result;
        // The code is form-encoded so its characters cannot split the query string; for example, a
        // space becomes '+' and '/' becomes %2F.
        shipmentCode = encodeUrl(shipmentCode);
        // The file name is joined as imageName + '.' + imageExt, so 'front' and 'jpg' give
        // fileName=front.jpg. These parts and imageType are not encoded.
        String url = shipmentUrl + "images?imageType=" + imageType + "&shipmentCode=" + shipmentCode + "&fileName=" + imageName + "." + imageExt;
        try {
            result = HttpUtil.httpDelete(url,
                    HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)), null);
        } catch (UnauthorizedException ex) {
            return new CommonResponse("SS000001", "身份验证已过期");
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateImageProxy ---  deleteImage failed: The error message is " + ex.getMessage());
            return new CommonResponse("SS000000", "出了点小问题啦，请稍后重试~");
        }
        return JsonUtil.jsonToObject(result, CommonResponse.class);
    }

    /**
     * Sends a GET to the same images query that deleteImage sends with DELETE. The ImageResponse
     * stays null if the GET or the parsing throws.
     */
    public ImageResponse downloadImage(Context context, String shipmentCode, String enterpriseCode, String imageName, String imageExt, String imageType) {

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/shipments/";


        ImageResponse imageResponse = null;

        shipmentCode = encodeUrl(shipmentCode);
        try {
            String response = HttpUtil.httpGet(url + "images?imageType=" + imageType + "&shipmentCode=" + shipmentCode + "&fileName=" + imageName + "." + imageExt, HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)));
            imageResponse = JsonUtil.jsonToObject(response, ImageResponse.class);

        } catch (UnauthorizedException ex) {
            ImageResponse response = new ImageResponse();
            response.setErrorCode("SS000001");
            response.setErrorMessage("身份验证已过期");
            return response;
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateImageProxy ---  downloadImage failed: The error message is " + ex.getMessage());
        }

        return imageResponse;
    }

    public ImageNamesResponse getImageNames(Context context, String shipmentCode, String enterpriseCode, String imageType) {
        String serverUrl = new CollectConfig().getServerUrl(context);
        String shipmentUrl = serverUrl + "/api/v1/openapi/shipments/";
        ImageNamesResponse response = null;
        // A Gson type for a bare JSON array of strings, used by the fallback parse below.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        shipmentCode = encodeUrl(shipmentCode);
        String result;
        String url = shipmentUrl + "image-names?imageType=" + imageType + "&shipmentCode=" + shipmentCode;
        try {
            result = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)));
            // The text is tried first against the wrapper type. If that yields null, the same text
            // is read a second time below, so both reply shapes are accepted.
            response = JsonUtil.jsonToObject(result, ImageNamesResponse.class);
            LogUtil.i("ALCT", "import get image names, response:" + response + ", response is null? " + (response == null));
            if (response != null) {
                return response;
            } else {
                response = new ImageNamesResponse();
                // response is null, try parsing a plain list of names
                response.setFileNames((ArrayList<String>) JsonUtil.jsonToObject(result, type));
            }

        } catch (UnauthorizedException ex) {
            ImageNamesResponse imageNamesResponse = new ImageNamesResponse();
            imageNamesResponse.setErrorCode("SS000001");
            imageNamesResponse.setErrorMessage("身份验证已过期");
            return imageNamesResponse;
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateImageProxy ---  downloadImage failed: The error message is " + ex.getMessage());
        }
        return response;
    }

    /**
     * Encodes a value with URLEncoder in UTF-8. A null passes through unchanged. If the charset is
     * rejected, the failure is logged and the value is returned unencoded.
     */
    private String encodeUrl(String url) {
        if (null != url) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("ALCT", "URLEncoder failed");
            }
        }
        return url;
    }
}
