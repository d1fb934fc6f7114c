/*
 * Hears that the logged-in account is no longer valid.
 */
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {

    void onAccountInvalid();
}
