/*
 * Registers the gsc_security_library provider for the ISecurityService interface in the caller's
 * provider map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class Router$$Providers$$gsc_security_library implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's full name, so a second registration under ISecurityService would
    // replace this one; the implementation is named only by a string.
    providers.put("com.calvalio.base.service.ISecurityService", RouteMeta.build(Router$$Providers$$gsc_security_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.security.SecurityInterface", "/gsc_security_library/SecurityInterface", "gsc_security_library", null, -1, Integer.MIN_VALUE));
  }
}
