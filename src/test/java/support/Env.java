/*
 * Test helpers: the stand-in server and waiting for work that ends on the main thread.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvalio.base.model.UserInfoModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

public final class Env {

    /**
     * The server's own handlers of the routes a test replaced; TestApp puts them back before the
     * next test.
     */
    private static final Map<String, SdkServer.Handler> replaced = new HashMap<>();

    public static SdkServer server() {
        return SdkServer.start();
    }

    /**
     * Replaces the stand-in server's route for the running test.
     */
    public static void route(String path, SdkServer.Handler handler) {
        replaced.putIfAbsent(path, server().routes.get(path));
        server().routes.put(path, handler);
    }

    static void restoreRoutes() {
        server().routes.putAll(replaced);
        replaced.clear();
    }

    /**
     * The newest request the server got on path.
     */
    public static Map<String, String> last(String path) {
        List<Map<String, String>> list = server().requests(path);
        return list.get(list.size() - 1);
    }

    /**
     * A new account signed in on the server, as its login route answers.
     */
    public static UserInfoModel signIn() {
        Map<String, String> p = new HashMap<>();
        p.put("username", "u" + System.nanoTime());
        p.put("password", "pw");
        return new Gson().fromJson(server().routes.get("/api/client/login").handle(p), UserInfoModel.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's due tasks until cond holds; fails after 10 s.
     */
    public static void await(BooleanSupplier cond) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
