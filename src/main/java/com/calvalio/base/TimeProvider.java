/*
 * Holds the request lines by line type, plus the timeout and switch count that HttpHelper.request
 * uses. Until a config is applied the lines are ApiClient.DEFAULT_HOSTS. Also gives the request
 * timestamp in Unix seconds.
 */
package com.calvalio.base;

import com.calvalio.base.interfaces.ApiClient;
import com.calvalio.base.model.ConfigResModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeProvider {

    private static final TimeProvider INSTANCE = new TimeProvider();

    private final Map<String, List<String>> lines = new ConcurrentHashMap<>();
    private volatile int timeout = 10000;
    private volatile int switchTimes = 2;

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    public String getLineType() {
        return "common";
    }

    public List<String> currentCommonNetList() {
        List<String> list = lines.get(getLineType());
        return new ArrayList<>(list != null ? list : Arrays.asList(ApiClient.DEFAULT_HOSTS));
    }

    public void setLines(String lineType, List<String> newLines) {
        lines.put(lineType, newLines);
    }

    /**
     * Takes the lines, timeout and switch count that the config holds; missing values keep the
     * ones in use.
     */
    public void setConfig(ConfigResModel config) {
        if (config == null) {
            return;
        }
        if (config.net_list != null && !config.net_list.isEmpty()) {
            setLines(getLineType(), new ArrayList<>(config.net_list));
        }
        if (config.timeout > 0) {
            timeout = config.timeout;
        }
        if (config.switch_times > 0) {
            switchTimes = config.switch_times;
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public int getSwitchTimes() {
        return switchTimes;
    }

    public long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
