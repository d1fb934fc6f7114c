/*
 * Checks ConfigPresenter.getConfig against SdkServer: it walks the request lines listed in the
 * cached config, saves the reply into the cache, and applies the cached config when every line
 * fails or the reply is not JSON. It also checks that ConfigDb, DBUtils and AccountDb values
 * survive re-initialisation. TimeProvider holds the current lines, so restore points them back at
 * the server after each test.
 */
package com.calvalio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvalio.base.db.AccountDb;
import com.calvalio.base.db.ConfigDb;
import com.calvalio.base.db.DBUtils;
import com.calvalio.base.model.UserInfoModel;
import com.jallevan.net.ConfigPresenter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;
import support.Env;

/** The config load over the HTTP layer, and the stores. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    private static final String CONFIG = "/api/external/config/v3";
    private final SdkServer server = Env.server();

    @After
    public void restore() {
        // Without this, a later test would send its requests to the lines this test installed.
        TimeProvider.getInstance().setLines(TimeProvider.getInstance().getLineType(), Arrays.asList(server.url()));
    }

    private void getConfig() {
        // getConfig answers through a callback, and the flag lets the test block until that
        // callback runs, whether or not the load succeeded.
        AtomicBoolean done = new AtomicBoolean();
        ConfigPresenter.getConfig(data -> done.set(true));
        Env.await(done::get);
    }

    @Test
    public void getConfigSwitchesLinesAppliesCachesAndFallsBackToCache() {
        // the cached config's first line answers 404, so the request switches to the second
        List<String> cached = Arrays.asList(server.url() + "/nowhere", server.url() + "/");
        // The cache starts with switch_times 1, and afterwards it must contain switch_times 2.
        DBUtils.getInstance().put("config_s", "{\"code\":\"0\",\"net_list\":[\"" + cached.get(0) + "\",\"" + cached.get(1)
                + "\"],\"timeout\":3000,\"switch_times\":1}");
        int before = server.requests(CONFIG).size();
        getConfig();
        // The server's reply replaces the two cached lines with the server url alone.
        assertEquals(Arrays.asList(server.url()), TimeProvider.getInstance().currentCommonNetList());
        assertTrue(DBUtils.getInstance().get("config_s").contains("\"switch_times\":2"));
        Map<String, String> sent = server.requests(CONFIG).get(before);
        // The request carries version 3, the sdk_ver and a udid.
        assertEquals("3", sent.get("version"));
        assertEquals("4.9.1", sent.get("sdk_ver"));
        assertTrue(sent.containsKey("udid"));

        // a failed request (404 on every line) and a reply that isn't JSON both re-apply the cache
        DBUtils.getInstance().put("config_s", "{\"code\":\"0\",\"net_list\":[\"" + cached.get(1) + "\"]}");
        // The first handler returns null, which fails the request on every line, and the second
        // returns text that is not JSON.
        for (SdkServer.Handler broken : new SdkServer.Handler[]{p -> null, p -> "oops"}) {
            Env.route(CONFIG, broken);
            // The lines are reset to the server before each attempt so the request reaches the
            // broken handler.
            TimeProvider.getInstance().setLines(TimeProvider.getInstance().getLineType(), Arrays.asList(server.url()));
            getConfig();
            // In both cases the current lines become the single cached line, which shows the cache
            // was applied.
            assertEquals(Arrays.asList(cached.get(1)), TimeProvider.getInstance().currentCommonNetList());
        }
    }

    @Test
    public void storesKeepValuesAcrossRestart() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigDb.getInstance().setFlag("activate");
        ConfigDb.getInstance().putString("base_area", "{}");
        DBUtils.getInstance().put("config_s", "{\"code\":\"0\"}");
        AccountDb db = AccountDb.getInstance(app);
        assertNull(db.getLastAccount());
        // Saving uid 1 again after uid 2 makes it the last account, so getLastAccount later
        // returns key1.
        for (String uid : new String[]{"1", "2", "1"}) {
            UserInfoModel model = new UserInfoModel();
            model.uid = uid;
            model.access_key = "key" + uid;
            db.saveAccount(uid, model);
        }
        // Closing the db and calling ConfigDb.init again acts as a restart, so the values must
        // come back from storage.
        db.close();

        ConfigDb.init(app);
        assertTrue(ConfigDb.getInstance().getFlag("activate"));
        assertEquals("{}", ConfigDb.getInstance().getString("base_area"));
        assertEquals("{\"code\":\"0\"}", DBUtils.getInstance().get("config_s"));
        assertEquals("key1", AccountDb.getInstance(app).getLastAccount().access_key);
        AccountDb.getInstance(app).removeAccount("1");
        // Removing uid 1 leaves uid 2 as the last account.
        assertEquals("2", AccountDb.getInstance(app).getLastAccount().uid);
    }
}
