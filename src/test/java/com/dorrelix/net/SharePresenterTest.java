package com.dorrelix.net;

import static org.junit.Assert.assertEquals;

import com.dorrelix.util.SharedPreferencesProvider;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;
import support.Env;

/** SharePresenter's two loads: a good reply is applied and saved, a failed or broken one falls back to the saved copy. */
@RunWith(RobolectricTestRunner.class)
public class SharePresenterTest {
    private final SdkServer server = Env.server();
    private final ShareCDNConfig config = ShareCDNConfig.shareConfig();

    @Before
    public void setUp() {
        config.netList = Arrays.asList(server.url());
        config.timeout = 1234;
        config.shareResModel = null;
    }

    private static void route(String path, String reply) {
        Env.route(path, p -> reply);
    }

    @Test
    public void cdnConfigIsAppliedAndSaved() {
        SharePresenter.getCDNConfig(true);
        Env.await(() -> config.timeout == 5000);
        assertEquals("3", Env.last(ShareConstant.CONFIG).get("version"));
        Env.await(() -> !SharedPreferencesProvider.getInstance().getString("share_cdn_config_s", "").isEmpty());

        config.timeout = 1234;
        int before = server.requests(ShareConstant.CONFIG_OLD).size();
        SharePresenter.getCDNConfig(false);
        Env.await(() -> config.timeout == 5000);
        assertEquals(before + 1, server.requests(ShareConstant.CONFIG_OLD).size());
        assertEquals(Arrays.asList(server.url()), config.currentCommonNetList());
    }

    @Test
    public void cdnConfigFallsBackToTheSavedCopy() {
        SharedPreferencesProvider.getInstance().putString("share_cdn_config_s",
                "{\"code\":\"0\",\"timeout\":7000,\"switch_times\":3}");
        route(ShareConstant.CONFIG, "{\"code\":\"0\",\"net_list\":\"broken\"}");
        SharePresenter.getCDNConfig(true);
        Env.await(() -> config.timeout == 7000);
        assertEquals(3, config.getConfigInitSwitchTimes());

        config.timeout = 1234;
        route(ShareConstant.CONFIG_OLD, "not json");
        SharePresenter.getCDNConfig(false);
        Env.await(() -> config.timeout == 7000);
    }

    @Test
    public void shareConfigIsAppliedAndSavedOrFallsBack() {
        SharePresenter.getShareConfig();
        Env.await(() -> "{\"code\":\"0\"}".equals(SharedPreferencesProvider.getInstance().getString("share_config_s", "")));
        assertEquals("0", config.shareResModel.code);

        SharedPreferencesProvider.getInstance().putString("share_config_s", "{\"code\":\"7\"}");
        config.shareResModel = null;
        route(ShareConstant.SHARE, "{\"code\":{\"broken\":1}}");
        SharePresenter.getShareConfig();
        // a reply still on its way from an earlier test may land first: wait for the saved copy
        Env.await(() -> config.shareResModel != null && "7".equals(config.shareResModel.code));

        config.shareResModel = null;
        route(ShareConstant.SHARE, "not json");
        SharePresenter.getShareConfig();
        Env.await(() -> config.shareResModel != null && "7".equals(config.shareResModel.code));
    }
}
