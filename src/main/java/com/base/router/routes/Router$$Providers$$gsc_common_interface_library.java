/*
 * Registers the gsc_common_interface_library provider for the ICommonService interface in the
 * caller's provider map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class Router$$Providers$$gsc_common_interface_library implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's full name, so a second registration under ICommonService would
    // replace this one; the implementation class is named only by a string.
    providers.put("com.calvalio.base.service.ICommonService", RouteMeta.build(Router$$Providers$$gsc_common_interface_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.common_interface.CommonInterface", "/gsc_common_interface_library/CommonInterface", "gsc_common_interface_library", null, -1, Integer.MIN_VALUE));
  }
}
