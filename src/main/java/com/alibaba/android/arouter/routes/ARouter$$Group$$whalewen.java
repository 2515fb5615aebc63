package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the "whalewen" group (whale news and live screens), in the form ARouter generates.
 * "/whalewen/LiveSearchFragment" has no screen in the code.
 */
public class ARouter$$Group$$whalewen implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/whalewen/CenterWhaleFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.CenterWhaleFragment.class, "/whalewen/centerwhalefragment", "whalewen", new HashMap<String, Integer>() {{put("userId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/MyCollectWhaleFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.MyCollectWhaleFragment.class, "/whalewen/mycollectwhalefragment", "whalewen", null, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleAllListFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.WhaleAllListFragment.class, "/whalewen/whalealllistfragment", "whalewen", null, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.whalewen.activity.WhaleArticleDetailActivity.class, "/whalewen/whaledetailactivity", "whalewen", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleHomeActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.whalewen.activity.WhaleHomeActivity.class, "/whalewen/whalehomeactivity", "whalewen", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleHomeFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.WhaleHomeFragment.class, "/whalewen/whalehomefragment", "whalewen", null, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleHomeListFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.WhaleListFragment.class, "/whalewen/whalehomelistfragment", "whalewen", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleReadDetailActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.whalewen.activity.WhaleReadDetailActivity.class, "/whalewen/whalereaddetailactivity", "whalewen", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleReaderListFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.WhaleReaderListFragment.class, "/whalewen/whalereaderlistfragment", "whalewen", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleSearchFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.WhaleSearchFragment.class, "/whalewen/whalesearchfragment", "whalewen", null, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleWorldDetailActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.whalewen.activity.WhaleWorldDetailActivity.class, "/whalewen/whaleworlddetailactivity", "whalewen", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/WhaleWorldListFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.WhaleDayWorldListFragment.class, "/whalewen/whaleworldlistfragment", "whalewen", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/LiveListFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.whalewen.fragment.LiveListFragment.class, "/whalewen/livelistfragment", "whalewen", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/LiveCommentDetailActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.live.activity.LiveCommentDetailActivity.class, "/whalewen/livecommentdetailactivity", "whalewen", new HashMap<String, Integer>() {{put("aid", 3); put("comid", 3); put("pageId", 3); put("roomId", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/LiveDetailActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.live.activity.LiveDetailActivity.class, "/whalewen/livedetailactivity", "whalewen", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/LiveHomeActivity", RouteMeta.build(RouteType.ACTIVITY, com.selrenix.live.activity.LiveHomeActivity.class, "/whalewen/livehomeactivity", "whalewen", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/whalewen/LiveHomeFragment", RouteMeta.build(RouteType.FRAGMENT, com.selrenix.live.fragment.LiveHomeFragment.class, "/whalewen/livehomefragment", "whalewen", null, -1, Integer.MIN_VALUE));
  }
}
