/*
 * The game start: runs MainActivity (under the App) on Robolectric, the Android host here, with
 * the stand-in SDK server, and reads typed Unity calls from standard input, one a line: the
 * method's name, then its arguments separated by '|', e.g. `createRole 1001|hero|1`. The
 * UnityPlayer stand-in prints every message sent to Unity; a call's return value, a toast, a
 * dialog, a started screen or a report or order that reached the server is printed as well. Besides the activity's methods: `background`,
 * `foreground`, `wait` (two more seconds) and `quit`.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.bilibili.snake.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The server paths whose requests are printed: the reports and orders the game sends.
     */
    private static final String[] SHOWN = {"/api/client/role.create", "/api/client/notify.zone",
            "/api/client/order.create", "/api/client/account.close"};

    private Toast lastToast;
    private Dialog lastDialog;
    private final Map<String, Integer> shown = new HashMap<>();

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        System.out.println("Type Unity calls (method arg|arg...), background, foreground, wait or quit:");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String[] args = space < 0 ? new String[0] : line.substring(space + 1).split("\\|", -1);
            try {
                if (name.equals("background")) {
                    controller.pause().stop();
                } else if (name.equals("foreground")) {
                    controller.restart().resume();
                } else if (!name.equals("wait")) {
                    call(controller.get(), name, args);
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(controller.get());
        }
        controller.pause().stop().destroy();
    }

    /**
     * Calls the activity's method of that name and argument count, as Unity does by name.
     */
    private static void call(Activity activity, String name, String[] args) throws Exception {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(args[i].trim()) : args[i];
                    }
                    m.setAccessible(true);
                    Object result = m.invoke(activity, values);
                    if (m.getReturnType() != void.class) {
                        System.out.println("-> " + result);
                    }
                    return;
                }
            }
        }
        System.out.println("! no method " + name + " with " + args.length + " argument(s)");
    }

    /**
     * Gives the SDK's network replies two seconds to arrive on the main thread, then prints what
     * the game showed or started meanwhile.
     */
    private void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (String path : SHOWN) {
            List<Map<String, String>> sent = SdkServer.start().requests(path);
            for (int i = shown.getOrDefault(path, 0); i < sent.size(); i++) {
                System.out.println("server <- " + path + " " + sent.get(i));
            }
            shown.put(path, sent.size());
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowDialog.getLatestDialog() != lastDialog) {
            lastDialog = ShadowDialog.getLatestDialog();
            System.out.println("dialog shown: " + lastDialog.getClass().getSimpleName());
        }
        Intent started;
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                || (started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
