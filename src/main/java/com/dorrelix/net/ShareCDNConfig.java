/*
 * The share module's request settings: the line list, timeout and switch count that its config and
 * share requests use, starting from the hosts setting, plus the last applied share settings.
 * setConfig takes each value from a config reply only where the reply holds one.
 */
package com.dorrelix.net;

import com.calvalio.base.interfaces.ApiClient;
import com.calvalio.base.model.ConfigResModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareCDNConfig {

    public static final ShareCDNConfig INSTANCE = new ShareCDNConfig();

    public volatile List<String> netList = new ArrayList<>(Arrays.asList(ApiClient.DEFAULT_HOSTS));
    public volatile int timeout = 10000;
    public volatile int switchTimes = 2;
    public volatile ShareResModel shareResModel;

    public static ShareCDNConfig shareConfig() {
        return INSTANCE;
    }

    public List<String> currentCommonNetList() {
        return netList;
    }

    public int getConfigInitTimeout() {
        return timeout;
    }

    public int getConfigInitSwitchTimes() {
        return switchTimes;
    }

    public void setConfig(ConfigResModel config) {
        if (config.net_list != null && !config.net_list.isEmpty()) {
            netList = new ArrayList<>(config.net_list);
        }
        if (config.timeout > 0) {
            timeout = config.timeout;
        }
        if (config.switch_times > 0) {
            switchTimes = config.switch_times;
        }
    }

    public void setShareConfig(ShareResModel shareConfig) {
        shareResModel = shareConfig;
    }
}
