/*
 * Static helpers that build request parameter maps, send them through the model classes' request
 * calls, and turn the string replies into listener calls, stored flags and screen navigation.
 * Activation and create-role reporting run on ThreadPool in a retry loop. Each attempt blocks on a
 * CountDownLatch, and the loop coordinates through the static volatile flag and delay fields
 * below. Auto-login may first renew the access key's expiry, and it always finishes through
 * loginWithAccessKey. Country lists are parsed into CountryManager, and the last good reply is
 * kept under the "base_area" config key as a fallback.
 */
package com.calvalio.common_interface.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.MessageHelper;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.db.AccountDb;
import com.calvalio.base.db.ConfigDb;
import com.calvalio.base.interfaces.ApiCallback;
import com.calvalio.base.interfaces.ApiClient;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.DeviceState;
import com.calvalio.base.utils.ReportUtils;
import com.calvalio.base.utils.ThreadPool;
import com.calvalio.common_interface.model.RenewalResModel;
import com.calvalio.common_interface.thread.ActivateThread;
import com.calvalio.common_interface.thread.CreateRoleThread;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonPresenter {
    /**
     * Set true by createRoleSync when the create-role request returns code "0", and the
     * reportCreateRole loop stops as soon as it sees it. The field is shared by every caller and
     * is reset to false at the start of each reportCreateRole.
     */
    public static volatile boolean roleReported;

    //上报创建角色信息
    public static volatile int roleDelay;

    public static int getRoleDelay() {
        return roleDelay;
    }

    public static boolean isRoleReported() {
        return roleReported;
    }

    /**
     * The setters here return the value they store, so a call can also be used as an expression.
     */
    public static int setRoleDelay(int delay) {
        roleDelay = delay;
        return delay;
    }

    public static boolean setRoleReported(boolean reported) {
        roleReported = reported;
        return reported;
    }

    //激活
    public static volatile boolean activateDone;

    //----------激活
    public static volatile int activateDelay;

    public static boolean isActivateDone() {
        return activateDone;
    }

    public static boolean setActivateDone(boolean done) {
        activateDone = done;
        return done;
    }

    public static int getActivateDelay() {
        return activateDelay;
    }

    public static int setActivateDelay(int delay) {
        activateDelay = delay;
        return delay;
    }

    /**
     * 发送激活网络请求
     */
    public static boolean activateSync() {
        // The latch turns the callback-based request into a blocking call. It is released only in
        // onComplete, so the calling thread waits here until onComplete runs; startActivation
        // calls this from a ThreadPool task.
        final CountDownLatch latch = new CountDownLatch(1);

        new ActivateModel().request(new HashMap<String, Object>() {
            {
                put("bd_info", UpDataModel.bdInfo());
            }
        }, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                BaseResModel baseResModel = new Gson().fromJson(data, BaseResModel.class);
                // Only a parsed body with code "0" counts. It persists the "activate" flag and
                // sets DeviceState.active, so later buildAuthParams calls add device parameters.
                if (baseResModel != null && TextUtils.equals("0", baseResModel.code)) {
                    ConfigDb.getInstance().setFlag("activate");
                    DeviceState.active = true;
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {

            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });

        try {
            // An interruption or any other throwable ends the wait early and is ignored; the
            // result below is read either way.
            latch.await();
        } catch (Throwable unused) {

        }
        // Returns the persisted flag rather than this reply's outcome, so it is also true when an
        // earlier activation already stored the flag.
        return ConfigDb.getInstance().getFlag("activate");
    }

    //----------激活
    public static void startActivation() {
        // Resetting the delay and the flag first makes the first pass run without sleeping. For
        // example, with no stored flag, requests go out at about 0 s, 5 s and 10 s, each waiting
        // for its reply, and ActivateThread is started if the flag is still unset afterwards.
        setActivateDelay(0);
        setActivateDone(false);
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                for (int i = 0; i < 3; i++) {
                    // Re-reading the stored flag on each pass lets a success from the previous
                    // activateSync end the loop before another request is sent.
                    setActivateDone(ConfigDb.getInstance().getFlag("activate"));
                    try {
                        Thread.sleep(getActivateDelay());
                    } catch (Throwable unused) {
                    }
                    if (isActivateDone()) {
                        return;
                    }
                    setActivateDelay(5000);
                    activateSync();
                }
                if (!isActivateDone()) {
                    new ActivateThread().start();
                }
            }
        });
    }

    /**
     * Fresh data is parsed and cached. When parsing throws or the request fails, the last cached
     * "base_area" JSON is loaded instead, with fromCache true so it is not written back.
     */
    public static void fetchCountryList() {
        new CountryListModel().request(new HashMap<String, Object>(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    loadCountryList(data, false);
                } catch (Throwable unused) {
                    try {
                        // A cached copy that also fails to parse is ignored, which leaves
                        // CountryManager unchanged.
                        String cached = ConfigDb.getInstance().getString("base_area");
                        if (!TextUtils.isEmpty(cached)) {
                            loadCountryList(cached, true);
                        }
                    } catch (Throwable ignored) {

                    }
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                try {
                    String cached = ConfigDb.getInstance().getString("base_area");
                    if (!TextUtils.isEmpty(cached)) {
                        loadCountryList(cached, true);
                    }
                } catch (Throwable unused) {

                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the device info string, URL-encoded as UTF-8, to "/api/device/update" on the default
     * hosts. Nothing is sent when the string is empty, the reply is ignored, and encoding or
     * request exceptions are swallowed.
     */
    public static void updateDeviceInfo() {
        try {
            String bdInfo = UpDataModel.bdInfo();
            if (!TextUtils.isEmpty(bdInfo)) {
                Map<String, Object> map = new HashMap<>();
                map.put("bd_info", URLEncoder.encode(bdInfo, "UTF-8"));
                ApiClient.request(map, Arrays.asList(ApiClient.DEFAULT_HOSTS), "/api/device/update", new ApiCallback() {

                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * When checkLoginStatus returns 1002 or 1003, the access key is first sent to RenewalModel,
     * and any non-empty expires in the reply is copied onto model. The login then runs from
     * onComplete whether or not the renewal succeeded. Any other status logs in straight away.
     */
    public static void autoLogin(final UserInfoModel model, final Context context, final LoginCallback listener) {
        boolean needsRenewal = false;
        if (CommonTools.checkLoginStatus(model) == 1002 || CommonTools.checkLoginStatus(model) == 1003) {
            needsRenewal = true;
        }

        if (!needsRenewal) {
            loginWithAccessKey(model, context, listener);
            return;
        }

        Map<String, Object> paramMap = buildAccessParams(model.access_key);
        new RenewalModel().request(paramMap, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    RenewalResModel resModel = new Gson().fromJson(data, RenewalResModel.class);
                    // A reply that fails to parse, including a null result, leaves model.expires
                    // as it was.
                    if (!TextUtils.isEmpty(resModel.expires)) {
                        model.expires = resModel.expires;
                    }
                } catch (Throwable unused) {

                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {

            }

            @Override
            public void onComplete() {
                runAutoLogin(model, context, listener);
            }
        });
    }


    /**
     * Uses the same two keys as buildAuthParams but never adds device parameters.
     */
    public static Map<String, Object> buildAccessParams(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put("access_key", key);
        map.put("version", "3");
        return map;
    }


    /**
     * Expects an object whose "countryList" value is read as a string and parsed again as an
     * object holding a "list" array. For example,
     * {"countryList":"{\"list\":[{\"id\":\"1\",\"cname\":\"A\",\"country_id\":\"9\"}]}"} yields
     * one CountryModel("1","A","9"). Missing item fields become empty strings through optString,
     * while a missing countryList or list throws to the caller.
     */
    public static void parseCountryList(String json, boolean fromCache) throws Throwable {
        JSONArray jsonArray = new JSONObject(new JSONObject(json).getString("countryList")).getJSONArray("list");
        ArrayList<CountryModel> countries = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String id = jsonObject.optString("id");
            String cname = jsonObject.optString("cname");
            String countryId = jsonObject.optString("country_id");
            countries.add(new CountryModel(id, cname, countryId));
        }
        // An empty list changes nothing: the manager keeps its old list and the cache is not
        // overwritten.
        if (countries.size() > 0) {
            CountryManager.getInstance().setCountryList(countries);
            if (!fromCache) {
                ConfigDb.getInstance().putString("base_area", json);
            }
        }
    }


    public static void loadCountryList(String json, boolean fromCache) throws Throwable {
        parseCountryList(json, fromCache);
    }


    public static void runAutoLogin(UserInfoModel userInfoModel, Context context, LoginCallback listener) {
        loginWithAccessKey(userInfoModel, context, listener);
    }


    /**
     * Sends the access key, plus device parameters once activated, to AutoLoginModel and maps the
     * reply onto the listener. Code "0" is success. Codes 500001, 500031, and 500051 with a
     * message remove the stored account and open a route instead of calling onLoginFailure. 500081
     * calls neither, and any other code calls onLoginFailure with false. listener.onComplete runs
     * from the request's onComplete.
     */
    public static void loginWithAccessKey(final UserInfoModel model, final Context context, final LoginCallback listener) {
        Map<String, Object> params = buildAuthParams(model.access_key);

        new AutoLoginModel().request(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    UserInfoModel userInfoModel = new Gson().fromJson(data, UserInfoModel.class);
                    // login_type is copied from the request model because the 500031 branch below
                    // checks the reply's login_type against "3".
                    userInfoModel.login_type = model.login_type;

                    if (TextUtils.equals("0", userInfoModel.code)) {
                        DeviceState.active = true;
                        // Only a reply with a non-empty uid and access_key is stored, saved as
                        // userInfoModel.clone() under its uid.
                        if (canSaveUser(userInfoModel)) {
                            AccountDb.getInstance(context).saveAccount(userInfoModel.uid, userInfoModel.clone());
                        }
                        listener.onLoginSuccess(userInfoModel);
                        return;
                    }

                    // Set before the branches, so every route model and onLoginFailure receive the
                    // message built from server_message, message and code.
                    userInfoModel.custom_message = MessageHelper.getCustomMessage(userInfoModel.server_message, userInfoModel.message, userInfoModel.code);
                    if (TextUtils.equals("500001", userInfoModel.code)) {
                        // The report uses the original model's code, message and login status, not
                        // the reply's.
                        ReportUtils.report("login", "auto_login", "0", model, model.code, model.message, model.login_type, CommonTools.checkLoginStatusForRenewal3(model), CommonTools.checkLoginStatusForRenewal2(model), "0");
                        AccountDb.getInstance(context).removeAccount(model.uid);
                        Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity").withParcelable("model", userInfoModel).navigation();

                    } else if (TextUtils.equals("500031", userInfoModel.code)) {
                        ReportUtils.report("login", "auto_login", "0", model, model.code, model.message, model.login_type, CommonTools.checkLoginStatusForRenewal3(model), CommonTools.checkLoginStatusForRenewal2(model), "0");
                        AccountDb.getInstance(context).removeAccount(model.uid);
                        // Login type "3" selects a different route from all other types.
                        if (TextUtils.equals(userInfoModel.login_type, "3")) {
                            Router.getInstance().build("/gsc_three_no_account_library/AppleThreeNoBindActivity").withParcelable("model", userInfoModel).navigation();
                        } else {
                            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity").withParcelable("model", userInfoModel).navigation();
                        }
                    } else if (TextUtils.equals("500051", userInfoModel.code) && !TextUtils.isEmpty(userInfoModel.message)) {
                        ReportUtils.report("login", "auto_login", "0", model, model.code, model.message, model.login_type, CommonTools.checkLoginStatusForRenewal3(model), CommonTools.checkLoginStatusForRenewal2(model), "0");
                        AccountDb.getInstance(context).removeAccount(model.uid);
                        if (ReportUtils.isAccountLogin(model.login_type)) {
                            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                                    .withString("anti_msg", userInfoModel.message)
                                    .withString("anti_type", "anti_ban").navigation();
                        } else {
                            Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity")
                                    .withString("key_from", "key_from_login")
                                    .withParcelable("model", model)
                                    .withString("anti_msg", userInfoModel.message)
                                    .withString("anti_type", "anti_ban").navigation();
                        }
                    } else if (!TextUtils.equals("500081", userInfoModel.code)) {
                        listener.onLoginFailure(userInfoModel, false);
                    }
                } catch (Throwable unused) {
                    // Any throwable while handling the reply, including a null parse result,
                    // becomes failure code -11 with a fixed network-error message, passed with
                    // true as the second argument.
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.custom_message = "网络异常，请重试";
                    userInfoModel.code = "-11";
                    listener.onLoginFailure(userInfoModel, true);
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.custom_message = errorMsg;
                userInfoModel.code = String.valueOf(code);

                // The second argument is false only when the failure has no message and code 0;
                // every other failure passes true.
                if (TextUtils.isEmpty(errorMsg) && code == 0) {
                    listener.onLoginFailure(userInfoModel, false);
                } else {
                    listener.onLoginFailure(userInfoModel, true);
                }
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
    }

    /**
     * @param userId     账户ID
     * @param serverId   区服id
     * @param serverName 区服名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     */
    public static void reportZone(String userId, String serverId, String serverName, String roleId, String roleName) {
        // Every value goes through params2Str before sending. The reply and any failure are
        // ignored, so the call is fire-and-forget.
        Map<String, Object> map = new HashMap<>();
        map.put("server_id", CommonTools.params2Str(serverId));
        map.put("server_name", CommonTools.params2Str(serverName));
        map.put("role_id", CommonTools.params2Str(roleId));
        map.put("role_name", CommonTools.params2Str(roleName));
        map.put("user_id", CommonTools.params2Str(userId));
        new NotifyZoneModel().request(map, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(String errorMsg, int code) {

            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Null-safe: returns false for a null model or for an empty uid or access_key.
     */
    public static boolean canSaveUser(UserInfoModel userInfoModel) {
        return isUserValid(userInfoModel);
    }


    public static boolean isUserValid(UserInfoModel userInfoModel) {
        return userInfoModel != null && !TextUtils.isEmpty(userInfoModel.uid) && !TextUtils.isEmpty(userInfoModel.access_key);
    }

    /**
     * 登陆进行中的参数拼装
     */
    public static Map<String, Object> buildAuthParams(String access_key) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", access_key);
        params.put("version", "3");
        // Device parameters are added only once the "activate" flag is stored, for example after
        // activateSync succeeds.
        if (ConfigDb.getInstance().getFlag("activate")) {
            DeviceState.addDeviceParams(params);
        }
        return params;
    }

    public static void reportCreateRole(String roleName, String roleId) {
        // Reset so that the first pass sends immediately. Passes send at about 0 s, 5 s and 10 s.
        // Because createRoleSync sets roleReported directly, a success on any pass is seen at the
        // next check, and CreateRoleThread starts only when all three passes fail.
        setRoleDelay(0);
        setRoleReported(false);
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("role", CommonTools.params2Str(roleName));
        map.put("role_id", CommonTools.params2Str(roleId));

        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                for (int i = 0; i < 3; i++) {
                    try {
                        Thread.sleep(getRoleDelay());
                    } catch (Throwable unused) {
                    }
                    if (isRoleReported()) {
                        return;
                    }
                    setRoleDelay(5000);
                    createRoleSync(map);
                }
                if (!isRoleReported()) {
                    new CreateRoleThread(roleName, roleId).start();
                }
            }
        });
    }

    /**
     * Sends the role map to CreateRoleModel and blocks on the latch until onComplete runs. Returns
     * roleReported, which a code "0" reply sets to true and which otherwise keeps its earlier
     * value.
     */
    public static boolean createRoleSync(Map<String, Object> map) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new CreateRoleModel().request(map, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                BaseResModel baseResModel = new Gson().fromJson(data, BaseResModel.class);

                if (baseResModel != null && TextUtils.equals("0", baseResModel.code)) {
                    setRoleReported(true);
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {

            }

            @Override
            public void onComplete() {
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await();
        } catch (Throwable ignored) {
        }
        return isRoleReported();
    }

    /**
     * 获取公告列表
     */
    public static void fetchNotices(final ResultCallback listener) {
        // No parameters are sent. A failed request is reported as onSuccess with an empty string,
        // so listeners see "" for failure; onFailure is never called here.
        Map<String, Object> paramMap = new HashMap<>();
        new NoticeListModel().request(paramMap, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                listener.onSuccess("");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取订单列表
     */
    public static void fetchOrderResume(UserInfoModel model, String queryPeriod, String pageToken, final ResultCallback listener) {
        // Failure is likewise delivered as onSuccess(""). model must be non-null, since
        // buildResumeParams reads its uid and access_key.
        Map<String, Object> paramMap = buildResumeParams(queryPeriod, pageToken, model);

        new OrderResumeModel().request(paramMap, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                listener.onSuccess("");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The argument order differs from fetchOrderResume's: period, then page token, then model.
     */
    public static Map<String, Object> buildResumeParams(String period, String page, UserInfoModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", model.uid);
        map.put("access_key", model.access_key);
        map.put("query_period", period);
        map.put("page_token", page);
        return map;
    }
}
