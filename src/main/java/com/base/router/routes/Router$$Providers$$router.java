/*
 * Registers the router's own two provider services, autowiring and interception, each under its
 * interface's full name in the caller's map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class Router$$Providers$$router implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The loader is fetched once and shared by both entries below.
    ClassLoader classLoader = Router$$Providers$$router.class.getClassLoader();
    providers.put("com.base.router.facade.service.AutowiredService", RouteMeta.build(classLoader, RouteType.PROVIDER, "com.base.router.core.AutowiredServiceImpl", "/Router/service/autowired", "Router", null, -1, Integer.MIN_VALUE));
    // This key differs from the one above, so both entries stay in the map side by side.
    providers.put("com.base.router.facade.service.InterceptorService", RouteMeta.build(classLoader, RouteType.PROVIDER, "com.base.router.core.InterceptorServiceImpl", "/Router/service/interceptor", "Router", null, -1, Integer.MIN_VALUE));
  }
}
