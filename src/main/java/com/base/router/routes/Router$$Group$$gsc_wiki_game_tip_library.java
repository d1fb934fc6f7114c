/*
 * Adds the single activity route of the gsc_wiki_game_tip_library group to the map the caller
 * passes in.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

public class Router$$Group$$gsc_wiki_game_tip_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is the full route path; Map.put overwrites any earlier entry stored under the same
    // path.
    atlas.put("/gsc_wiki_game_tip_library/WikiGameTipActivity", RouteMeta.build(Router$$Group$$gsc_wiki_game_tip_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.wiki_game.WikiGameTipActivity", "/gsc_wiki_game_tip_library/wikigametipactivity", "gsc_wiki_game_tip_library", null, -1, Integer.MIN_VALUE));
  }
}
