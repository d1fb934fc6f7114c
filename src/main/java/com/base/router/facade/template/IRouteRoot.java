/*
 * A generated route table in com.base.router.routes. Fills the caller's map with group name -> the
 * group table that holds that group's routes.
 */
package com.base.router.facade.template;

import com.base.router.facade.model.RouteMeta;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, RouteMeta> routes);
}
