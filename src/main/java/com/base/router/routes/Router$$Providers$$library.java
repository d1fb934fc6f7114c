/*
 * Provider group for library; it registers no providers.
 */
package com.base.router.routes;

import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class Router$$Providers$$library implements IProviderGroup {
  /**
   * The passed map is left unchanged on each call.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    ClassLoader classLoader = Router$$Providers$$library.class.getClassLoader();
  }
}
