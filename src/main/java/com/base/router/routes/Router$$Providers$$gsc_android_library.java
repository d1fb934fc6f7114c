/*
 * Registers the gsc_android_library provider for the IAccountMoveService interface in the caller's
 * provider map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class Router$$Providers$$gsc_android_library implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's full name and the implementation is named only by a string; put
    // overwrites any earlier entry for that key.
    providers.put("com.calvalio.base.service.IAccountMoveService", RouteMeta.build(Router$$Providers$$gsc_android_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.pub.accoutmove.AccountMove", "/gsc_android_library/AccountMove", "gsc_android_library", null, -1, Integer.MIN_VALUE));
  }
}
