/*
 * Hears the outcome of an order: success with the game's and the SDK's trade numbers, a refusal
 * (onFailed) or a network error (onError), each with the game's trade number.
 */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {

    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, BSGameSdkError error);

    void onError(String outTradeNo, BSGameSdkError error);
}
