/*
 * Checks each ICommonService call that the router's navigation returns, against the SdkServer from
 * Env.server, looking at both the callbacks and the parameters the server received. The calls
 * finish asynchronously, so each test waits with Env.await on a condition. It then reads what was
 * sent with Env.last or count. Env.route swaps a path's reply so the server answers 404 (a null
 * reply), a failure code or unreadable text. Request counts are compared with a count taken before
 * the call, not with an absolute number.
 */
package com.calvalio.common_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.router.launcher.Router;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.db.AccountDb;
import com.calvalio.base.db.ConfigDb;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.common_interface.interfaces.CommonPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;
import support.Env;

/** Every ICommonService call through the router's provider, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
    private Application app;
    private SdkServer server;
    private ICommonService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Env.server();
        service = Router.getInstance().navigation(ICommonService.class);
    }

    /**
     * Number of requests the server has recorded for a path; tests take it before and after a call
     * so that only the new requests are counted.
     */
    private int count(String path) {
        return server.requests(path).size();
    }

    /**
     * Current time in whole seconds, the unit this test uses for an account's expires field.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Records the outcome of one auto login; the fields are volatile so that the thread polling
     * them in Env.await sees writes made by the callbacks.
     */
    static class Login implements LoginCallback {
        volatile UserInfoModel success, failure;
        volatile boolean netError, done;

        public void onLoginSuccess(UserInfoModel model) {
            success = model;
        }

        public void onLoginFailure(UserInfoModel model, boolean netError) {
            failure = model;
            this.netError = netError;
        }

        /**
         * login waits on this flag, so a test reads success or failure only after the login has
         * completed.
         */
        public void onComplete() {
            done = true;
        }
    }

    /**
     * Starts an auto login and blocks until onComplete; the result may have neither success nor
     * failure set, as the blocked-account cases check.
     */
    private Login login(UserInfoModel model) {
        Login result = new Login();
        service.doAutoLogin(model, app, result);
        Env.await(() -> result.done);
        return result;
    }

    @Test
    public void activateStoresFlagAndLaterLoginsCarryDeviceParams() {
        UserInfoModel account = Env.signIn();
        assertTrue(login(account).success != null);
        // Before activation the login request carries no device fields such as brand.
        assertFalse(Env.last("/api/client/login.auto").containsKey("brand"));

        service.activate();
        // Waiting for the stored activate flag makes sure the activate request has been recorded
        // before its bd_info is read.
        Env.await(() -> ConfigDb.getInstance().getFlag("activate"));
        assertFalse(Env.last("/api/client/activate").get("bd_info").isEmpty());

        // This second login follows activation, so it must send version 3 and the device fields.
        login(account);
        Map<String, String> sent = Env.last("/api/client/login.auto");
        assertEquals(account.access_key, sent.get("access_key"));
        assertEquals("3", sent.get("version"));
        assertTrue(sent.containsKey("brand") && sent.containsKey("os_ver") && sent.containsKey("operators"));
    }

    @Test
    public void createRoleRetriesAndStopsAtFirstSuccess() throws Exception {
        // the report flags are shared: let a report loop of an earlier test see its own reply first
        Thread.sleep(5500);
        // Keeps the real handler, so that the replacement fails only the first call with code -500
        // and forwards later calls to it; exactly one retry is expected.
        SdkServer.Handler real = server.routes.get("/api/client/role.create");
        AtomicInteger calls = new AtomicInteger();
        Env.route("/api/client/role.create", p -> calls.incrementAndGet() == 1 ? "{\"code\":\"-500\"}" : real.handle(p));
        int before = count("/api/client/role.create");

        service.createRole("Hero", "r7");
        Env.await(CommonPresenter::isRoleReported);
        assertEquals(2, count("/api/client/role.create") - before);
        assertEquals("Hero", Env.last("/api/client/role.create").get("role"));
        assertEquals("r7", Env.last("/api/client/role.create").get("role_id"));
        // After a further wait the count must still be two: the report loop stopped once
        // isRoleReported turned true.
        Thread.sleep(5500);
        assertEquals(2, count("/api/client/role.create") - before);
    }

    @Test
    public void noticesAndOrderResumeGiveTheReplyOrEmptyOnFailure() {
        UserInfoModel account = Env.signIn();
        List<String> replies = new ArrayList<>();
        // Both calls deliver their replies to one list, and the wait ends once two have arrived,
        // in whatever order.
        service.getNoticeList(replies::add);
        service.getOrderResume(account, "30", "p1", replies::add);
        Env.await(() -> replies.size() == 2);
        for (String reply : replies) {
            assertTrue(reply, reply.contains("\"code\":\"0\""));
        }
        Map<String, String> sent = Env.last("/api/client/order.resume");
        assertEquals(account.uid, sent.get("uid"));
        assertEquals("30", sent.get("query_period"));
        assertEquals("p1", sent.get("page_token"));

        replies.clear();
        Env.route("/api/client/notice.list", p -> null); // 404
        Env.route("/api/client/order.resume", p -> "not json");
        service.getNoticeList(replies::add);
        service.getOrderResume(account, "30", "p1", replies::add);
        Env.await(() -> replies.size() == 2);
        // With one path answering 404 and the other unreadable, each callback gets an empty
        // string, so the two joined are empty.
        assertEquals("", replies.get(0) + replies.get(1));
    }

    @Test
    public void notifyZoneSendsItsFiveValues() {
        int before = count("/api/client/notify.zone");
        // A null role name arrives at the server as an empty string, as the last assertion checks.
        service.notifyZone("42", "s1", "Server One", "r1", null);
        Env.await(() -> count("/api/client/notify.zone") > before);
        Map<String, String> sent = Env.last("/api/client/notify.zone");
        assertEquals("42", sent.get("user_id"));
        assertEquals("s1", sent.get("server_id"));
        assertEquals("Server One", sent.get("server_name"));
        assertEquals("r1", sent.get("role_id"));
        assertEquals("", sent.get("role_name"));
    }

    @Test
    public void autoLoginSavesTheAccountAndRenewsNearOrPastExpiry() {
        int renewals = count("/api/client/renewal");
        UserInfoModel account = Env.signIn();
        Login result = login(account);
        assertEquals(account.uid, result.success.uid);
        assertEquals(account.uid, AccountDb.getInstance(app).getLastAccount().uid);
        assertEquals(renewals, count("/api/client/renewal"));

        // An expiry one hour ahead counts as near: the login renews once and pushes expires more
        // than seven days past now.
        account.expires = String.valueOf(now() + 3600);
        result = login(account);
        assertEquals(renewals + 1, count("/api/client/renewal"));
        assertTrue(Long.parseLong(account.expires) > now() + 7 * 86400);
        assertNotNull(result.success);

        // Expiring the account on the server as well as locally gives the past-expiry case, which
        // must still log in after a second renewal.
        server.expireAccount(account.uid, now() - 10);
        account.expires = String.valueOf(now() - 10);
        assertNotNull(login(account).success);
        assertEquals(renewals + 2, count("/api/client/renewal"));
    }

    @Test
    public void autoLoginErrorRoutes() {
        AccountDb db = AccountDb.getInstance(app);
        // For each of these three codes the login reports neither success nor failure, and the
        // saved account is removed.
        for (String code : new String[]{"500001", "500031", "500051"}) {
            UserInfoModel account = Env.signIn();
            db.saveAccount(account.uid, account);
            server.setAccountState(account.uid, code, "blocked");
            Login result = login(account);
            assertNull(code, result.failure);
            assertNull(code, result.success);
            assertNull(code, db.getLastAccount());
        }

        UserInfoModel account = Env.signIn();
        db.saveAccount(account.uid, account);
        // Code 500081 also reports no failure, but the saved account stays.
        server.setAccountState(account.uid, "500081", "wait");
        Login result = login(account);
        assertNull(result.failure);
        assertEquals(account.uid, db.getLastAccount().uid);

        // An unknown key gives failure code -101, with the code appended to custom_message and
        // netError false; a 404 below gives code 404 with netError true.
        account.access_key = "unknown";
        result = login(account);
        assertEquals("-101", result.failure.code);
        assertTrue(result.failure.custom_message.endsWith("(-101)"));
        assertFalse(result.netError);

        Env.route("/api/client/login.auto", p -> null); // 404
        result = login(account);
        assertEquals("404", result.failure.code);
        assertTrue(result.netError);
    }

    @Test
    public void countryListFillsManagerAndFallsBackToCache() {
        CountryManager.getInstance().setCountryList(new ArrayList<>());
        service.doCountryList();
        Env.await(() -> !CountryManager.getInstance().getCountryList().isEmpty());
        int size = CountryManager.getInstance().getCountryList().size();
        Env.await(() -> !ConfigDb.getInstance().getString("base_area").isEmpty());

        // Each broken reply, a 404 or a success code without a list, must still refill the emptied
        // manager to the size seen before, after the first call saved base_area in ConfigDb.
        for (SdkServer.Handler broken : new SdkServer.Handler[]{p -> null, p -> "{\"code\":\"0\"}"}) {
            CountryManager.getInstance().setCountryList(new ArrayList<>());
            Env.route("/api/client/country.list", broken);
            service.doCountryList();
            Env.await(() -> CountryManager.getInstance().getCountryList().size() == size);
        }
    }

    @Test
    public void updateDeviceInfoSendsBdInfo() {
        int before = count("/api/device/update");
        // updateDeviceInfo is called statically on CommonPresenter rather than through the
        // service; its bd_info must include brand.
        CommonPresenter.updateDeviceInfo();
        Env.await(() -> count("/api/device/update") > before);
        assertTrue(Env.last("/api/device/update").get("bd_info").contains("brand"));
    }
}
