/*
 * Abstract base for the SDK bridge: it holds the owning BaseMainActivity plus payment and init
 * state that subclasses update, and gives empty or null-returning defaults for the ISdk methods
 * other than shareImg, which a subclass must supply. onStop and onResume together track whether
 * the activity has come back from the background. onDestroy drops the activity reference, so
 * subclasses use it before calling super.onDestroy and null-check it afterwards.
 */
package com.bilibili.snake;

import android.content.Intent;
import android.os.Bundle;

/**
 * 维护 sdk 状态
 */
public abstract class ASdk implements ISdk {

    //region log
    protected static final String TAG = "SNAKESDK";
    //endregion

    //region status var
    enum PayState {
        NONE,
        PAYING,
        SUC, // 支付成功
        FAIL, // 支付失败
        ERROR,
        EXCEPTION, // 支付异常
        DISCARD // 取消（onResume 从后台恢复时检查到还在支付中认为支付取消）
    }

    enum SdkState {
        NONE,
        INITING,
        INIT_SUC,
        INIT_FAIL
    }

    /**
     * Set by onStop and cleared by onResume; it only decides whether a resume follows a stop.
     */
    private boolean mInBackground = false;
    /**
     * True from the first onResume after an onStop until the next onStop; a pause and resume
     * without a stop leaves it unchanged.
     */
    protected boolean mIsFromBackground = false;

    /**
     * Written only by subclasses: PAYING while a payment is open, then a final state, or DISCARD
     * when a resume from background still finds PAYING.
     */
    protected PayState mPayState = PayState.NONE;
    protected SdkState mSdkState = SdkState.NONE;
    private boolean mBuglySdkInitFinished = false;
    //endregion

    protected BaseMainActivity mMainActivity;

    //region ctor
    public ASdk(BaseMainActivity aActivity) {
        // Subclass methods dereference mMainActivity until onDestroy, so a null activity is
        // rejected at construction.
        if (aActivity == null) {
            throw new NullPointerException("MainActivity MUST BE NOT NULL");
        }

        mMainActivity = aActivity;
    }
    //endregion

    //region activity life cycle
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    /**
     * Trace: onStop sets mInBackground true, then this resume sets mIsFromBackground true and
     * mInBackground false, so a subclass that calls super first sees the return from background.
     */
    public void onResume() {
        if (mInBackground) {
            mIsFromBackground = true;
        }

        mInBackground = false;
    }

    public void onPause() {

    }

    public void onStop() {
        mInBackground = true;
        mIsFromBackground = false;
    }

    public void onDestroy() {
        // 释放对 activity 的引用
        mMainActivity = null;
    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
    //endregion

    //region assist method

    public void buglyInit() {

    }

    public void onLogout() {

    }
    //endregion

    //region sdk method

    public void initialize() {

    }

    public void setBuglyUID(String aUid) {

    }

    public String getSdkDeviceId() {
        return null;
    }

    public String getChannelId() {
        return null;
    }

    public void levelUp(int aLevel, String aTime) {

    }

    public void loginWeChat() { //微信登录

    }

    public void loginQQ() { //QQ登录

    }

    public void openDravaNor(String aTopicId, String aUnique) {

    }

    public void showAgreementWithPrivacy() {
        //显示隐私, 蓝标

    }

    public void showAgreementWithLicence() {
        //显示版权, 蓝标

    }

    public void createRole(String roleId, String roleName, String serverId) {

    }

    public void notifyZone(String roleId, String roleName, String serverId, int aLevel) { //进入游戏选服界面时调用接口; 角色Id,角色名称,服务器Id,等级

    }

    public void closeAccountWithUserInfo(String jsonStr) {  //注销账号

    }

    public void pay(String orderInfo) { //支付

    }

    public void exitGame() {

    }

    public void sdkExit() {

    }

    public void logout() {

    }

    public void login() {

    }
    //endregion

}
