/*
 * Holds the route (host) that web container pages are served from, as set through
 * CommonWebView.setRoute.
 */
package com.calvalio.webcontainer;

public class RouteManager {

    public static volatile String route;

    public static void setRoute(String host) {
        route = host;
    }
}
