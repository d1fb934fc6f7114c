/*
 * Provides a single, lazily computed udid for the app. It looks for an existing value in the
 * external-storage cache first, then in SPUtils. If neither has one, it generates a new value.
 * init must run before getUdid, because initUdid needs the stored context and throws otherwise.
 * The chosen value is always written back to SPUtils and kept in mUdid, so later calls return it
 * without looking it up again.
 */
package com.base.commonlib.udid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.HwIdHelper;
import com.base.commonlib.buvid.SPUtils;

import java.util.UUID;

public class IdEnvironmentManager implements IdEnv.Persist {
    public static IdEnvironmentManager INSTANCE = null;
    public String mUdid;
    public static Context mContext;

    /**
     * Creation happens inside a class-level lock, so concurrent first calls share one instance.
     */
    public static IdEnvironmentManager getInstance() {
        synchronized (IdEnvironmentManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new IdEnvironmentManager();
            }
        }
        return INSTANCE;
    }

    public static void init(Context context) {
        IdExternalStorageCache.init(context);
        mContext = context;
    }

    public String getUdid() throws Throwable {
        // An empty or null mUdid triggers the lookup again. Once a non-empty value is found, later
        // calls return the cached field.
        if (TextUtils.isEmpty(mUdid)) {
            initUdid();
        }
        return mUdid;
    }

    @Override
    public void initUdid() throws Throwable {
        if (mContext == null) {
            throw new Throwable("you must call IdEnvironmentManager.init(context) first");
        }

        String uuid = IdExternalStorageCache.getUdid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = SPUtils.getUdid(mContext);
            if (TextUtils.isEmpty(uuid)) {
                uuid = generateUdid();
                // A newly generated id is stored in the in-memory cache. A value found only in
                // SPUtils is not copied back into the cache.
                IdExternalStorageCache.setUdid(uuid);
            }
        }
        SPUtils.putUdid(mContext, uuid);
        mUdid = uuid;
    }

    /**
     * Starts with a random UUID and keeps it if any helper call throws. A usable hardware id
     * replaces it, with whitespace removed. Otherwise the current buvid from SPUtils is used.
     */
    private String generateUdid() {
        String uuid = UUID.randomUUID().toString();
        try {
            String hwId = HwIdHelper.getHwId(mContext).trim();
            if (!TextUtils.isEmpty(hwId) && !TextUtils.equals(HwIdHelper.getHwId(mContext).trim(), "|||")) {
                uuid = HwIdHelper.getHwId(mContext).replaceAll("\\s*|\t|\r|\n", "");
            }else {
                uuid = SPUtils.getBuvid(mContext).curBuvid;
            }
        } catch (Throwable e) {
        }
        return uuid;
    }
}
