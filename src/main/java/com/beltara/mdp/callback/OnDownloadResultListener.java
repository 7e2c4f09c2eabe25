package com.beltara.mdp.callback;

/**
 * Told the outcome of a call that returns a result: a saved file path, image names, a page of
 * invoices or a shipment status.
 */
public interface OnDownloadResultListener {

    void onSuccess(Object result);

    void onFailure(String code, String message);
}
