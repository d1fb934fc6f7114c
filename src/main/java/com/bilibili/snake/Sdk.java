/*
 * Connects the game to GSCPubCommon: onCreate starts initialize, and once the init listener
 * reports success mSdkState becomes INIT_SUC, which login, pay, createRole, notifyZone,
 * closeAccountWithUserInfo and both agreement screens check before doing anything. SDK callback
 * results are turned into short JSON strings and sent to the game through
 * UnityAgent.SendMessageToUnity with a message name and a code; for init, login and pay results, 0
 * means success and 1 means failure. A successful login stores the user id and name in static
 * fields that pay sends with every order. pay moves mPayState from PAYING to a final state, and
 * onResume reports a payment still PAYING after a return from background as failed.
 */
package com.bilibili.snake;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.dravanor.game.DravanorSdk;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.calvalio.pub.GSCPubCommon;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk extends ASdk {

    //region static
    private static long mBiliId;
    /**
     * The user id and name from the last successful login, read by pay; before any login, pay
     * sends 0 and an empty name. Being static, they are shared by every Sdk instance.
     */
    private static String mBiliUserName = "";
    //endregion

    public Sdk(BaseMainActivity aActivity) {

        // The listener fields below are initialized right after this super call returns, so they
        // are already set when onCreate later calls initialize.
        super(aActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until mInitHandler reports a result, mSdkState stays INITING and every guarded call
        // returns early.
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();

        // Set before init is called so that guarded methods reject calls while initialization is
        // pending; mInitHandler later moves it to INIT_SUC or INIT_FAIL.
        mSdkState = SdkState.INITING;

        // Merchant id, app id, server id and key come from string resources; mInitHandler receives
        // the init result and mExitCallbackListener is the exit listener handed to the SDK.
        GSCPubCommon.getInstance().init(mMainActivity,
                mMainActivity.getString(R.string.sdk_merchant_id),
                mMainActivity.getString(R.string.sdk_app_id),
                mMainActivity.getString(R.string.sdk_server_id),
                mMainActivity.getString(R.string.sdk_app_key),
                mInitHandler,
                mExitCallbackListener);
    }


    //region sdk init listener
    private InitCallbackListener mInitHandler = new InitCallbackListener() {

        @Override
        public void onSuccess() {

            // State becomes INIT_SUC before Sdk_Inited is sent, so a login the game issues on
            // receiving that message passes the INIT_SUC check; the account listener is also
            // registered only after success.
            Log.i(TAG, "SDK InitCallbackListener onSuccess");
            mSdkState = SdkState.INIT_SUC;

            buglyInit();

            //账号状态变动处理
            accountCallBack();

            UnityAgent.SendMessageToUnity(
                    "Sdk_Inited",
                    0,
                    "");
        }

        @Override
        public void onFailed() {

            // INIT_FAIL makes every guarded method log and return until initialize is called again
            // and succeeds; the game learns of the failure from Sdk_Inited with code 1.
            Log.i(TAG, "SDK InitCallbackListener onFailed");
            mSdkState = SdkState.INIT_FAIL;

            // 给unity发提示
            UnityAgent.SendMessageToUnity(
                    "Sdk_Inited",
                    1,
                    "");
        }
    };
    private ExitCallbackListener mExitListener = new ExitCallbackListener() {
        @Override
        public void onExit() {

            Log.i(TAG, "SDK ExitListener");

            UnityAgent.SendMessageToUnity("Sdk_Limit", 0, "");
        }
    };
    /**
     * Passed to the SDK by initialize; on exit it sends Sdk_Limit with code 0 and no payload,
     * leaving the response to the game.
     */
    private ExitCallbackListener mExitCallbackListener = new ExitCallbackListener() {
        @Override
        public void onExit() {

            Log.i(TAG, "SDK ExitCallbackListener");

            UnityAgent.SendMessageToUnity("Sdk_Limit", 0, "");
        }
    };
    //endregion

    //region private Handler
    private void accountCallBack() {
        //账号失效处理
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {

            @Override
            public void onAccountInvalid() {

                // Stops the heartbeat started at login, then sends Account_invalid with code 1;
                // the empty JSONObject serializes to {}.
                JSONObject resultJson = new JSONObject();

                GSCPubCommon.getInstance().stopHeart(mMainActivity);

                UnityAgent.SendMessageToUnity(
                        "Account_invalid",
                        1,
                        resultJson.toString());
            }
        });
    }
    //endregion

    //region activity life cycle
    @Override
    public void onResume() {
        // super must run first: it sets mIsFromBackground for this resume, and the pay check below
        // reads it.
        super.onResume();

        // Each resume reports the app online, paired with appOffline in onStop.
        GSCPubCommon.getInstance().appOnline(mMainActivity);

        // Trace: pay sets PAYING, the payment screen sends the app to the background (onStop), and
        // the user returns before any pay callback has run (onResume). mIsFromBackground is true
        // and the state is still PAYING, so the game gets Pay_result 1 with an empty payload. The
        // state becomes DISCARD, so a later resume does not report it again.
        if (mIsFromBackground && mPayState == PayState.PAYING) {
            UnityAgent.SendMessageToUnity("Pay_result", 1, "");
            mPayState = PayState.DISCARD;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs after super.onStop has marked the activity as in the background.
        GSCPubCommon.getInstance().appOffline(mMainActivity);
    }

    @Override
    public void onDestroy() {

        // Must run before super.onDestroy, because the base method sets mMainActivity to null.
        GSCPubCommon.getInstance().appDestroy(mMainActivity);

        super.onDestroy();
    }
    //endregion

    @Override
    public void logout() {

        // Stops the heartbeat that a successful login starts; closeAccountWithUserInfo also calls
        // this after an account is closed.
        GSCPubCommon.getInstance().stopHeart(mMainActivity);
    }

    @Override
    public void login() {

        // Any state other than INIT_SUC, including INITING while init is pending, logs and returns
        // here, so the game receives no Login_result for this call.
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        // Null after onDestroy, when there is no activity to post to.
        if (mMainActivity == null) {
            return;
        }

        // The SDK login is started on the UI thread; its callbacks send Login_result with code 0
        // plus uid, token and packageName, or with code 1 plus errorCode.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GSCPubCommon.getInstance().login(new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) { //登录调用成功，bundle=用户信息
                        String uid = bundle.getString("uid");  //用户ID，登录成功后会得到这个数据
                        String username = bundle.getString("username"); //用户名
                        String access_token = bundle.getString("access_token"); //用户的TOKEN，登录成功后会得到这个数据
                        String expire_times = bundle.getString("expire_times"); // token到什么时间过期
                        String output = "login onSuccess uid: " + uid
                                + " username: " + username
                                + " expire_times: " + expire_times;
                        Log.d(TAG, output);
                        BiliUtils.makeToastDebug(output);

                        // A uid that is not a decimal long makes Long.parseLong throw
                        // NumberFormatException, and the lines after it, including Login_result
                        // and the heartbeat start, do not run.
                        mBiliId = Long.parseLong(uid);
                        mBiliUserName = username;

                        // If a put throws, the JSON is still sent with whatever fields were added
                        // before the failure.
                        JSONObject resultJson = new JSONObject();
                        try {
                            resultJson.put("uid", uid);
                            resultJson.put("token", access_token);
                            resultJson.put("packageName", mMainActivity.getPackageName());
                        } catch (JSONException jex) {
                            Log.e(TAG, "login onSuccess: ", jex);
                            jex.printStackTrace();
                        }

                        Log.w(TAG, "收到 sdk 登录信息，向unity 发送数据");
                        UnityAgent.SendMessageToUnity(
                                "Login_result",
                                0,
                                resultJson.toString());

                        // The heartbeat starts only after the game has been told of the login;
                        // logout and onAccountInvalid stop it.
                        GSCPubCommon.getInstance().startHeart(mMainActivity);

                        // Uses the parsed id rather than the raw string, so a uid of "00123" is
                        // passed as "123", the same number pay sends.
                        setBuglyUID(String.valueOf(mBiliId));
                    }

                    // Failure and error are reported identically, with code 1 and only errorCode;
                    // the error message goes only to the log and the debug toast.
                    @Override
                    public void onFailed(BSGameSdkError bsGameSdkError) { //登录调用失败，返回错误码和错误信息
                        String output = "login onFailed" + "\n" +
                                "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                "ErrorMessage : " + bsGameSdkError.getErrorMessage();
                        Log.d(TAG, output);
                        BiliUtils.makeToastDebug(output);

                        JSONObject resultJson = new JSONObject();

                        try {
                            resultJson.put("errorCode", bsGameSdkError.getErrorCode());
                        } catch (JSONException jex) {
                            jex.printStackTrace();
                        }

                        UnityAgent.SendMessageToUnity(
                                "Login_result",
                                1,
                                resultJson.toString());
                    }

                    @Override
                    public void onError(BSGameSdkError bsGameSdkError) { //登录调用出错，返回错误码和错误信息
                        String output = "onError" + "\n" +
                                "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                "ErrorMessage : " + bsGameSdkError.getErrorMessage();
                        Log.d(TAG, output);
                        BiliUtils.makeToastDebug(output);

                        JSONObject resultJson = new JSONObject();

                        try {
                            resultJson.put("errorCode", bsGameSdkError.getErrorCode());
                        } catch (JSONException jex) {
                            jex.printStackTrace();
                        }

                        UnityAgent.SendMessageToUnity(
                                "Login_result",
                                1,
                                resultJson.toString());
                    }
                });
            }
        });
    }

    @Override
    public void createRole(String roleId, String roleName, String serverId) {

        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        // The SDK call gets roleName as its first argument and roleId as its second; serverId is
        // not forwarded.
        String user_id = roleName;
        String role_id = roleId;

        GSCPubCommon.getInstance().createRole(user_id, role_id);
    }

    @Override
    public void closeAccountWithUserInfo(String jsonStr) { //注销账号

        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        // Only the success callback can reach the game; onFailed and onError just log, so no
        // Account_Delete is sent in those cases.
        GSCPubCommon.getInstance().closeAccountWithUserInfo(jsonStr, new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // The data entry is parsed as a JSON object; non-JSON text or a missing enabled or
                // voucher_no key ends in the catch with only a log line.
                String json = bundle.getString("data");
                try {
                    JSONObject ojs = new JSONObject(json);
                    String status = ojs.getString("enabled");
                    String voucherNo = ojs.getString("voucher_no");
                    // enabled is compared as the text "true"; any other value means account
                    // closing is switched off, and nothing is sent to the game.
                    if ("true".equals(status)) {
                        Log.d(TAG, "游戏收到回调，账号注销成功, voucher_no = " + voucherNo);
                        // Dispatches to logout above, which stops the heartbeat, before the game
                        // is told through Account_Delete.
                        logout();
                        UnityAgent.SendMessageToUnity("Account_Delete", 0, "");
                    } else {
                        Log.d(TAG, "游戏收到回调，账号注销功能未开启");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "closeAccountWithUserInfo onSuccess catch: ", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                Log.d(TAG, "SDK closeAccountWithUserInfo onFailed");
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                Log.d(TAG, "SDK closeAccountWithUserInfo onError");
            }

        });
    }

    @Override
    public void notifyZone(String roleId, String roleName, String serverId, int aLevel) {


        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        // Server id and name come from string resources rather than the serverId argument, and
        // aLevel is not forwarded; the SDK receives server id, server name, role id and role name
        // in that order.
        String server_id = mMainActivity.getString(R.string.sdk_server_id); // 服务器Id
        String server_name = mMainActivity.getString(R.string.sdk_server_name); // 服务器名称
        String role_id = roleId;  // 角色Id
        String role_name = roleName;  // 角色名

        GSCPubCommon.getInstance().notifyZone(server_id, server_name, role_id, role_name);
    }

    @Override
    public void pay(String orderInfo) {

        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        if (mMainActivity == null) {
            return;
        }

        // Set before the runnable is posted, so a return from background that happens before any
        // callback is still seen as an open payment by onResume.
        mPayState = PayState.PAYING;

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // orderInfo must be a JSON object with roleName, totalFee, star, orderId,
                    // proName, proDesc, url and orderSign; any missing key or invalid JSON goes to
                    // the catch below.
                    JSONObject orderObj = new JSONObject(orderInfo);
                    String roleName = orderObj.getString("roleName"); //角色名
                    String serverId = mMainActivity.getString(R.string.sdk_server_id); //服务器ID
                    // totalFee and star are read as text and parsed as int: "600" gives 600, while
                    // "6.00" throws NumberFormatException and ends in the EXCEPTION branch.
                    int totalFee = Integer.parseInt(orderObj.getString("totalFee")); //支付金额
                    int star = Integer.parseInt(orderObj.getString("star")); //对应的币数量
                    String payOutTradeNo = orderObj.getString("orderId"); // 支付商订单号
                    String goodsName = orderObj.getString("proName"); // 商品名
                    String goodsDes = orderObj.getString("proDesc"); // 商品描述
                    // orderId is sent both as the trade number and as the pass-through info.
                    String payOutInfo = orderObj.getString("orderId"); // 透传信息
                    String notifyUrl = orderObj.getString("url"); // 回调地址
                    String orderSign = orderObj.getString("orderSign"); // 订单签名

                    // mBiliId and mBiliUserName come from the last successful login.
                    GSCPubCommon.getInstance().pay(mBiliId, mBiliUserName, roleName, serverId, totalFee,
                            star, payOutTradeNo, goodsName, goodsDes, payOutInfo, notifyUrl, orderSign, new OrderCallbackListener() {
                                @Override
                                public void onSuccess(String cpTradeNo, String bsTradeNo) {
                                    String msg = "pay onSuccess CPTradeNo: " + cpTradeNo + "\n" +
                                            "BSTradeNo: " + bsTradeNo;
                                    Log.d(TAG, msg);
                                    BiliUtils.makeToastDebug(msg);


                                    // The game receives sdkOrderId set to bsTradeNo; cpTradeNo
                                    // appears only in the log and the debug toast.
                                    JSONObject resultJson = new JSONObject();

                                    try {
                                        resultJson.put("sdkOrderId", bsTradeNo);
                                    } catch (JSONException jex) {
                                        jex.printStackTrace();
                                    }

                                    UnityAgent.SendMessageToUnity(
                                            "Pay_result",
                                            0,
                                            resultJson.toString());

                                    // The final state is set after the message is sent; once it is
                                    // no longer PAYING, onResume stops treating the payment as
                                    // open.
                                    mPayState = PayState.SUC;
                                }

                                // Failure and error send the same code 1 payload with code and
                                // desc; only the final state, FAIL or ERROR, tells them apart.
                                @Override
                                public void onFailed(String payOutTradeNo, BSGameSdkError bsGameSdkError) {
                                    String output = "pay onFailed" + "\n" +
                                            "payOutTradeNo: " + payOutTradeNo + "\n" +
                                            "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                            "ErrorMessage : " + bsGameSdkError.getErrorMessage();
                                    Log.d(TAG, output);
                                    BiliUtils.makeToastDebug(output);

                                    JSONObject resultJson = new JSONObject();

                                    try {
                                        resultJson.put("code", bsGameSdkError.getErrorCode());
                                        resultJson.put("desc", bsGameSdkError.getErrorMessage());
                                    } catch (JSONException jex) {
                                        jex.printStackTrace();
                                    }

                                    UnityAgent.SendMessageToUnity(
                                            "Pay_result",
                                            1,
                                            resultJson.toString());

                                    mPayState = PayState.FAIL;
                                }

                                @Override
                                public void onError(String payOutTradeNo, BSGameSdkError bsGameSdkError) {
                                    String output = "pay onError" + "\n" +
                                            "payOutTradeNo: " + payOutTradeNo + "\n" +
                                            "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                            "ErrorMessage : " + bsGameSdkError.getErrorMessage();
                                    Log.d(TAG, output);
                                    BiliUtils.makeToastDebug(output);

                                    JSONObject resultJson = new JSONObject();

                                    try {
                                        resultJson.put("code", bsGameSdkError.getErrorCode());
                                        resultJson.put("desc", bsGameSdkError.getErrorMessage());
                                    } catch (JSONException jex) {
                                        jex.printStackTrace();
                                    }

                                    UnityAgent.SendMessageToUnity(
                                            "Pay_result",
                                            1,
                                            resultJson.toString());

                                    mPayState = PayState.ERROR;
                                }
                            });
                } catch (Exception e) {
                    // Reached by JSON or number errors while parsing orderInfo and by anything
                    // thrown from the SDK pay call; the game gets code 1 with an empty payload.
                    String errMsg = "pay Exception" + "\n" +
                            e.getMessage();
                    Log.d(TAG, errMsg);
                    BiliUtils.makeToastDebug(errMsg);

                    UnityAgent.SendMessageToUnity(
                            "Pay_result",
                            1,
                            "");

                    mPayState = PayState.EXCEPTION;
                }
            }
        });
    }

    @Override
    public String getSdkDeviceId() {
        // There is no init or null check here: the SDK is queried directly, even before INIT_SUC.
        return GSCPubCommon.getInstance().getSdkDeviceId(mMainActivity);
    }

    @Override
    public String getChannelId() {
        return GSCPubCommon.getInstance().getChannelId(mMainActivity);
    }


    //region announce

    @Override
    public void showAgreementWithLicence() {

        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        // All three callbacks are empty, so the outcome of showing the page is not passed on to
        // the game.
        GSCPubCommon.getInstance().showAgreementWithLicence(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {

            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {

            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {

            }
        });
    }

    @Override
    public void showAgreementWithPrivacy() {

        if (SdkState.INIT_SUC != mSdkState) {
            Log.e(TAG, "SDK DO NOT INIT OK!!!");
            return;
        }

        // Same empty callbacks as the licence page, so this result is not reported either.
        GSCPubCommon.getInstance().showAgreementWithPrivacy(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {

            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {

            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {

            }
        });
    }
    //endregion

    @Override
    public void openDravaNor(String aTopicId, String aUnique) {

        // DravaNor needs the activity as context; no init check applies here.
        if (mMainActivity == null) {
            return;
        }

        // The forum id and the forumSecret value come from string resources; the topic id and
        // unique value pass through unchanged.
        DravanorSdk.openDravanorForum(
                mMainActivity.getString(R.string.sdk_dravanor_forumId),
                aTopicId,
                aUnique,
                mMainActivity.getString(R.string.sdk_dravanor_secret),
                mMainActivity);
    }

    @Override
    public void shareImg(String aImagePath, String aTitle, String aDesc, String aImageUrl) {

        // The first three constructor arguments are fixed; only the title, description and image
        // url come from the caller, and the local file at aImagePath is attached as the image.
        ShareParamImage image = new ShareParamImage("", 0L, 0, aTitle, aDesc, aImageUrl);
        File file = new File(aImagePath);
        image.setImage(new ShareImage(file));

        // There is no init check here; the outcome is shown only to the player as a short toast
        // for success, failure or cancel, and nothing is sent to the game.
        GSCPubCommon.getInstance().share(mMainActivity, image, new ShareLisener() {
            @Override
            public void onSuccess(String target, int shareType) {
                Toast.makeText(mMainActivity, " 分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String target, int shareType,
                                  String errorMessage) { // errorMessage 错误描述
                Toast.makeText(mMainActivity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(String target, int shareType) { // 取消分享回调
                Toast.makeText(mMainActivity, "分享取消", Toast.LENGTH_SHORT).show();

            }
        });

    }
}
