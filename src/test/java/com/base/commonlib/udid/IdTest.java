/*
 * Tests the udid lifecycle: IdEnvironmentManager produces a non-empty udid, keeps it stable and
 * stores it in SPUtils, and after a simulated restart it returns whatever SPUtils holds. It also
 * checks that IdExternalStorage round-trips an IdEnv, and that IdDecoder rejects bytes changed
 * after IdEncoder made them. restart clears the static singleton and the external cache, so each
 * test starts from storage alone.
 */
package com.base.commonlib.udid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.TextUtils;

import com.base.commonlib.buvid.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    /** Drops what the process keeps in memory, as a new process starts without it. */
    private void restart() {
        // All three statics must be reset before init, or init could reuse the old instance or an
        // already loaded cache and never read storage.
        IdEnvironmentManager.INSTANCE = null;
        IdExternalStorageCache.sContent = new IdEnv();
        IdExternalStorageCache.sStorageLoaded.set(false);
        IdEnvironmentManager.init(app);
    }

    @Test
    public void udidStaysAndComesBackFromSPUtils() throws Throwable {
        String udid = IdEnvironmentManager.getInstance().getUdid();
        assertFalse(TextUtils.isEmpty(udid));
        assertEquals(udid, IdEnvironmentManager.getInstance().getUdid());
        assertEquals(udid, SPUtils.getUdid(app));

        // Overwriting the stored udid and restarting shows that the manager takes the SPUtils
        // value instead of creating a new one.
        SPUtils.putUdid(app, "stored-udid");
        restart();
        assertEquals("stored-udid", IdEnvironmentManager.getInstance().getUdid());
    }

    @Test
    public void externalStorageWriteThenLoad() {
        IdEnv env = new IdEnv();
        env.udid = "udid-on-disk";
        IdExternalStorage.write(app, env);
        assertEquals("udid-on-disk", IdExternalStorage.load(app).udid);
    }

    @Test
    public void encodedBytesDecodeUnlessChanged() {
        IdEnv env = new IdEnv();
        // The quote and pipe characters check that the round trip keeps such characters intact.
        env.udid = "a\"b|c";
        byte[] bytes = IdEncoder.encode(env);
        assertEquals(env.udid, IdDecoder.decode(bytes).udid);
        // Flipping one bit near the end must make decode return null rather than a changed udid.
        bytes[bytes.length - 2] ^= 1;
        assertNull(IdDecoder.decode(bytes));
    }
}
