/*
 * Registers the routes of the "app" group. When the router calls loadInto with its shared
 * path-to-RouteMeta map, each put ties a path string to an activity or fragment class, its route
 * type, the lowercased path, the group name and the typed parameters the target accepts.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selsario.digit.activity.DebugActivity;
import com.selsario.digit.activity.HandpickActivity;
import com.selsario.digit.activity.HomeActivity;
import com.selsario.digit.activity.PublishActivity;
import com.selsario.digit.fragment.DigestSearchFragment;
import com.selsario.digit.fragment.HotSearchFragment;
import com.selsario.digit.fragment.SynthesizeSearchFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state. Each call adds the same seven entries again, and Map.put replaces any entry
 * already stored under an equal path.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/AppSearchFragment", RouteMeta.build(RouteType.FRAGMENT, SynthesizeSearchFragment.class, "/app/appsearchfragment", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/DebugActivity", RouteMeta.build(RouteType.ACTIVITY, DebugActivity.class, "/app/debugactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/GigestSearchFragment", RouteMeta.build(RouteType.FRAGMENT, DigestSearchFragment.class, "/app/gigestsearchfragment", "app", null, -1, Integer.MIN_VALUE));
    // The double-brace HashMap is an anonymous subclass that its initializer fills. Each key is an
    // extra name and each value is an integer type code; here there is one entry, "aid".
    atlas.put("/app/HandpickActivity", RouteMeta.build(RouteType.ACTIVITY, HandpickActivity.class, "/app/handpickactivity", "app", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/HotSearchFragment", RouteMeta.build(RouteType.FRAGMENT, HotSearchFragment.class, "/app/hotsearchfragment", "app", null, -1, Integer.MIN_VALUE));
    // The key "/app/MainActivity" resolves to HomeActivity. Callers must use this key text, not
    // the class name, to reach it; the same holds for "/app/AppSearchFragment" and
    // "/app/GigestSearchFragment" above.
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/app/mainactivity", "app", new HashMap<String, Integer>() {{put("path", 8); put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/PublishActivity", RouteMeta.build(RouteType.ACTIVITY, PublishActivity.class, "/app/publishactivity", "app", new HashMap<String, Integer>() {{put("tagId", 3); put("position", 3); put("tagName", 8); }}, -1, Integer.MIN_VALUE));
  }
}
