/*
 * The SDK's facade for the game: hands the application to the SDK parts that keep a context, runs
 * init (UpDataModel, the server config, then activation, device info and share config through the
 * router's ICommonService), logs in the newest stored account (or, with none, a test account through
 * the sign-in stand-in), keeps a heartbeat going while logged in and online, and sends orders,
 * account closing, role and zone reports to the server. Agreements open in a CommonWebView dialog
 * over the current activity (the one given to init or to appOnline), and images go to the system
 * share sheet. Every listener hears back on the main thread.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.toast.ToastUtils;
import com.base.commonlib.udid.IdEnvironmentManager;
import com.base.router.launcher.Router;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.TimeProvider;
import com.calvalio.base.annotations.RequestParam;
import com.calvalio.base.db.AccountDb;
import com.calvalio.base.db.ConfigDb;
import com.calvalio.base.interfaces.ApiCallback;
import com.calvalio.base.interfaces.ApiClient;
import com.calvalio.base.interfaces.ConfigCallback;
import com.calvalio.base.interfaces.HttpHelper;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.common_interface.interfaces.CommonPresenter;
import com.calvalio.login.AccountLogin;
import com.calvalio.webcontainer.CommonWebView;
import com.dorrelix.net.SharePresenter;
import com.dorrelix.util.SharedPreferencesProvider;
import com.http.lib.exception.HttpException;
import com.jallevan.net.ConfigPresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GSCPubCommon {

    public static final long HEART_PERIOD_MS = 60 * 1000;
    /**
     * Heartbeat reply codes: the account is no longer valid, or its play-time limit is reached.
     */
    public static final int CODE_ACCOUNT_INVALID = -101;
    public static final int CODE_EXIT_LIMIT = -201;
    /**
     * A reply that is not a JSON object, or a code that is not a number.
     */
    public static final int CODE_BAD_REPLY = -10001;

    private static GSCPubCommon instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private ExitCallbackListener exitListener;
    private AccountCallBackListener accountListener;
    private volatile boolean heartOn;
    private volatile boolean online = true;

    private GSCPubCommon(Context context) {
        this.context = context;
    }

    /**
     * Runs from Application.onCreate, before any other call: every part that keeps a context gets
     * the application here.
     */
    public static void applicationAttach(Application application) {
        ToastUtils.init(application);
        IdEnvironmentManager.init(application);
        Router.init(application);
        ConfigDb.init(application);
        SharedPreferencesProvider.init(application);
        DeviceUtil.init(application);
        instance = new GSCPubCommon(application);
    }

    public static GSCPubCommon getInstance() {
        return instance;
    }

    /**
     * Fills UpDataModel, loads the server config, and once it is loaded activates the device,
     * sends the device info and loads the share config; initListener fails only when the router
     * has no ICommonService.
     */
    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     final InitCallbackListener initListener, ExitCallbackListener exitListener) {
        activityRef = new WeakReference<>(activity);
        this.exitListener = exitListener;
        UpDataModel.init(activity, merchantId, appId, serverId, appKey);
        ConfigPresenter.getConfig(new ConfigCallback() {
            @Override
            public void onSuccess(String data) {
                final ICommonService service = commonService();
                if (service != null) {
                    service.activate();
                    CommonPresenter.updateDeviceInfo();
                    SharePresenter.getCDNConfig(true);
                    SharePresenter.getShareConfig();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (service != null) {
                            initListener.onSuccess();
                        } else {
                            initListener.onFailed();
                        }
                    }
                });
            }
        });
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    /**
     * Logs the newest stored account in again; with none stored, the sign-in stand-in signs a test
     * account in first, and that account goes the same way.
     */
    public void login(final CallbackListener listener) {
        final LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess(final UserInfoModel model) {
                UpDataModel.setInfo(model);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", model.uid);
                        bundle.putString("username", model.username);
                        bundle.putString("access_token", model.access_key);
                        bundle.putString("expire_times", model.expires);
                        listener.onSuccess(bundle);
                    }
                });
            }

            @Override
            public void onLoginFailure(UserInfoModel model, final boolean netError) {
                final BSGameSdkError error = new BSGameSdkError(errorCode(model.code), model.custom_message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netError) {
                            listener.onError(error);
                        } else {
                            listener.onFailed(error);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        };

        UserInfoModel account = AccountDb.getInstance(context).getLastAccount();
        if (account != null) {
            commonService().doAutoLogin(account, context, loginCallback);
            return;
        }
        AccountLogin.login(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfoModel model) {
                commonService().doAutoLogin(model, context, loginCallback);
            }

            @Override
            public void onLoginFailure(UserInfoModel model, boolean netError) {
                loginCallback.onLoginFailure(model, netError);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Beats at once, then every HEART_PERIOD_MS while logged in and online.
     */
    public void startHeart(Activity activity) {
        heartOn = true;
        mainHandler.removeCallbacks(heartBeat);
        mainHandler.post(heartBeat);
    }

    public void stopHeart(Activity activity) {
        heartOn = false;
        mainHandler.removeCallbacks(heartBeat);
    }

    /**
     * The activity is in front again: it becomes the current one, and a paused heartbeat beats
     * again at once.
     */
    public void appOnline(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (!online) {
            online = true;
            if (heartOn) {
                mainHandler.post(heartBeat);
            }
        }
    }

    public void appOffline(Activity activity) {
        online = false;
        mainHandler.removeCallbacks(heartBeat);
    }

    public void appDestroy(Activity activity) {
        stopHeart(activity);
        if (activityRef.get() == activity) {
            activityRef = new WeakReference<>(null);
        }
    }

    private final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            if (!heartOn || !online || TextUtils.isEmpty(UpDataModel.getAccess_key())) {
                return;
            }
            send("/api/client/heartbeat", new HashMap<String, Object>(), new Reply() {
                @Override
                void onReply(int code, JSONObject reply) {
                    // A reply that comes after the heartbeat was stopped is no longer news.
                    if (!heartOn) {
                        return;
                    }
                    if (code == CODE_ACCOUNT_INVALID) {
                        stopHeart(null);
                        accountListener.onAccountInvalid();
                    } else if (code == CODE_EXIT_LIMIT) {
                        stopHeart(null);
                        exitListener.onExit();
                    }
                }

                @Override
                void onNetError(BSGameSdkError error) {

                }
            });
            mainHandler.postDelayed(this, HEART_PERIOD_MS);
        }
    };

    /**
     * The SDK takes userId as the role's name.
     */
    public void createRole(String userId, String roleId) {
        commonService().createRole(userId, roleId);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        commonService().notifyZone(UpDataModel.getUid(), serverId, serverName, roleId, roleName);
    }

    /**
     * Sends the order's @RequestParam fields; a reply with code 0 carries the server's order_no.
     * serverId is sent as UpDataModel's server_id, which init set.
     */
    public void pay(long uid, String username, String roleName, String serverId, int totalFee, int star,
                    final String outTradeNo, String goodsName, String goodsDes, String extensionInfo,
                    String notifyUrl, String orderSign, final OrderCallbackListener listener) {
        OrderReqModel order = new OrderReqModel();
        order.setOrigin_uid(String.valueOf(uid));
        order.setUsername(username);
        order.setRole(roleName);
        order.setMoney(totalFee);
        order.setGame_money(star);
        order.setOut_trade_no(outTradeNo);
        order.setProduct_name(goodsName);
        order.setProduct_desc(goodsDes);
        order.setExtension_info(extensionInfo);
        order.setNotify_url(notifyUrl);
        order.setOrder_sign(orderSign);

        send("/api/client/order.create", requestParams(order), new Reply() {
            @Override
            void onReply(int code, JSONObject reply) {
                if (code == 0) {
                    listener.onSuccess(outTradeNo, reply.optString("order_no"));
                } else {
                    listener.onFailed(outTradeNo, new BSGameSdkError(code, reply.optString("message")));
                }
            }

            @Override
            void onNetError(BSGameSdkError error) {
                listener.onError(outTradeNo, error);
            }
        });
    }

    /**
     * Hands the reply's "data" JSON to onSuccess as the Bundle's "data".
     */
    public void closeAccountWithUserInfo(String userInfo, final CallbackListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_info", userInfo);
        send("/api/client/account.close", params, new Reply() {
            @Override
            void onReply(int code, JSONObject reply) {
                if (code == 0) {
                    // The closed account can't log in again: it leaves the store, so the next
                    // login signs in anew.
                    AccountDb.getInstance(context).removeAccount(UpDataModel.getUid());
                    Bundle bundle = new Bundle();
                    bundle.putString("data", reply.optString("data"));
                    listener.onSuccess(bundle);
                } else {
                    listener.onFailed(new BSGameSdkError(code, reply.optString("message")));
                }
            }

            @Override
            void onNetError(BSGameSdkError error) {
                listener.onError(error);
            }
        });
    }

    public void showAgreementWithLicence(CallbackListener listener) {
        showAgreement("gsc_agreement_licence_url", listener);
    }

    public void showAgreementWithPrivacy(CallbackListener listener) {
        showAgreement("gsc_agreement_privacy_url", listener);
    }

    /**
     * Opens the page whose path the string resource urlName holds, on the first default host, in
     * a dialog over the current activity; the page's close button closes the dialog.
     */
    private void showAgreement(final String urlName, final CallbackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity == null || ApiClient.DEFAULT_HOSTS.length == 0) {
                    listener.onFailed(new BSGameSdkError(-1, "no activity or host to show the agreement"));
                    return;
                }
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
                final CommonWebView webView = new CommonWebView(activity);
                webView.setCommonWebViewCloseListener(new CommonWebView.CommonWebViewCloseListener() {
                    @Override
                    public void onCloseRequested() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        webView.destroy();
                    }
                });
                dialog.setContentView(webView);
                dialog.show();
                int pathId = activity.getResources().getIdentifier(urlName, "string", activity.getPackageName());
                webView.loadUrl(ApiClient.DEFAULT_HOSTS[0] + activity.getString(pathId));
                listener.onSuccess(new Bundle());
            }
        });
    }

    public String getSdkDeviceId(Context context) {
        return UpDataModel.udid();
    }

    public String getChannelId(Context context) {
        return UpDataModel.getChannel_id();
    }

    /**
     * Starts the system share sheet with the image file, the title as subject and the
     * description as text; the file is handed over through the app's FileProvider.
     */
    public void share(final Activity activity, final ShareParamImage param, final ShareLisener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                File file = param.getImage().getFile();
                Uri uri = null;
                if (file.isFile()) {
                    try {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".gsc.fileprovider", file);
                    } catch (IllegalArgumentException e) {
                        // the file lies outside the paths that gsc_share_paths gives the provider
                    }
                }
                if (uri == null) {
                    listener.onFailure(param.getTarget(), param.getShareType(), "no image file to share: " + file);
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.putExtra(Intent.EXTRA_SUBJECT, param.getTitle());
                send.putExtra(Intent.EXTRA_TEXT, param.getDescription());
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(send, param.getTitle()));
                listener.onSuccess(param.getTarget(), param.getShareType());
            }
        });
    }

    private static ICommonService commonService() {
        return Router.getInstance().navigation(ICommonService.class);
    }

    /**
     * The model's @RequestParam fields by their parameter names.
     */
    private static Map<String, Object> requestParams(Object model) {
        Map<String, Object> params = new HashMap<>();
        for (Field field : model.getClass().getFields()) {
            RequestParam param = field.getAnnotation(RequestParam.class);
            if (param != null) {
                try {
                    params.put(param.name(), field.get(model));
                } catch (IllegalAccessException ignored) {
                    // getFields gives public fields only
                }
            }
        }
        return params;
    }

    private static int errorCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return CODE_BAD_REPLY;
        }
    }

    private void send(String path, Map<String, Object> params, Reply reply) {
        HttpHelper.request(params, TimeProvider.getInstance().currentCommonNetList(), path, reply);
    }

    /**
     * Reads a server reply on OkHttp's thread and hands it on on the main thread: onReply with the
     * reply's code as a number, or onNetError when no reply came or it is not a JSON object.
     */
    private abstract class Reply extends ApiCallback {

        abstract void onReply(int code, JSONObject reply);

        abstract void onNetError(BSGameSdkError error);

        @Override
        public void onSuccess(Request request, String response) {
            final JSONObject reply;
            try {
                reply = new JSONObject(response);
            } catch (JSONException e) {
                netError(new BSGameSdkError(CODE_BAD_REPLY, ErrorMessage.build("", "", String.valueOf(CODE_BAD_REPLY))));
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReply(errorCode(reply.optString("code")), reply);
                }
            });
        }

        @Override
        public void onError(Request request, HttpException e) {
            netError(new BSGameSdkError(e.getErrorCode(), ErrorMessage.fromException(e)));
        }

        private void netError(final BSGameSdkError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNetError(error);
                }
            });
        }
    }
}
