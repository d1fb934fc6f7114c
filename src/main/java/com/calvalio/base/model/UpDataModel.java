/*
 * Keeps process-wide request parameters in static fields, so every caller shares them and no state
 * lives in instances. init fills the merchant, app, game and server identifiers from its
 * arguments. It also reads the paid-game flag, SDK type, distributor channel and extension text
 * from manifest metadata and asset files, so anything read before init holds the declared default
 * or null. Login state is pushed in later through setInfo and removed with clearUidAndAK. The
 * other static methods fetch device attributes from DeviceUtil, mostly through
 * CommonTools.params2Str, and defaultQueryString joins some of the stored values into a query
 * string.
 */
package com.calvalio.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.calvalio.base.annotations.RequestParam;
import com.calvalio.base.TimeProvider;
import com.calvalio.base.utils.CommonTools;

public class UpDataModel implements Cloneable {
    public UpDataModel() {
    }
    /**
     * Null until init or setMerchant_id runs; app_id, game_id and server_id likewise have no
     * default.
     */
    @RequestParam(name = "merchant_id")
    public static String merchant_id;

    @RequestParam(name = "access_key")
    public static String access_key;
    /**
     * uid starts empty and access_key starts null; setInfo with a user copies both, while
     * setInfo(null) and clearUidAndAK set both to the empty string.
     */
    @RequestParam(name = "uid")
    public static String uid = "";
    @RequestParam(name = "sdk_ver")public static String sdk_ver = "4.9.1";
    public static String sdk_name = "CGameSdk";
    /**
     * The default "1" is replaced by init with the distributor value, which itself falls back to
     * "1" when the asset is missing or empty.
     */
    @RequestParam(name = "channel_id")public static String channel_id = "1";
    @RequestParam(name = "platform")public static String platform = "3";

    @RequestParam(name = "app_id")
    public static String app_id;

    @RequestParam(name = "game_id")
    public static String game_id;

    @RequestParam(name = "server_id")
    public static String server_id;

    @RequestParam(name = "version")
    public static String version = "1";
    @RequestParam(name = "sdk_type")
    public static String sdk_type = "1";
    @RequestParam(name = "sdk_log_type")
    public static String sdk_log_type = "1";

    @RequestParam(name = "ad_info")public static String ad_info;
    @RequestParam(name = "package_type")
    public static String package_type;

    @RequestParam(name = "ad_ext")public static String ad_ext;


    @RequestParam(name = "current_env")
    public static String current_env = "0";


    /**
     * Passed to init, but unlike the identifiers around it, it has no request parameter name.
     */
    public static String appKey;

    @RequestParam(name = "cloudgame_platform")
    public static String cloudgame_platform;

    @RequestParam(name = "platform_type")public static String platform_type = "3";

    /**
     * None of these has a request parameter name, and init does not touch them, so they keep their
     * defaults until a caller assigns them.
     */
    public static String role = "";
    public static String roleId;
    public static String cpServerId;
    public static String cpServerName;
    public static String wxappid;

    /**
     * Set by init from the BSGameSdk_PaidGame metadata; it is false when that entry is missing or
     * is not a Boolean.
     */
    public static boolean isPaidGame;
    public static String key;

    /**
     * Must run before the getters are relied on, because it is the only place the identifiers and
     * file-derived values are loaded. Calling it again overwrites every value it sets, including
     * channel_id and sdk_type that callers may have changed in between.
     */
    public static void init(Context context, String merchant_id, String app_id,
        String server_id, String appKey) {
        setMerchant_id(merchant_id);
        setApp_id(app_id);
        // game_id receives the app_id argument, so both parameters hold the same value right after
        // init.
        setGame_id(app_id);
        setServer_id(server_id);
        UpDataModel.appKey = appKey;
        UpDataModel.isPaidGame = readPaidGameFlag(context);
        setChannel_id(CommonTools.params2Str(readDistributor(context)));
        setSdk_type(CommonTools.params2Str(readSdkType(context)));

        // ext.txt is read once, and the same text feeds both ad_info and ad_ext.
        String extInfo = readExtInfo(context);
        setAd_info(CommonTools.params2Str(extInfo));
        setAd_ext(CommonTools.params2Str(extInfo));
    }

    /**
     * Returns the BSGameSdk_Type metadata as text. A String is returned unchanged, even when
     * empty, and an Integer such as 2 becomes "2". Any other type, a missing entry or a thrown
     * error yields "1".
     */
    public static String readSdkType(Context context) {
        try {
            Object value = CommonTools.readApplicationMeta(context, "BSGameSdk_Type");
            if (value != null) {
                if (value instanceof String) {
                    return (String) value;
                }
                if (value instanceof Integer) {
                    return value + "";
                }
            }
        } catch (Throwable e) {
        }
        return "1";
    }

    /**
     * Uses distributor.txt from the assets when it has content; null, empty text or any thrown
     * error gives "1".
     */
    public static String readDistributor(Context context) {
        try {
            String id = CommonTools.getAssets(context, "distributor.txt");
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Throwable e) {
        }

        return "1";
    }

    /**
     * Unlike the other readers, it has no try/catch or fallback of its own, so init receives
     * whatever getAssetsOldWay returns.
     */
    public static String readExtInfo(Context context) {
        return CommonTools.getAssetsOldWay(context, "ext.txt");
    }

    public static String getGame_id() {
        return game_id;
    }

    public static void setGame_id(String mgame_id) {
        game_id = mgame_id;
    }

    public static String getSdk_type() {
        return sdk_type;
    }

    public static void setSdk_type(String msdk_type) {
        sdk_type = msdk_type;
    }

    public static String getMerchant_id() {
        return merchant_id;
    }


    public static String getAd_info() {
        return ad_info;
    }

    public static void setAd_info(String mad_info) {
        ad_info = mad_info;
    }

    public static String getAccess_key() {
        return access_key;
    }

    public static void setAccess_key(String access_key) {
        UpDataModel.access_key = access_key;
    }

    public static String getApp_id() {
        return app_id;
    }

    public static String getCurrent_env() {
        return current_env;
    }

    public static void setCurrent_env(String mcurrent_env) {
        current_env = mcurrent_env;
    }


    public static String getServer_id() {
        return server_id;
    }

    public static String getSdk_log_type() {
        return sdk_log_type;
    }

    public static void setSdk_log_type(String msdk_log_type) {
        sdk_log_type = msdk_log_type;
    }

    public static String getPackage_type() {
        return package_type;
    }

    public static void setPackage_type(String mpackage_type) {
        package_type = mpackage_type;
    }

    public static String getAd_ext() {
        return ad_ext;
    }

    public static void setAd_ext(String mad_ext) {
        ad_ext = mad_ext;
    }

    public static void setMerchant_id(String mmerchant_id) {
        merchant_id = mmerchant_id;
    }

    public static String getSdk_ver() {
        return sdk_ver;
    }

    public static void setSdk_ver(String sdk_ver) {
        UpDataModel.sdk_ver = sdk_ver;
    }

    public static String getSdk_name() {
        return sdk_name;
    }

    public static void setSdk_name(String sdk_name) {
        UpDataModel.sdk_name = sdk_name;
    }

    public static String getChannel_id() {
        return channel_id;
    }

    public static void setChannel_id(String channel_id) {
        UpDataModel.channel_id = channel_id;
    }

    public static String getPlatform() {
        return platform;
    }

    public static void setPlatform(String platform) {
        UpDataModel.platform = platform;
    }

    public static String getPlatform_type() {
        return platform_type;
    }

    public static void setPlatform_type(String platform_type) {
        UpDataModel.platform_type = platform_type;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        UpDataModel.version = version;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        UpDataModel.uid = uid;
    }

    public static void setApp_id(String app_id) {
        UpDataModel.app_id = app_id;
    }

    public static void setServer_id(String server_id) {
        UpDataModel.server_id = server_id;
    }

    public static String getCloudgame_platform() {
        return cloudgame_platform;
    }

    public static void setCloudgame_platform(String cloudgame_platform) {
        UpDataModel.cloudgame_platform = cloudgame_platform;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        UpDataModel.roleId = roleId;
    }

    public static String getCpServerId() {
        return cpServerId;
    }

    public static void setCpServerId(String cpServerId) {
        UpDataModel.cpServerId = cpServerId;
    }

    public static String getCpServerName() {
        return cpServerName;
    }

    public static void setCpServerName(String cpServerName) {
        UpDataModel.cpServerName = cpServerName;
    }

    /**
     * Some static methods also carry a request parameter name alongside the fields, so a value
     * such as version_code is fetched from DeviceUtil each time the method is called rather than
     * stored.
     */
    @RequestParam(name = "version_code")
    public static String versionCode() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getAppVersionCode(ValueType.CACHE));
    }

    @RequestParam(name = "app_ver")
    public static String versionName() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getAppVersionName(ValueType.CACHE));
    }

    /**
     * The accessors without an annotation follow the same pattern: they ask DeviceUtil with
     * ValueType.CACHE and normalize the result with params2Str.
     */
    public static String brand() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getBrand(ValueType.CACHE));
    }

    public static String androidId() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getAndroId(ValueType.CACHE));
    }

    public static String model() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getModel(ValueType.CACHE));
    }

    public static String dp() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getDensityInfo(ValueType.CACHE));
    }

    @RequestParam(name = "apk_sign")
    public static String apkSign() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getAPKSign(ValueType.CACHE));
    }

    public static String mac() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getWifiMac(ValueType.CACHE));
    }

    /**
     * oaid and udid call DeviceUtil without a ValueType argument.
     */
    public static String oaid() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getOaid());
    }

    @RequestParam(name = "udid")
    public static String udid() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getUdid());
    }

    @RequestParam(name = "cur_buvid")
    public static String curBuvid() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getBuvidV2(ValueType.CACHE));
    }

    @RequestParam(name = "old_buvid")
    public static String oldBuvid() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getBuvidV1(ValueType.CACHE));
    }

    @RequestParam(name = "bd_id")
    public static String bdid() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getBdid(ValueType.CACHE));
    }

    public static String isRoot() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getIsRoot(ValueType.CACHE));
    }

    public static String supportAbis() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getCPU_ABIS(ValueType.CACHE));
    }

    /**
     * Passes ValueType.RT, where the neighbouring accessors pass CACHE.
     */
    public static String net() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getNetworkType(ValueType.RT));
    }

    public static String imei() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getDeviceId(ValueType.CACHE));
    }

    public static String osVer() {
        return CommonTools.params2Str(DeviceUtil.getInstance().getOsVer(ValueType.CACHE));
    }


    /**
     * Maps the SIM operator name to a code. The three exact names below give "2", "1" and "3", and
     * anything else gives "5". If the lookup throws, operatorName keeps "UNKNOWN" and the switch
     * is skipped.
     */
    public static String operators() {
        String operatorName = "UNKNOWN";
        try {
            operatorName = DeviceUtil.getInstance().getSimOperatorName(ValueType.RT);
        } catch (Throwable e) {
        }
        try {
            // A null name makes equals throw, and the catch below turns that into the "5" result
            // as well.
            if (!operatorName.equals("UNKNOWN")) {
                switch (operatorName) {
                    case "中国联通":
                        return "2";
                    case "中国移动":
                        return "1";
                    case "中国电信":
                        return "3";
                }
            }
        } catch (Throwable e) {
        }
        return "5";
    }

    /**
     * Returned as DeviceUtil gives it, without params2Str, unlike the other device accessors.
     */
    public static String bdInfo() {
        return DeviceUtil.getInstance().getDeviceInfo();
    }

    /**
     * Only a Boolean entry counts; a string "true" or an integer 1 returns false, as does any
     * exception.
     */
    public static boolean readPaidGameFlag(Context context) {
        try {
            Object bValue = CommonTools.readApplicationMeta(context, "BSGameSdk_PaidGame");
            if (bValue != null && bValue instanceof Boolean) {
                return (Boolean) bValue;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Copies uid and access_key from the user model; a null model clears both to the empty string,
     * the same result as clearUidAndAK.
     */
    public static void setInfo(UserInfoModel info) {
        if (info != null) {
            setUid(info.uid);
            setAccess_key(info.access_key);
        } else {
            setUid("");
            setAccess_key("");
        }
    }

    public static void clearUidAndAK() {
        setUid("");
        setAccess_key("");
    }

    /**
     * Builds a fixed-order query string from the stored values with no URL encoding, and a null
     * getter value is appended as the text "null". For app_id "100", merchant_id "5" and server_id
     * "7", the result starts game_id=100&merchant_id=5&server_id=7&version=1.
     */
    public static String defaultQueryString() {
        StringBuilder builder = new StringBuilder();
        builder.append("game_id=").append(getApp_id());
        builder.append("&merchant_id=").append(getMerchant_id());
        builder.append("&server_id=").append(getServer_id());
        // version and net are literals here, not the version field or net(), so setVersion does
        // not change this string.
        builder.append("&version=1");
        builder.append("&timestamp=").append(TimeProvider.getInstance().getTimestamp());
        builder.append("&sdk_log_type=").append(getSdk_log_type());
        builder.append("&net=0");
        return builder.toString();
    }
}
