/*
 * Registers the "home" group's two routes, a fragment with no extras and an activity taking one
 * int-coded "aid", into the router's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.app.home.activity.ShopDetailActivity;
import com.app.home.fragment.HomeTabFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key "/home/HomeFragment" resolves to HomeTabFragment, not a class named HomeFragment.
    atlas.put("/home/HomeFragment", RouteMeta.build(RouteType.FRAGMENT, HomeTabFragment.class, "/home/homefragment", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/ShopDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ShopDetailActivity.class, "/home/shopdetailactivity", "home", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
  }
}
