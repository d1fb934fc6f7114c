/*
 * The forum module's demo start: runs MainTestActivity under DravanorApplication on Robolectric,
 * the Android host here. Each typed line is a forum id entered on the demo screen (an empty line
 * leaves the field blank) before its button is tapped; the forum screen it opens is started and
 * its address printed. A line starting with '{' is a page's message to the screen's
 * BFGameJSPostObj bridge, and `back` presses back on the screen; after each, the script the
 * screen sent to the page is printed. `quit` ends.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.dravanor.game.DravanorApplication;
import cn.dravanor.game.DravanorShowWebActivity;
import cn.dravanor.game.MainTestActivity;
import cn.dravanor.game.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = DravanorApplication.class)
public class ForumStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ForumStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainTestActivity demo = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        DravanorShowWebActivity forum = null;
        System.out.println("Type a forum id (or an empty line), a page message {\"type\":...}, back or quit:");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            line = line.trim();
            if (line.startsWith("{") || line.equals("back")) {
                if (forum == null) {
                    System.out.println("! open a forum screen first");
                    continue;
                }
                WebView web = (WebView) ((FrameLayout) forum.findViewById(R.id.webview_frame)).getChildAt(0);
                String page = web.getUrl();
                if (line.equals("back")) {
                    forum.onBackPressed();
                } else {
                    Object bridge = shadowOf(web).getJavascriptInterface("BFGameJSPostObj");
                    bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, line);
                }
                shadowOf(Looper.getMainLooper()).idle();
                String script = shadowOf(web).getLastLoadedUrl();
                System.out.println("page <- " + script + (forum.isFinishing() ? " (screen closed)" : ""));
                // A javascript: address runs in the page and leaves it loaded, as on a device, but
                // Robolectric's WebView takes it for the page's address: put the page's back.
                if (script != null && script.startsWith("javascript:") && page != null) {
                    web.loadUrl(page);
                }
                Intent next = shadowOf(forum).getNextStartedActivity();
                if (next != null) {
                    System.out.println("started: " + next.getComponent().getShortClassName() + " url=" + next.getStringExtra("url"));
                }
                continue;
            }
            ((EditText) demo.findViewById(R.id.forumId)).setText(line);
            demo.findViewById(R.id.open_web_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(demo).getNextStartedActivity();
            if (intent == null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                continue;
            }
            forum = Robolectric.buildActivity(DravanorShowWebActivity.class, intent).setup().get();
            WebView web = (WebView) ((FrameLayout) forum.findViewById(R.id.webview_frame)).getChildAt(0);
            System.out.println("forum screen: " + shadowOf(web).getLastLoadedUrl());
        }
    }
}
