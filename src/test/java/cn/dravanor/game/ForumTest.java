/*
 * Robolectric tests, under DravanorApplication, of the demo screen, the DravanorSdk argument check
 * and DravanorShowWebActivity with its BFGameJSPostObj bridge. openForum builds the forum screen
 * from an intent carrying url, uid, token, secret and forumId, and keeps the screen and its web
 * view in fields. post calls the bridge's postMessage(String) by reflection, runs pending
 * main-thread work and returns the web view's last loaded URL, where the screen's javascript:
 * reply lands. Tests then check reply scripts, started intents, toasts and whether the screen is
 * finishing.
 */
package cn.dravanor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.dravanor.game.utils.DravanorUtils;
import cn.dravanor.game.view.DravanorToastUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import support.Env;

/**
 * The forum module: the demo screen, DravanorSdk and the forum web screen with its bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DravanorApplication.class)
public class ForumTest {

    /**
     * Twenty characters long, so substring(7, 15) in the digest check stays in range and yields
     * "78901234".
     */
    private static final String TOKEN = "01234567890123456789";

    /**
     * Both fields are null until openForum runs, and each openForum call replaces them.
     */
    private DravanorShowWebActivity forum;
    private WebView web;

    /**
     * Only the uid varies between callers; an empty uid lets a test check the empty login reply.
     */
    private void openForum(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DravanorShowWebActivity.class)
                .putExtra("url", "https://dravanor.bilibili.com/h5/game/471")
                .putExtra("uid", uid).putExtra("token", TOKEN).putExtra("secret", "sec").putExtra("forumId", "471");
        ActivityController<DravanorShowWebActivity> controller = Robolectric.buildActivity(DravanorShowWebActivity.class, intent);
        // setup() takes the activity through create, start and resume, so the web view is built
        // and its first load requested before the lookup below.
        forum = controller.setup().get();
        // The tests expect the web view to be the first child of the webview_frame container.
        web = (WebView) ((FrameLayout) forum.findViewById(R.id.webview_frame)).getChildAt(0);
    }

    /**
     * Posts a page's message to the BFGameJSPostObj bridge and returns the script sent back.
     */
    private String post(String json) throws Exception {
        // The method is looked up by name, so the test needs no compile-time type for the bridge
        // object.
        Object bridge = shadowOf(web).getJavascriptInterface("BFGameJSPostObj");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, json);
        // Runs queued main-thread work, so that a reply the screen posts back has been loaded
        // before it is read.
        Env.idle();
        // Returns null if nothing was loaded; a message with no reply leaves the previous URL
        // here.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void demoOpensTypedForumOrForum471() {
        MainTestActivity demo = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        ((EditText) demo.findViewById(R.id.forumId)).setText("88");
        demo.findViewById(R.id.open_web_btn).performClick();
        // The typed id "88" ends up as the last path segment of the url extra.
        Intent typed = shadowOf(demo).getNextStartedActivity();
        assertEquals(DravanorShowWebActivity.class.getName(), typed.getComponent().getClassName());
        assertEquals("https://dravanor.bilibili.com/h5/game/88", typed.getStringExtra("url"));

        ((EditText) demo.findViewById(R.id.forumId)).setText(" ");
        // A field holding only a space still opens a screen, now with forumId "471".
        demo.findViewById(R.id.open_web_btn).performClick();
        assertEquals("471", shadowOf(demo).getNextStartedActivity().getStringExtra("forumId"));
    }

    @Test
    public void blankArgumentOnlyToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting a known uid first lets the last assert show that the rejected call left it
        // untouched.
        DravanorSdk.Companion.setMUid("before");
        // One empty argument among the five is enough to get the toast and start nothing.
        DravanorSdk.openDravanorForum("471", TOKEN, "", "sec", activity);
        assertEquals("参数不能有空值", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("before", DravanorSdk.Companion.getMUid());
    }

    @Test
    public void forumScreenLoadsUrlAndAnswersBridge() throws Exception {
        openForum("42");
        assertEquals("https://dravanor.bilibili.com/h5/game/471", shadowOf(web).getLastLoadedUrl());
        // Mixed content is checked as set to never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String login = post("{\"type\":\"getLoginInfo\",\"callback\":\"li\"}");
        // Cuts off the leading javascript:li(' and the trailing ') to leave the JSON argument.
        JSONObject info = new JSONObject(login.substring("javascript:li('".length(), login.length() - 2));
        assertEquals("42", info.getString("uid"));
        assertEquals(TOKEN, info.getString("token"));
        // The access key is the digest of token characters 7 to 14 with the secret "sec".
        assertEquals(DravanorUtils.getMessageDigest(TOKEN.substring(7, 15), "sec"), info.getString("bf_accessKey"));

        // The platform type reply is the bare number 1, unquoted.
        assertEquals("javascript:cb(1)", post("{\"type\":\"getPlantformType\",\"callback\":\"cb\"}"));
        String config = post("{\"type\":\"getPageConfig\",\"callback\":\"cfg\"}");
        JSONObject margins = new JSONObject(config.substring("javascript:cfg('".length(), config.length() - 2));
        assertEquals(0, margins.getInt("marginBottom"));
        // Only marginBottom has a fixed value (0); marginTop is only checked to be present.
        assertTrue(margins.has("marginTop"));

        // a page of another site that the user reaches gets no login info
        web.loadUrl("https://example.com/");
        // The same message now gets an empty string, so the answer follows the view's current
        // address rather than the address the screen opened with.
        assertEquals("javascript:li('')", post("{\"type\":\"getLoginInfo\",\"callback\":\"li\"}"));
    }

    @Test
    public void loginInfoWithoutUidIsEmpty() throws Exception {
        openForum("");
        // An empty uid gives the same empty reply even on the forum's own address.
        assertEquals("javascript:li('')", post("{\"type\":\"getLoginInfo\",\"callback\":\"li\"}"));
    }

    @Test
    public void keyboardHeightGoesToPage() {
        openForum("42");
        // Robolectric loads no page, so onPageFinished is called by hand before the layout passes.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://dravanor.bilibili.com/h5/game/471");
        View decor = forum.getWindow().getDecorView();
        // This first pass runs at full window height, before the display shrinks.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // the soft keyboard takes the lower 300 px of the 470 px window
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        Env.idle();
        // With the default density 1.0 this gives 300; at 2.0 it would be 150, and the int cast
        // drops any fraction.
        int dp = (int) (300 / forum.getResources().getDisplayMetrics().density);
        // This message is checked through evaluated JavaScript, while bridge replies are checked
        // through loadUrl.
        assertEquals("javascript:callDravanorH5('{\"method\":\"keyboardHeight\",\"data\":" + dp + "}')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void messageDigestIsMd5OfTextAndSecret() {
        // The expected 32-digit lowercase hex string is the test's fixed MD5 reference for text
        // "123" and secret "456".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", DravanorUtils.getMessageDigest("123", "456"));
    }

    @Test
    public void openAndClosePages() throws Exception {
        // The SDK uid "u9" differs from the "42" extra, so the asserts show that started screens
        // take their uid from DravanorSdk.
        DravanorSdk.Companion.setMUid("u9");
        DravanorSdk.Companion.setMToken(TOKEN);
        openForum("42");
        // openPage has no callback field, so only the started intent is checked.
        post("{\"type\":\"openPage\",\"url\":\"https://dravanor.bilibili.com/p/1\"}");
        Intent page = shadowOf(forum).getNextStartedActivity();
        assertEquals("https://dravanor.bilibili.com/p/1", page.getStringExtra("url"));
        assertEquals("u9", page.getStringExtra("uid"));
        assertEquals("sec", page.getStringExtra("secret"));
        // openPage leaves this screen open; closePage below finishes it.
        assertFalse(forum.isFinishing());

        post("{\"type\":\"closePage\",\"newUrl\":\"https://dravanor.bilibili.com/p/2\"}");
        Intent next = shadowOf(forum).getNextStartedActivity();
        // closePage starts its successor with newUrl as the url extra, along with token and
        // secret.
        assertEquals("https://dravanor.bilibili.com/p/2", next.getStringExtra("url"));
        assertEquals("u9", next.getStringExtra("uid"));
        assertEquals(TOKEN, next.getStringExtra("token"));
        assertEquals("sec", next.getStringExtra("secret"));
        assertTrue(forum.isFinishing());
    }

    @Test
    public void backRemovesLayersThenCloses() throws Exception {
        openForum("42");
        // Layers a, b and c are stacked, and removing b leaves a under c.
        post("{\"type\":\"addLayer\",\"id\":\"a\"}");
        post("{\"type\":\"addLayer\",\"id\":\"b\"}");
        post("{\"type\":\"addLayer\",\"id\":\"c\"}");
        post("{\"type\":\"removeLayer\",\"id\":\"b\"}");
        // The first back tells the page to remove the top layer, c; the second removes a; only the
        // third, with no layers left, finishes the screen.
        forum.onBackPressed();
        Env.idle();
        assertEquals("javascript:callDravanorH5('{\"method\":\"removeLayer\",\"data\":\"c\"}')", shadowOf(web).getLastLoadedUrl());
        forum.onBackPressed();
        Env.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"data\":\"a\""));
        assertFalse(forum.isFinishing());
        forum.onBackPressed();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void offlineShowsErrorPageAndReloadKeepsIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Every reported network is marked disconnected before the screen opens.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        openForum("42");
        // With no connection the screen loads the bundled error page instead of the forum URL.
        assertEquals("file:///android_asset/error/index.html", shadowOf(web).getLastLoadedUrl());
        // Loading about:blank first shows that the reload message itself loads the error page
        // again.
        web.loadUrl("about:blank");
        assertEquals("file:///android_asset/error/index.html", post("{\"type\":\"reload\"}"));
    }

    @Test
    public void fileChooserGoesThroughPermissionDialogAndPicker() {
        openForum("42");
        // Single-element arrays act as mutable holders, because the lambda can only capture
        // effectively final locals.
        Uri[][] received = new Uri[1][];
        boolean[] called = new boolean[1];
        ValueCallback<Uri[]> callback = value -> {
            called[0] = true;
            received[0] = value;
        };
        // A null parameters object is enough; the storage permission request comes before any
        // picker.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        String[] asked = shadowOf(forum).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        // Granting every result makes the screen show the DravanorSendCommentDialog fragment once
        // queued work has run.
        forum.onRequestPermissionsResult(shadowOf(forum).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Env.idle();
        Fragment dialog = forum.getSupportFragmentManager().findFragmentByTag("DravanorSendCommentDialog");
        dialog.requireView().findViewById(R.id.open_photo).performClick();
        Env.idle();

        Intent chooser = shadowOf(forum).getNextStartedActivityForResult().intent;
        // The started intent is a chooser that wraps the actual ACTION_GET_CONTENT pick intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/1");
        // A single result URI reaches the page's callback as a one-element array.
        shadowOf(forum).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(called[0]);
        assertArrayEquals(new Uri[]{photo}, received[0]);

        // a picker that answers OK with no result data gives the page an empty choice
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // receiveResult finds the request by the earlier chooser intent, so the same request code
        // is answered again, now with null data.
        shadowOf(forum).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[0], received[0]);
    }

    @Test
    public void deniedPermissionToastsAndCancelReturnsNull() {
        openForum("42");
        boolean[] called = new boolean[1];
        // Starts as a non-null empty array, so the later assertNull shows the callback really
        // wrote null.
        Uri[][] received = new Uri[][]{new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> {
            called[0] = true;
            received[0] = value;
        }, null);
        int code = shadowOf(forum).getLastRequestedPermission().requestCode;
        // Only the grant results are checked, not the permission names; the second result, -1, is
        // a denial.
        forum.onRequestPermissionsResult(code, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, -1});
        assertEquals("请打开本地读取权限", ShadowToast.getTextOfLatestToast());

        // The same request code, fully granted, goes on to show the dialog.
        forum.onRequestPermissionsResult(code, new String[]{"a"}, new int[]{PackageManager.PERMISSION_GRANTED});
        Env.idle();
        Fragment dialog = forum.getSupportFragmentManager().findFragmentByTag("DravanorSendCommentDialog");
        // Closing the dialog without picking answers the page's callback with null.
        dialog.requireView().findViewById(R.id.close_it).performClick();
        assertTrue(called[0]);
        assertNull(received[0]);
    }

    @Test
    public void toastUtilsShowText() {
        // The toast helper is checked with the application context, with no activity involved.
        DravanorToastUtils.toast(RuntimeEnvironment.getApplication(), "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
