/*
 * The game's activity as the Unity side sees it: it creates the Sdk in onCreate, forwards every
 * activity lifecycle call to it, and offers the package-private methods that Unity calls by name,
 * each of which hands over to the Sdk.
 */
package com.bilibili.snake;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * mSdk is set only in onCreate, so every lifecycle forward and every Unity method relies on
 * onCreate having run first; before that mSdk is null. Start-up calls run the superclass first and
 * then the Sdk, while onDestroy reverses the order and tells the Sdk before the superclass tears
 * the activity down. The Unity-facing methods carry their arguments and return values through
 * unchanged, so the meaning of strings such as orderInfo or jsonStr is the Sdk's.
 */
public class BaseMainActivity extends UnityPlayerActivity {

    /**
     * Declared as ISdk and filled with an Sdk built from this activity; protected, so a subclass
     * can reach the same instance.
     */
    protected ISdk mSdk;

    //region activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the activity's own setup is done before the Sdk is
        // handed it.
        mSdk = new Sdk(this);
        mSdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        // The Sdk hears of the destroy first, while the activity is still whole.
        mSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSdk.onRestoreInstanceState(savedInstanceState);
    }
    //endregion

    //region called by Unity
    void login() {
        // Package-private and without checks; each of these simply hands its call to the Sdk.
        mSdk.login();
    }

    void logout() {
        mSdk.logout();
    }

    void pay(String orderInfo) {
        mSdk.pay(orderInfo);
    }

    void createRole(String roleId, String roleName, String serverId) {
        mSdk.createRole(roleId, roleName, serverId);
    }

    void notifyZone(String roleId, String roleName, String serverId, int aLevel) {
        mSdk.notifyZone(roleId, roleName, serverId, aLevel);
    }

    void closeAccountWithUserInfo(String jsonStr) {
        mSdk.closeAccountWithUserInfo(jsonStr);
    }

    void showAgreementWithPrivacy() {
        mSdk.showAgreementWithPrivacy();
    }

    void showAgreementWithLicence() {
        mSdk.showAgreementWithLicence();
    }

    void openDravaNor(String aTopicId, String aUnique) {
        mSdk.openDravaNor(aTopicId, aUnique);
    }

    void shareImg(String aImagePath, String aTitle, String aDesc, String aImageUrl) {
        mSdk.shareImg(aImagePath, aTitle, aDesc, aImageUrl);
    }

    String getSdkDeviceId() {
        // The Sdk's string is returned as is and becomes the result Unity gets back.
        return mSdk.getSdkDeviceId();
    }

    String getChannelId() {
        return mSdk.getChannelId();
    }

    void exitGame() {
        mSdk.exitGame();
    }
    //endregion
}
