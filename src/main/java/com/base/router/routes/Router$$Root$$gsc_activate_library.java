/*
 * Points the group name gsc_activate_library at the class name of its Group class in the caller's
 * root map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IRouteRoot;

import java.util.Map;

public class Router$$Root$$gsc_activate_library implements IRouteRoot {
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    // Unlike route and provider entries, no path or group string is given here; only the Group
    // class name is set.
    routes.put("gsc_activate_library", RouteMeta.build(Router$$Root$$gsc_activate_library.class.getClassLoader(), RouteType.UNKNOWN, "com.base.router.routes.Router$$Group$$gsc_activate_library", null, null, null, -1, Integer.MIN_VALUE));
  }
}
