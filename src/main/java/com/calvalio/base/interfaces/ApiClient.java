/*
 * The default hosts, read once from the system property "gsc.hosts" (comma-separated base URLs;
 * none when unset), and a plain request to given hosts.
 */
package com.calvalio.base.interfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiClient {

    public static String[] DEFAULT_HOSTS = readHosts(System.getProperty("gsc.hosts", ""));

    private static String[] readHosts(String setting) {
        List<String> hosts = new ArrayList<>();
        for (String host : setting.split(",")) {
            if (!host.trim().isEmpty()) {
                hosts.add(host.trim());
            }
        }
        return hosts.toArray(new String[0]);
    }

    public static void request(Map<String, Object> params, List<String> hosts, String path, ApiCallback callback) {
        HttpHelper.request(params, hosts, path, callback);
    }
}
