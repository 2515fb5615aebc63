/*
 * Registers the "common" group of six activity routes shared across modules: a browser, comment
 * screens and image viewers. Every entry declares a parameter map, so none passes null, and all
 * use priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.common.activity.BrowserActivity;
import com.selrenix.common.activity.CommentActivity;
import com.selrenix.common.activity.CommentDetailActivity;
import com.selrenix.common.activity.ImageBrowserActivity;
import com.selrenix.common.activity.ImageManagerActivity;
import com.selrenix.common.activity.TopFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "more" has type code 0, a code not used by any other group here. "title" and "url" share
    // code 8, so this route records three names over two types.
    atlas.put("/common/BrowserActivity", RouteMeta.build(RouteType.ACTIVITY, BrowserActivity.class, "/common/browseractivity", "common", new HashMap<String, Integer>() {{put("more", 0); put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
    // CommentActivity and CommentDetailActivity on the next line declare the same "type" and "aid"
    // extras with code 3, so one set of extras fits both.
    atlas.put("/common/CommentActivity", RouteMeta.build(RouteType.ACTIVITY, CommentActivity.class, "/common/commentactivity", "common", new HashMap<String, Integer>() {{put("type", 3); put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/common/CommentDetailActivity", RouteMeta.build(RouteType.ACTIVITY, CommentDetailActivity.class, "/common/commentdetailactivity", "common", new HashMap<String, Integer>() {{put("type", 3); put("aid", 3); }}, -1, Integer.MIN_VALUE));
    // "datas" uses code 9, which differs from the code 8 given to the singular "data" on the same
    // route.
    atlas.put("/common/ImageBrowserActivity", RouteMeta.build(RouteType.ACTIVITY, ImageBrowserActivity.class, "/common/imagebrowseractivity", "common", new HashMap<String, Integer>() {{put("data", 8); put("datas", 9); put("position", 3); }}, -1, Integer.MIN_VALUE));
    // The extra names keep their "m" prefix ("mPosition", "mList"), and callers must pass them
    // spelled exactly that way. "mList" shares code 9 with "datas" above.
    atlas.put("/common/ImageManagerActivity", RouteMeta.build(RouteType.ACTIVITY, ImageManagerActivity.class, "/common/imagemanageractivity", "common", new HashMap<String, Integer>() {{put("hasDelete", 0); put("mPosition", 3); put("mList", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/common/TopFragmentActivity", RouteMeta.build(RouteType.ACTIVITY, TopFragmentActivity.class, "/common/topfragmentactivity", "common", new HashMap<String, Integer>() {{put("path", 8); put("position", 3); }}, -1, Integer.MIN_VALUE));
  }
}
