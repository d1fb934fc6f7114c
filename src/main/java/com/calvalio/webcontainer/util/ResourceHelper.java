/*
 * Looks up the app's resource ids by name, so the web container finds its layout, views and
 * colours without a compiled R reference. An unknown name gives 0.
 */
package com.calvalio.webcontainer.util;

import android.content.Context;

public class ResourceHelper {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
