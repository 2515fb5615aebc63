/*
 * Fills a map supplied by the caller with the remark group's routes. Each key is a path string.
 * Each value is a RouteMeta that names the activity or fragment class to open, its route type, the
 * same path in lower case, the group name, and an optional table that maps parameter names to
 * integer codes. The method writes only into the map it is given and keeps no state, so the caller
 * decides when the group is loaded and owns the resulting entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.remark.activity.CenterRemarkActivity;
import com.selrenix.remark.activity.HotRemarkActivity;
import com.selrenix.remark.activity.LikeProductActivity;
import com.selrenix.remark.activity.NewProductActivity;
import com.selrenix.remark.activity.PhotoAlbumActivity;
import com.selrenix.remark.activity.ProductDetailActivity;
import com.selrenix.remark.activity.RelevanceProductActivity;
import com.selrenix.remark.activity.RemarkDetailActivity;
import com.selrenix.remark.activity.RemarkEditActivity;
import com.selrenix.remark.activity.RemarkHomeActivity;
import com.selrenix.remark.activity.RemarkLikeActivity;
import com.selrenix.remark.activity.RemarkParamsActivity;
import com.selrenix.remark.activity.RemarkScoreDetailsActivity;
import com.selrenix.remark.activity.ScoreProductListActivity;
import com.selrenix.remark.activity.SelectBrandActivity;
import com.selrenix.remark.fragment.ProductSearchFragment;
import com.selrenix.remark.fragment.RemarkHomeFragment;
import com.selrenix.remark.fragment.UserCenterRemarkFragment;

import java.util.Map;

/**
 * Implements IRouteGroup by writing paths that all begin with /remark/ and passing remark as the
 * group argument on every entry.
 */
public class ARouter$$Group$$remark implements IRouteGroup {
  /**
   * Load routes to input
   *
   * @param routes input
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    // The key keeps its mixed case, while the third argument is the same path in lower case. A
    // null parameter table means no named extras are declared. Every entry here passes -1 and
    // Integer.MIN_VALUE as the last two values.
    routes.put("/remark/CenterRemarkActivity", RouteMeta.build(RouteType.ACTIVITY, CenterRemarkActivity.class, "/remark/centerremarkactivity", "remark", null, -1, -2147483648));
    routes.put("/remark/CenterRemarkFragment", RouteMeta.build(RouteType.FRAGMENT, UserCenterRemarkFragment.class, "/remark/centerremarkfragment", "remark", new java.util.HashMap<String, Integer>() {{put("userId", 8); }}, -1, -2147483648));
    routes.put("/remark/HotRemarkActivity", RouteMeta.build(RouteType.ACTIVITY, HotRemarkActivity.class, "/remark/hotremarkactivity", "remark", null, -1, -2147483648));
    routes.put("/remark/LikeProductListActivity", RouteMeta.build(RouteType.ACTIVITY, LikeProductActivity.class, "/remark/likeproductlistactivity", "remark", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // Declares four parameters. productTitle and productIcon share code 8, productId has 3 and
    // productScore has 7. The order inside the initializer carries no meaning, because a HashMap
    // keeps no insertion order.
    routes.put("/remark/RelevanceProductActivity", RouteMeta.build(RouteType.ACTIVITY, RelevanceProductActivity.class, "/remark/relevanceproductactivity", "remark", new java.util.HashMap<String, Integer>() {{put("productTitle", 8); put("productId", 3); put("productIcon", 8); put("productScore", 7); }}, -1, -2147483648));
    // Although its key ends in Activity, this route is typed FRAGMENT and points at
    // RemarkHomeFragment, so resolving it yields a fragment route.
    routes.put("/remark/RemarkActivity", RouteMeta.build(RouteType.FRAGMENT, RemarkHomeFragment.class, "/remark/remarkactivity", "remark", null, -1, -2147483648));
    routes.put("/remark/RemarkDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RemarkDetailActivity.class, "/remark/remarkdetailactivity", "remark", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // Declares six parameters, the most in this group. aid and productId use code 3, have and
    // isUpdate use 0, score uses 7 and content uses 8.
    routes.put("/remark/RemarkEditActivity", RouteMeta.build(RouteType.ACTIVITY, RemarkEditActivity.class, "/remark/remarkeditactivity", "remark", new java.util.HashMap<String, Integer>() {{put("score", 7); put("productId", 3); put("have", 0); put("aid", 3); put("isUpdate", 0); put("content", 8); }}, -1, -2147483648));
    // The mirror of the RemarkActivity entry: a key ending in Fragment that is typed ACTIVITY and
    // opens RemarkHomeActivity.
    routes.put("/remark/RemarkFragment", RouteMeta.build(RouteType.ACTIVITY, RemarkHomeActivity.class, "/remark/remarkfragment", "remark", null, -1, -2147483648));
    routes.put("/remark/RemarkImageAlbumActivity", RouteMeta.build(RouteType.ACTIVITY, PhotoAlbumActivity.class, "/remark/remarkimagealbumactivity", "remark", new java.util.HashMap<String, Integer>() {{put("title", 8); put("aid", 3); }}, -1, -2147483648));
    routes.put("/remark/RemarkNewProductListActivity", RouteMeta.build(RouteType.ACTIVITY, NewProductActivity.class, "/remark/remarknewproductlistactivity", "remark", new java.util.HashMap<String, Integer>() {{put("index", 3); }}, -1, -2147483648));
    routes.put("/remark/RemarkOtherListActivity", RouteMeta.build(RouteType.ACTIVITY, RemarkLikeActivity.class, "/remark/remarkotherlistactivity", "remark", new java.util.HashMap<String, Integer>() {{put("title", 8); put("aid", 3); }}, -1, -2147483648));
    routes.put("/remark/RemarkParamsDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RemarkParamsActivity.class, "/remark/remarkparamsdetailactivity", "remark", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    routes.put("/remark/RemarkProductDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ProductDetailActivity.class, "/remark/remarkproductdetailactivity", "remark", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    routes.put("/remark/RemarkProductSearchFragment", RouteMeta.build(RouteType.FRAGMENT, ProductSearchFragment.class, "/remark/remarkproductsearchfragment", "remark", null, -1, -2147483648));
    routes.put("/remark/RemarkScoreDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RemarkScoreDetailsActivity.class, "/remark/remarkscoredetailactivity", "remark", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    routes.put("/remark/ScoreProductListActivity", RouteMeta.build(RouteType.ACTIVITY, ScoreProductListActivity.class, "/remark/scoreproductlistactivity", "remark", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // This is the last of eighteen puts. A repeated key would let the later put replace the
    // earlier value, but no key here repeats.
    routes.put("/remark/SelectBrandActivity", RouteMeta.build(RouteType.ACTIVITY, SelectBrandActivity.class, "/remark/selectbrandactivity", "remark", null, -1, -2147483648));
  }
}
