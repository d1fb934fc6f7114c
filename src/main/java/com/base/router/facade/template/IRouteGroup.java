/*
 * A generated route table in com.base.router.routes. Fills the caller's map with full route path
 * -> route entry for one group.
 */
package com.base.router.facade.template;

import java.util.Map;

import unnamed.RouteMeta;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
