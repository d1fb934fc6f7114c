/*
 * Checks under Robolectric that UpDataModel's device fields mirror the Build values and the id
 * manager's udid, and that its bdInfo JSON carries the same model and udid. It also checks that
 * the cached Android id keeps its first value after Settings changes, while DeviceUtil with
 * ValueType.RT reads the new value.
 */
package com.base.commonlib.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.base.commonlib.udid.IdEnvironmentManager;
import com.calvalio.base.model.UpDataModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void upDataModelReadsTheDevice() throws Throwable {
        assertEquals(Build.BRAND, UpDataModel.brand());
        assertEquals(Build.MODEL, UpDataModel.model());
        assertEquals(Build.VERSION.RELEASE, UpDataModel.osVer());
        assertEquals(IdEnvironmentManager.getInstance().getUdid(), UpDataModel.udid());
        // bdInfo returns a JSON string, so parsing it with JSONObject also proves it is valid
        // JSON, and getString throws if a key is missing.
        JSONObject info = new JSONObject(UpDataModel.bdInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(UpDataModel.udid(), info.getString("udid"));
    }

    @Test
    public void cacheKeepsTheFirstValueWhileRtReadsAnew() {
        Application app = RuntimeEnvironment.getApplication();
        String first = UpDataModel.androidId();
        // Appending "0" makes the stored id differ from the first read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, first + "0");
        assertEquals(first, UpDataModel.androidId());
        // RT skips the cache and reads Settings again, so it must see the changed value.
        assertEquals(first + "0", DeviceUtil.getInstance().getAndroId(ValueType.RT));
        assertNotEquals(first, DeviceUtil.getInstance().getAndroId(ValueType.RT));
    }
}
