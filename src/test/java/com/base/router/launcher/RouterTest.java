/*
 * Drives Router after init against the app's generated route tables: providers resolved by
 * interface, activity routes built by path, and the three ways a path is lost. Each lookup failure
 * is checked through a message logged under Router.TAG, so setUp clears ShadowLog after init and
 * logged scans only that tag. routes maps each path to its RouteMeta, and the last test fills it
 * by hand.
 */
package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.common_interface.CommonInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the logs after init keeps init's own messages out of the logged checks.
        Router.init(app);
        ShadowLog.clear();
    }

    /**
     * Returns true if any message under Router.TAG contains the text as a substring; messages
     * under other tags are ignored.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Router.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void providerComesFromItsTableOnce() {
        ICommonService service = Router.getInstance().navigation(ICommonService.class);
        assertTrue(service instanceof CommonInterface);
        // The second lookup must return the same object, so the provider is created once and then
        // reused.
        assertSame(service, Router.getInstance().navigation(ICommonService.class));
        // an interface that no table registers
        assertNull(Router.getInstance().navigation(Runnable.class));
        // The lost-route message names the interface by its fully qualified class name.
        assertTrue(logged("Lost route java.lang.Runnable"));
    }

    @Test
    public void routesWithoutTableOrClassAreLost() {
        // found in the wiki group table, which no root table names, but its class is not in the app
        String wiki = "/gsc_wiki_game_tip_library/WikiGameTipActivity";
        assertNull(Router.getInstance().build(wiki).navigation());
        assertTrue(logged("com.calvalio.wiki_game.WikiGameTipActivity is not in the app"));
        // Although navigation fails, the route's meta stays in routes with type ACTIVITY, loaded
        // from its group table.
        assertEquals(RouteType.ACTIVITY, Router.getInstance().routes.get(wiki).type);
        // the root table names the group, but its group table is absent
        assertNull(Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity")
                .withParcelable("model", new UserInfoModel()).navigation());
        assertTrue(logged("Router$$Group$$gsc_activate_library is not in the app"));
        // no table names the group at all
        assertNull(Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").navigation(app));
        assertTrue(logged("no route table names group gsc_welcome_library"));
        // None of the three lost routes started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void activityRouteStartsWithExtras() {
        String activity = "com.calvalio.yyx.YyxLoginActivity";
        // Putting a RouteMeta straight into routes bypasses the tables, so this path resolves to
        // the given class name.
        Router.getInstance().routes.put("/test/login", RouteMeta.build(null, RouteType.ACTIVITY, activity, "/test/login", "test", null, -1, 0));
        UserInfoModel model = new UserInfoModel();
        model.uid = "42";
        // navigation without a Context starts the activity from the application.
        Router.getInstance().build("/test/login").withParcelable("model", model).withString("key_from", "key_from_login").navigation();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(activity, started.getComponent().getClassName());
        assertEquals("key_from_login", started.getStringExtra("key_from"));
        assertEquals("42", started.<UserInfoModel>getParcelableExtra("model").uid);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // router must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
