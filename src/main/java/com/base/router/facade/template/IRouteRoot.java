/*
 * A generated route table in com.base.router.routes. Fills the caller's map with group name -> the
 * group table that holds that group's routes.
 */
package com.base.router.facade.template;

import java.util.Map;

import unnamed.RouteMeta;

public interface IRouteRoot {
    void loadInto(Map<String, RouteMeta> routes);
}
