/*
 * A service that the router creates once, by the interface name it is registered under, and hands
 * the application context to before its first use.
 */
package com.base.router.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
