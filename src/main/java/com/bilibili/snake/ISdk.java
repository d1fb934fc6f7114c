package com.bilibili.snake;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle methods take the same arguments as the activity callbacks they are named after.
 */
public interface ISdk {
    //region activity life cycle
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
    //endregion

    void buglyInit();

    //region sdk method
    void initialize();

    /**
     * In Sdk the picture is read from the local file at aImagePath; aImageUrl only fills the share
     * parameters.
     */
    void shareImg(String aImagePath, String aTitle, String aDesc, String aImageUrl);

    void setBuglyUID(String aUid); //设置bugly Uid

    String getSdkDeviceId(); //获取 sdk的 设备Id

    String getChannelId(); //获取 sdk渠道号

    void levelUp(int aLevel, String aTime); //角色升级到多少级

    void loginWeChat(); //微信登录

    void loginQQ(); //QQ登录

    void openDravaNor(String aTopicId, String aUnique);

    void showAgreementWithPrivacy();  //显示隐私, 蓝标

    void showAgreementWithLicence();  //显示版权, 蓝标

    void createRole(String roleId, String roleName, String serverId);

    void notifyZone(String roleId, String roleName, String serverId, int aLevel); //进入游戏选服界面时调用接口; 角色Id,角色名称,服务器Id,等级

    /**
     * jsonStr is passed to the SDK unchanged.
     */
    void closeAccountWithUserInfo(String jsonStr);  //注销账号

    void pay(String orderInfo); //支付

    void exitGame();

    void sdkExit();

    void onLogout();

    void logout();

    void login();

    //endregion
}
