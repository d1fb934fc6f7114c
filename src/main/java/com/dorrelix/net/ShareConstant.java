/*
 * Server paths of the share module.
 */
package com.dorrelix.net;

public class ShareConstant {

    public static final String CONFIG = "/api/share/config/v3";
    public static final String CONFIG_OLD = "/api/share/config";
    public static final String SHARE = "/api/share/setting";
}
