/*
 * Provider group for gsc_phone_login_library; it registers no providers.
 */
package com.base.router.routes;

import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class Router$$Providers$$gsc_phone_login_library implements IProviderGroup {
  /**
   * The passed map is left unchanged on every call.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    ClassLoader classLoader = Router$$Providers$$gsc_phone_login_library.class.getClassLoader();
  }
}
