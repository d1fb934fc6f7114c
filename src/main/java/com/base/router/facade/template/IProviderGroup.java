/*
 * A generated route table in com.base.router.routes. Fills the caller's map with provider
 * interface name -> the provider's route entry.
 */
package com.base.router.facade.template;

import com.base.router.facade.model.RouteMeta;

import java.util.Map;

public interface IProviderGroup {
    void loadInto(Map<String, RouteMeta> providers);
}
