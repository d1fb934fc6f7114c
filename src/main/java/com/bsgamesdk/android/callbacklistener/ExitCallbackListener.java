/*
 * Hears that the SDK ends the game session (the play-time limit is reached).
 */
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {

    void onExit();
}
