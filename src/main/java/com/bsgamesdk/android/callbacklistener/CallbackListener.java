/*
 * Hears the outcome of an SDK call: its result, a refusal (onFailed) or a network error (onError).
 */
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {

    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
