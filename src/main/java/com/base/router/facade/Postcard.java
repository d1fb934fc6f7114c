/*
 * A route request in the making: the path, and the extras that the started screen receives.
 * navigation hands it to the Router, which looks the path up in the route tables.
 */
package com.base.router.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.base.router.launcher.Router;

public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    /**
     * Starts the route from the context given to Router.init.
     */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return Router.getInstance().navigation(context, this);
    }
}
