package com.beltara.mdp.callback;

/**
 * Told the outcome of a call that returns nothing.
 */
public interface OnResultListener {

    void onSuccess();

    void onFailure(String code, String message);
}
