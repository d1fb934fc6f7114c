/*
 * Reads the device and app values that go with each request: from Build, the system settings and
 * services, the PackageManager, and the udid/buvid stores. init hands it the application context.
 * A value asked for with ValueType.CACHE is read once and kept; RT reads it anew. A value that
 * can't be read is the empty string (and is not kept).
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.commonlib.buvid.HwIdHelper;
import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.logger.Logger;
import com.base.commonlib.udid.IdEnvironmentManager;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every getter passes a short key and a reader lambda to value(), the one place that applies the
 * caching rule and turns a null or a thrown error into the empty string. The single shared
 * instance needs init to set its context before any reader that uses the context runs; until then
 * those readers are handed null. getDeviceInfo collects most getters into one JSON object whose
 * keys are the same short names the cache uses. A value kept once under CACHE is returned for the
 * rest of the process.
 */
public class DeviceUtil {
    public static final String TAG = "DeviceUtil";
    /**
     * A file at any of these paths counts as root; the check is file existence only, so a su
     * binary anywhere else reads as "0".
     */
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private static DeviceUtil instance;
    private Context context;
    /**
     * Keyed by the names given to value(); a concurrent map, because the getters are not
     * synchronized and may read and write it at the same time.
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Lets a reader throw anything, since value() catches every Throwable and answers "".
     */
    private interface Reader {
        String read(Context context) throws Throwable;
    }

    public static synchronized DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when there is no application context; a later init
        // replaces the context but leaves cached values as they were.
        getInstance().context = app != null ? app : context;
    }

    private String value(String key, ValueType type, Reader reader) {
        String cached = cache.get(key);
        // A cached entry counts only for CACHE. RT never writes the cache, so an RT read does not
        // change what a later CACHE read returns.
        if (type == ValueType.CACHE && cached != null) {
            return cached;
        }
        try {
            String value = reader.read(context);
            // A null answer becomes "", and under CACHE that "" is kept, so a null is not asked
            // for again.
            value = value == null ? "" : value;
            if (type == ValueType.CACHE) {
                cache.put(key, value);
            }
            return value;
        } catch (Throwable e) {
            Logger.e(TAG, "Can't read " + key + ": " + e);
            return "";
        }
    }

    /**
     * Flags 0 is enough for the version fields; GET_SIGNATURES is needed only for the signing
     * certificate.
     */
    private static PackageInfo packageInfo(Context c, int flags) throws PackageManager.NameNotFoundException {
        return c.getPackageManager().getPackageInfo(c.getPackageName(), flags);
    }

    public String getAppVersionCode(ValueType type) {
        return value("version_code", type, c -> String.valueOf(packageInfo(c, 0).versionCode));
    }

    public String getAppVersionName(ValueType type) {
        return value("app_ver", type, c -> packageInfo(c, 0).versionName);
    }

    public String getBrand(ValueType type) {
        return value("brand", type, c -> Build.BRAND);
    }

    public String getModel(ValueType type) {
        return value("model", type, c -> Build.MODEL);
    }

    public String getOsVer(ValueType type) {
        return value("os_ver", type, c -> Build.VERSION.RELEASE);
    }

    public String getAndroId(ValueType type) {
        return value("android_id", type, c -> HwIdHelper.getAndroidId(c));
    }

    public String getDeviceId(ValueType type) {
        return value("imei", type, c -> HwIdHelper.getImei(c));
    }

    public String getWifiMac(ValueType type) {
        return value("mac", type, c -> HwIdHelper.getMac(c));
    }

    /**
     * Screen width*height*density dpi.
     */
    public String getDensityInfo(ValueType type) {
        return value("dp", type, c -> {
            DisplayMetrics dm = c.getResources().getDisplayMetrics();
            // For example 1080 by 2340 pixels at 440 dpi gives "1080*2340*440".
            return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.densityDpi;
        });
    }

    /**
     * MD5 (hex) of the app's first signing certificate.
     */
    @SuppressWarnings("deprecation")
    public String getAPKSign(ValueType type) {
        // Only the first certificate is hashed; an empty signature array throws here and the
        // result is "".
        return value("apk_sign", type, c -> md5(packageInfo(c, PackageManager.GET_SIGNATURES).signatures[0].toByteArray()));
    }

    /**
     * The OAID comes from a phone maker's identifier service, which this host does not have.
     */
    public String getOaid() {
        return "";
    }

    public String getUdid() {
        try {
            return IdEnvironmentManager.getInstance().getUdid();
        } catch (Throwable e) {
            Logger.e(TAG, "Can't read udid: " + e);
            return "";
        }
    }

    public String getBuvidV2(ValueType type) {
        return value("cur_buvid", type, c -> SPUtils.getBuvid(c).curBuvid);
    }

    /**
     * The older buvid form: MD5 of the Android id.
     */
    public String getBuvidV1(ValueType type) {
        return value("old_buvid", type, c -> {
            String androidId = HwIdHelper.getAndroidId(c);
            // An empty Android id gives "" without hashing, and under CACHE that "" is kept.
            return TextUtils.isEmpty(androidId) ? "" : md5(androidId.getBytes("UTF-8"));
        });
    }

    /**
     * MD5 of the hardware ids, empty when the device gives none of them.
     */
    public String getBdid(ValueType type) {
        return value("bd_id", type, c -> {
            String hwId = HwIdHelper.getHwId(c);
            // "|||" means all four ids are empty; with at least one id present the whole joined
            // string is hashed, separators included, so "|abc||" and "abc|||" give different
            // results.
            return "|||".equals(hwId) ? "" : md5(hwId.getBytes("UTF-8"));
        });
    }

    public String getIsRoot(ValueType type) {
        return value("is_root", type, c -> {
            for (String path : SU_PATHS) {
                // Stops at the first path found.
                if (new File(path).exists()) {
                    return "1";
                }
            }
            return "0";
        });
    }

    public String getCPU_ABIS(ValueType type) {
        // Comma-joined in the system's order, for example "arm64-v8a,armeabi-v7a".
        return value("support_abis", type, c -> TextUtils.join(",", Build.SUPPORTED_ABIS));
    }

    /**
     * The active network's type name (WIFI, MOBILE...), empty when offline.
     */
    @SuppressWarnings("deprecation")
    public String getNetworkType(ValueType type) {
        return value("net", type, c -> {
            NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A network that exists but is not connected also gives "".
            return info != null && info.isConnected() ? info.getTypeName() : "";
        });
    }

    public String getSimOperatorName(ValueType type) {
        return value("operator", type, c -> ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
    }

    /**
     * The device values as one JSON object (the bd_info request value).
     */
    public String getDeviceInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("brand", getBrand(ValueType.CACHE));
            info.put("model", getModel(ValueType.CACHE));
            info.put("os_ver", getOsVer(ValueType.CACHE));
            info.put("android_id", getAndroId(ValueType.CACHE));
            info.put("imei", getDeviceId(ValueType.CACHE));
            info.put("mac", getWifiMac(ValueType.CACHE));
            info.put("dp", getDensityInfo(ValueType.CACHE));
            info.put("support_abis", getCPU_ABIS(ValueType.CACHE));
            info.put("is_root", getIsRoot(ValueType.CACHE));
            // Network and operator use RT, so each call reflects the current connection and SIM;
            // the other values come from the cache after their first read.
            info.put("net", getNetworkType(ValueType.RT));
            info.put("operator", getSimOperatorName(ValueType.RT));
            // The udid goes past value() and the cache and has its own catch, so it is read anew
            // on each call.
            info.put("udid", getUdid());
            info.put("cur_buvid", getBuvidV2(ValueType.CACHE));
            info.put("app_ver", getAppVersionName(ValueType.CACHE));
            return info.toString();
        } catch (Throwable e) {
            Logger.e(TAG, "Can't build device info: " + e);
            // Any failure while building the object yields "" rather than a partial JSON string.
            return "";
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Two lowercase hex digits per byte, so the result is always 32 characters; a negative
            // byte such as -1 prints as "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
