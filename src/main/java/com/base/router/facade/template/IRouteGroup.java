/*
 * A generated route table in com.base.router.routes. Fills the caller's map with full route path
 * -> route entry for one group.
 */
package com.base.router.facade.template;

import com.base.router.facade.model.RouteMeta;

import java.util.Map;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
