/*
 * Hears how a share ended; each call names the share target and type that the share was given.
 */
package com.base.socializelib.interfcace;

public interface ShareLisener {

    void onSuccess(String target, int shareType);

    void onFailure(String target, int shareType, String errorMessage);

    void onCancel(String target, int shareType);
}
