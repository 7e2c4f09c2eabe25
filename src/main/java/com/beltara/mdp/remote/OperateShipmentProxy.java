/*
 * Sends shipment operations, NFC checks and detail queries to the shipments API, using the token
 * for an enterprise code. operateShipment derives both the API version and the final path segment
 * from the operation type, while the other methods use fixed paths. operateShipment, checkNfc and
 * getShipmentStatus map UnauthorizedException to SS000001. getRunningShipments catches every
 * exception alike and returns an empty response. For other errors, operateShipment answers
 * SS000000, getShipmentStatus returns null, and checkNfc throws a BaseException.
 */
package com.beltara.mdp.remote;

import android.content.Context;

import com.beltara.mdp.dao.CollectConfig;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.BaseException;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.request.CheckNfcRequest;
import com.beltara.mdp.request.OperateShipmentRequest;
import com.beltara.mdp.response.CheckNfcResponse;
import com.beltara.mdp.response.OperateShipmentResponse;
import com.beltara.mdp.response.RunningShipmentsResponse;
import com.beltara.mdp.response.ShipmentStatusResonse;
import com.beltara.mdp.util.HeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;

import lombok.SneakyThrows;

public class OperateShipmentProxy {

    public OperateShipmentResponse operateShipment(Context context, OperateShipmentRequest request, String enterpriseCode) {
        String serverUrl = new CollectConfig().getServerUrl(context);
        String url = "";
        // pickup uses the v2 endpoint
        if ("pickup".equals(request.getOperationType())) {
            url = serverUrl + "/api/v2/openapi/shipments/";
        } else {
            url = serverUrl + "/api/v1/openapi/shipments/";
        }
        // A default object reused by both catch blocks to carry the error code. A successful parse
        // replaces it.
        OperateShipmentResponse responseDetail = new OperateShipmentResponse();

        try {

            // The operation type is appended as the final path segment. 'pickup' becomes PUT
            // .../api/v2/openapi/shipments/pickup, and any other type t becomes PUT
            // .../api/v1/openapi/shipments/t.
            String result = HttpUtil.httpPut(url + request.getOperationType(),
                    HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)),
                    JsonUtil.objectToJson(request));

            LogUtil.i("ALCT", request.getOperationType() + " shipment result is " + result);

            responseDetail = JsonUtil.jsonToObject(result, OperateShipmentResponse.class);

        } catch (UnauthorizedException ex) {
            responseDetail.setErrorCode("SS000001");
            responseDetail.setErrorMessage("身份验证已过期");
            return responseDetail;
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateShipmentProxy ---  operateShipment failed: The error message is " + ex.getMessage());
            responseDetail.setErrorCode("SS000000");
            responseDetail.setErrorMessage("出了点小问题啦，请稍后重试~");
            return responseDetail;
        }
        return responseDetail;
    }

    @SneakyThrows
    public CheckNfcResponse checkNfc(Context context, CheckNfcRequest checkNfcRequest, String enterpriseCode) {
        String serverUrl = new CollectConfig().getServerUrl(context);
        String url = serverUrl + "/api/v1/openapi/shipments/";
        CheckNfcResponse response;
        try {

            String result = HttpUtil.httpPost(url + "nfc-check",
                    HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)),
                    JsonUtil.objectToJson(checkNfcRequest));
            response = JsonUtil.jsonToObject(result, CheckNfcResponse.class);
        } catch (UnauthorizedException ex) {
            CheckNfcResponse unauthorizedResponse = new CheckNfcResponse();
            unauthorizedResponse.setErrorCode("SS000001");
            unauthorizedResponse.setErrorMessage("身份验证已过期");
            return unauthorizedResponse;
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateShipmentProxy ---  checkNfc failed: The error message is " + ex.getMessage());
            throw new BaseException();
        }
        // Only the successful path reaches this line, because both catch blocks leave the method.
        LogUtil.i("ALCT", "CheckNfcTask result is " + response.getResult());
        return response;
    }

    public RunningShipmentsResponse getRunningShipments(Context context, String enterpriseCode) {

        LogUtil.i("ALCT", "getRunningShipmentsByEnterpriseCode, enterpriseCode is " + enterpriseCode);

        String serverUrl = new CollectConfig().getServerUrl(context);

        String url = serverUrl + "/api/v1/openapi/shipments/driver-executing-shipment";


        // Starts as an empty response, which is returned when any exception, UnauthorizedException
        // included, is caught. There is no SS000001 mapping in this method.
        RunningShipmentsResponse runningShipments = new RunningShipmentsResponse();

        try {
            String response = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)));

            LogUtil.i("ALCT", "runningShipments is " + response);

            runningShipments = JsonUtil.jsonToObject(response, RunningShipmentsResponse.class);

        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateShipmentProxy ---  getImage failed: The error message is " + ex.getMessage());
        }
        return runningShipments;
    }

    public ShipmentStatusResonse getShipmentStatus(Context context, String enterpriseCode, String shipmentCode) {

        LogUtil.i("ALCT", "getShipmentStatus, enterpriseCode is " + enterpriseCode + ", + shipmentCode " + shipmentCode);

        String serverUrl = new CollectConfig().getServerUrl(context);

        // The shipment code goes into the path unencoded, unlike the query parameters in
        // OperateImageProxy.
        String url = serverUrl + "/api/v1/openapi/shipments/detail/" + shipmentCode;


        // This stays null on any failure but an expired token, which gets SS000001.
        ShipmentStatusResonse statusResponse = null;

        try {
            String response = HttpUtil.httpGet(url, HeaderUtil.getHeaders(TokenUtil.getToken(context, enterpriseCode)));

            statusResponse = JsonUtil.jsonToObject(response, ShipmentStatusResonse.class);

        } catch (UnauthorizedException ex) {
            statusResponse = new ShipmentStatusResonse();
            statusResponse.setErrorCode("SS000001");
            statusResponse.setErrorMessage("身份验证已过期");
        } catch (Exception ex) {
            LogUtil.e("ALCT", "OperateShipmentProxy ---  getImage failed: The error message is " + ex.getMessage());
        }
        return statusResponse;
    }


}
