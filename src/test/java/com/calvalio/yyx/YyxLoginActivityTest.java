package com.calvalio.yyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.db.AccountDb;
import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import support.Env;

/** The login screen logs the stored account in and routes or toasts for each reply code. */
@RunWith(RobolectricTestRunner.class)
public class YyxLoginActivityTest {
    private static final String LOGIN = "/api/client/login.auto";
    private final SdkServer server = Env.server();

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the screen and waits for its session_change report; returns what the report says. */
    private String startScreen() {
        ShadowLog.clear();
        ShadowToast.reset();
        Robolectric.buildActivity(YyxLoginActivity.class).setup();
        Env.await(() -> logged("ReportUtils", "session_change|bl_oauth_login"));
        Env.idle();
        return ShadowLog.getLogsForTag("ReportUtils").get(0).msg;
    }

    @Test
    public void storedAccountLogsInAndOpensTheRealNamePage() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoModel account = Env.signIn();
        AccountDb.getInstance(app).saveAccount(account.uid, account);

        assertTrue(startScreen().startsWith("session_change|bl_oauth_login|1|uid=" + account.uid));
        assertEquals(account.access_key, Env.last(LOGIN).get("access_key"));
        assertTrue(logged(Router.TAG, "/gsc_realname_auth_web_library/RealNameWebActivity"));

        server.setAccountState(account.uid, "500031", "no account");
        assertTrue(startScreen().contains("|0|"));
        assertTrue(logged(Router.TAG, "/gsc_three_no_account_library/ThreeNoSelectActivity"));
        server.setAccountState(account.uid, null, null);
    }

    @Test
    public void eachReplyCodeRoutesOrToasts() {
        String[][] cases = {
                {"0", "1", "ok", "/gsc_welcome_library/WelcomeActivity"},
                {"500001", null, "closed beta", "/gsc_activate_library/ClosedBetaCodeActivity"},
                {"500051", null, "too young", "/gsc_minor_anti_library/MinorAntiActivity"},
                {"500051", null, "", null},
                {"-101", null, "refused", null}};
        for (final String[] c : cases) {
            Env.route(LOGIN, params -> "{\"code\":\"" + c[0] + "\",\"realname_verified\":\"" + c[1]
                    + "\",\"message\":\"" + c[2] + "\",\"uid\":\"7\"}");
            String report = startScreen();
            assertTrue(c[0], report.startsWith("session_change|bl_oauth_login|" + ("0".equals(c[0]) ? "1" : "0")));
            assertFalse(c[0], ShadowDialog.getLatestDialog().isShowing());
            if (c[3] != null) {
                assertTrue(c[0], logged(Router.TAG, c[3]));
                assertEquals(c[0], null, ShadowToast.getLatestToast());
            } else {
                assertEquals(c[0], "登录失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            }
        }
    }
}
