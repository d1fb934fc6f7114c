/*
 * Runs the game's SDK calls the way Unity makes them, through MainActivity against the SdkServer
 * from Env, and reads results from UnityPlayer.messages, whose entries hold the method at index 1
 * and the JSON payload at index 2. setUp deletes the stored account database, clears the messages,
 * starts the activity and waits for Sdk_Inited with code 0. tearDown waits for init's requests to
 * settle. Tests call login, pay and the other methods, then either await a Unity message or
 * inspect the requests SdkServer recorded.
 */
package com.bilibili.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calvalio.base.db.ConfigDb;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.webcontainer.CommonWebView;
import com.dorrelix.util.SharedPreferencesProvider;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dravanor.game.DravanorShowWebActivity;
import standin.SdkServer;
import support.Env;

/**
 * The game's jobs as Unity calls them: through MainActivity, Sdk and GSCPubCommon against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * ORDER is the pay payload: the order-create request must carry orderId as out_trade_no,
     * totalFee as money and roleName as role, as unpaidOrderFails checks.
     */
    private static final String ORDER = "{\"roleName\":\"hero\",\"totalFee\":\"600\",\"star\":\"60\",\"orderId\":\"o1\","
            + "\"proName\":\"gem\",\"proDesc\":\"60 gems\",\"url\":\"http://localhost/n\",\"orderSign\":\"s\"}";

    private SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = Env.server();
        // a fresh install: no account stored by an earlier test
        RuntimeEnvironment.getApplication().deleteDatabase("gsc_account.db");
        synchronized (UnityPlayer.class) {
            UnityPlayer.messages.clear();
        }
        // setup runs create, start and resume, which begin SDK init, so the test waits for
        // Sdk_Inited before any call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        JSONObject inited = await("Sdk_Inited");
        assertEquals(0, inited.optInt("code"));
    }

    /**
     * Lets the requests that init sent finish here, so that their replies reach no later test.
     */
    @After
    public void tearDown() {
        SharedPreferencesProvider prefs = SharedPreferencesProvider.getInstance();
        // The activate flag and the two config preferences are what init's requests store, so
        // their presence is the signal that those requests have been handled.
        Env.await(() -> ConfigDb.getInstance().getFlag("activate")
                && !prefs.getString("share_cdn_config_s", "").isEmpty() && !prefs.getString("share_config_s", "").isEmpty());
    }

    /**
     * The newest message sent to Unity under that method, as {"code":..,"data":..}, or null.
     */
    private static JSONObject last(String method) {
        synchronized (UnityPlayer.class) {
            // Scans from the end so the newest matching message wins, and a payload that is not
            // JSON fails the test through a RuntimeException.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    try {
                        return new JSONObject(UnityPlayer.messages.get(i)[2]);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject await(String method) {
        // Env.await polls until a matching message exists, then last is read again to return it.
        Env.await(() -> last(method) != null);
        return last(method);
    }

    private JSONObject login() throws Exception {
        synchronized (UnityPlayer.class) {
            // Clearing first makes await see this login's Login_result and not an older one.
            UnityPlayer.messages.clear();
        }
        activity.login();
        JSONObject result = await("Login_result");
        assertEquals(0, result.getInt("code"));
        // data is itself a JSON string inside the message, so it is parsed a second time.
        return new JSONObject(result.getString("data"));
    }

    /**
     * Heartbeats sent with the logged-in account's key.
     */
    private long beats() {
        // Filtering by the current access key counts only beats sent for the present login, not
        // those sent with other keys.
        String key = UpDataModel.getAccess_key();
        return server.requests("/api/client/heartbeat").stream().filter(p -> key.equals(p.get("access_key"))).count();
    }

    @Test
    public void loginSendsUidTokenAndPackage() throws Exception {
        JSONObject data = login();
        assertEquals(UpDataModel.getUid(), data.getString("uid"));
        assertEquals(UpDataModel.getAccess_key(), data.getString("token"));
        assertEquals("com.bilibili.snake", data.getString("packageName"));
    }

    @Test
    public void refusedLoginSendsErrorCode() throws Exception {
        String uid = login().getString("uid");
        // setAccountState makes the server refuse this uid with code -7, and the finally block
        // resets it so the state does not carry into later tests.
        server.setAccountState(uid, "-7", "banned");
        try {
            UnityPlayer.messages.clear();
            activity.login();
            JSONObject result = await("Login_result");
            assertEquals(1, result.getInt("code"));
            // The server's refusal code reaches Unity as errorCode inside data, with an outer code
            // of 1.
            assertEquals(-7, new JSONObject(result.getString("data")).getInt("errorCode"));
        } finally {
            server.setAccountState(uid, null, null);
        }
    }

    @Test
    public void logoutStopsHeartbeatAndGoesBackToTitle() throws Exception {
        login();
        Env.await(() -> beats() > 0);
        activity.logout();
        assertNotNull(last("Back_To_Title"));
        // The sleeps let any request already in flight land before counting, and idleFor moves the
        // main looper three minutes on so any scheduled beat would have run.
        Thread.sleep(300);
        long beats = beats();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Thread.sleep(300);
        assertEquals(beats, beats());
    }

    @Test
    public void heartbeatFollowsTheLifecycle() throws Exception {
        login();
        Env.await(() -> beats() > 0);
        // Pausing and stopping must halt the beat, and restarting and resuming must start it
        // again, as the later wait for a higher count shows.
        controller.pause().stop();
        Thread.sleep(300);
        long beats = beats();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Thread.sleep(300);
        assertEquals(beats, beats());
        controller.restart().resume();
        Env.await(() -> beats() > beats);

        // a destroyed game ends the heartbeat: the next activity coming online doesn't beat
        controller.pause().stop().destroy();
        Thread.sleep(300);
        long left = beats();
        UnityPlayer.messages.clear();
        // A new activity built in the same process inits again, and the count must stay at left,
        // so the destroyed activity's login no longer beats.
        Robolectric.buildActivity(MainActivity.class).setup();
        await("Sdk_Inited");
        Thread.sleep(300);
        Env.idle();
        assertEquals(left, beats());
    }

    @Test
    public void heartbeatRepliesReachUnity() throws Exception {
        String uid = login().getString("uid");
        // the beat sent at login is answered before the limit, so only the next one meets it
        Env.await(() -> beats() > 0);
        // The sleep and idle let the login beat's reply arrive before the limit is set.
        Thread.sleep(100);
        Env.idle();
        server.setPlayLimit(uid, 1);
        // Moving one minute on triggers the next beat, whose reply under the limit produces
        // Sdk_Limit with code 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, await("Sdk_Limit").getInt("code"));
        server.setPlayLimit(uid, 0);

        login();
        // expireAccount makes the next beat report the account as invalid, which reaches Unity as
        // Account_invalid with code 1 and an empty JSON object.
        server.expireAccount(UpDataModel.getUid(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        JSONObject invalid = await("Account_invalid");
        assertEquals(1, invalid.getInt("code"));
        assertEquals("{}", invalid.getString("data"));
    }

    @Test
    public void unpaidOrderFails() throws Exception {
        login();
        activity.pay(ORDER);
        JSONObject result = await("Pay_result");
        assertEquals(1, result.getInt("code"));
        JSONObject data = new JSONObject(result.getString("data"));
        // With no route set for order.create, the server's reply reports the order as unpaid, and
        // pay passes its code -301 and desc inside data with an outer code of 1.
        assertEquals(-301, data.getInt("code"));
        assertEquals("order not paid", data.getString("desc"));
        Map<String, String> sent = Env.last("/api/client/order.create");
        assertEquals("o1", sent.get("out_trade_no"));
        assertEquals("600", sent.get("money"));
        assertEquals("hero", sent.get("role"));
    }

    @Test
    public void paidOrderSendsSdkOrderId() throws Exception {
        // The route echoes out_trade_no with a "B-" prefix, so an sdkOrderId of "B-o1" proves the
        // value comes from the server's order_no.
        Env.route("/api/client/order.create", p -> "{\"code\":\"0\",\"order_no\":\"B-" + p.get("out_trade_no") + "\"}");
        login();
        activity.pay(ORDER);
        JSONObject result = await("Pay_result");
        assertEquals(0, result.getInt("code"));
        assertEquals("B-o1", new JSONObject(result.getString("data")).getString("sdkOrderId"));
    }

    @Test
    public void badOrderAndReturnFromBackgroundFail() throws Exception {
        // Text that cannot be parsed as JSON still produces a Pay_result, with code 1 and an empty
        // data string.
        activity.pay("{not json");
        Env.idle();
        JSONObject bad = await("Pay_result");
        assertEquals(1, bad.getInt("code"));
        assertEquals("", bad.getString("data"));

        UnityPlayer.messages.clear();
        activity.pay(ORDER);
        // Going to the background and back while the order is pending makes MainActivity answer
        // Pay_result with code 1 and empty data.
        controller.pause().stop();
        controller.restart().resume();
        JSONObject discarded = last("Pay_result");
        assertEquals(1, discarded.getInt("code"));
        assertEquals("", discarded.getString("data"));
        controller.pause().resume();
        Env.idle();
        // After one more pause and resume, exactly one such empty result must exist, so the
        // pending pay is answered once and not on every resume.
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m[1].equals("Pay_result") && m[2].contains("\"\"")).count());
    }

    @Test
    public void createRoleAndNotifyZoneReachServer() throws Exception {
        login();
        activity.createRole("r-1", "Hero", "7");
        activity.notifyZone("r-1", "Hero", "7", 10);
        // role.create and notify.zone are sent asynchronously, so each is awaited by role_id
        // before its parameters are read.
        Env.await(() -> server.requests("/api/client/role.create").stream().anyMatch(p -> "r-1".equals(p.get("role_id"))));
        Map<String, String> role = server.requests("/api/client/role.create").stream()
                .filter(p -> "r-1".equals(p.get("role_id"))).findFirst().get();
        assertEquals("Hero", role.get("role"));
        Env.await(() -> server.requests("/api/client/notify.zone").stream().anyMatch(p -> "r-1".equals(p.get("role_id"))));
        Map<String, String> zone = server.requests("/api/client/notify.zone").stream()
                .filter(p -> "r-1".equals(p.get("role_id"))).findFirst().get();
        assertEquals("Hero", zone.get("role_name"));
        // The server id and name come from string resources, and user_id comes from the logged-in
        // uid.
        assertEquals(activity.getString(R.string.sdk_server_id), zone.get("server_id"));
        assertEquals(activity.getString(R.string.sdk_server_name), zone.get("server_name"));
        assertEquals(UpDataModel.getUid(), zone.get("user_id"));
    }

    @Test
    public void closedAccountIsDeleted() throws Exception {
        login();
        activity.closeAccountWithUserInfo("{\"reason\":\"test\"}");
        assertEquals(0, await("Account_Delete").getInt("code"));
        // user_info is forwarded as the exact string Unity passed.
        assertEquals("{\"reason\":\"test\"}", Env.last("/api/client/account.close").get("user_info"));
    }

    @Test
    public void agreementsOpenTheirPages() {
        activity.showAgreementWithLicence();
        Env.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agreement dialog holds a CommonWebView, and findBridge digs out its inner WebView so
        // the shadow can report the loaded URL.
        WebView inner = findBridge(dialog.getWindow().getDecorView());
        assertEquals(server.url() + "/agreement/licence.html", shadowOf(inner).getLastLoadedUrl());

        activity.showAgreementWithPrivacy();
        // Waiting for a different dialog makes the privacy check read the new page and not the
        // licence one.
        Env.await(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(server.url() + "/agreement/privacy.html",
                shadowOf(findBridge(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth-first and returns the webView field of the first CommonWebView
     * it meets, or null if there is none.
     */
    private static WebView findBridge(android.view.View view) {
        if (view instanceof CommonWebView) {
            return ((CommonWebView) view).webView;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findBridge(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openDravaNorOpensForum() {
        activity.openDravaNor("topic-token-0123456789", "uid-1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DravanorShowWebActivity.class.getName(), intent.getComponent().getClassName());
        // The url extra is the forum page path joined with the sdk_dravanor_forumId resource.
        assertEquals("https://dravanor.bilibili.com/h5/game/" + activity.getString(R.string.sdk_dravanor_forumId),
                intent.getStringExtra("url"));
        assertEquals("uid-1", intent.getStringExtra("uid"));
    }

    @Test
    public void shareImgToastsItsOutcome() throws Exception {
        // A path to a file that does not exist must lead to the first toast text.
        activity.shareImg(new File(activity.getFilesDir(), "missing.png").getPath(), "t", "d", "");
        Env.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        activity.shareImg(image.getPath(), "title", "desc", "");
        // The second toast text is compared exactly, including its leading space.
        Env.await(() -> " 分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, and
        // that intent carries the subject and an image stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deviceIdAndChannelComeFromSdk() {
        String udid = activity.getSdkDeviceId();
        assertFalse(udid.isEmpty());
        assertEquals(udid, activity.getSdkDeviceId());
        assertEquals(UpDataModel.getChannel_id(), activity.getChannelId());
        // The channel is "1" because no channel file ships with the app, as ModelTest also checks.
        assertEquals("1", activity.getChannelId());
    }

    @Test
    public void exitGameAsksUnity() {
        activity.exitGame();
        assertEquals(0, last("Show_Exit_Game").optInt("code"));
    }

    @Test
    public void callsBeforeInitAreDropped() {
        // Only create runs, so init has not finished, and pay and login must send nothing to
        // Unity.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        UnityPlayer.messages.clear();
        fresh.pay(ORDER);
        fresh.login();
        Env.idle();
        assertNull(last("Pay_result"));
        assertNull(last("Login_result"));
    }
}
