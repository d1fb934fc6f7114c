/*
 * Hears how the SDK's init ended.
 */
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {

    void onSuccess();

    void onFailed();
}
