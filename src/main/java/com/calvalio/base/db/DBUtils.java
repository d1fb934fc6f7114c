/*
 * Cached config replies (such as "config_s"), kept in ConfigDb's store so that they survive a
 * restart.
 */
package com.calvalio.base.db;

public class DBUtils {

    private static final DBUtils INSTANCE = new DBUtils();

    public static DBUtils getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return ConfigDb.getInstance().getString(key);
    }

    public void put(String key, String value) {
        ConfigDb.getInstance().putString(key, value);
    }
}
