/*
 * Fills the router's map with the "article" group: eleven paths covering three activities, seven
 * fragments and one provider. Each RouteMeta.build call takes the type, the destination class, the
 * lowercased path, the group, and a parameter-type map, or null where the target declares none. It
 * then takes -1 as priority and Integer.MIN_VALUE as the extra value, which every entry here
 * shares. The passed map is only written to, never read, so the order of the puts does not matter
 * unless two keys were equal.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.article.JsonServiceImpl;
import com.selrenix.article.activity.ArticleDetailActivity;
import com.selrenix.article.activity.ArticleEditorActivity;
import com.selrenix.article.activity.ArticleHomeActivity;
import com.selrenix.article.fragment.ArticleEditorFragment;
import com.selrenix.article.fragment.ArticleHomeFragment;
import com.selrenix.article.fragment.ArticleListFragment;
import com.selrenix.article.fragment.ArticleSearchFragment;
import com.selrenix.article.fragment.CenterArticleFragment;
import com.selrenix.article.fragment.MyCollectArticleFragment;
import com.selrenix.article.fragment.MyCreateArticleFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$article implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Three extras are declared. "data" carries a different type code (8) from "aid" and "point"
    // (3), so each name is recorded with its own type rather than one type for the whole route.
    atlas.put("/article/ArticleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ArticleDetailActivity.class, "/article/articledetailactivity", "article", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    // The editor activity and the editor fragment on the next line declare identical parameter
    // names and codes, "jsonData" and "draftsId". The same extras therefore describe either
    // target.
    atlas.put("/article/ArticleEditActivity", RouteMeta.build(RouteType.ACTIVITY, ArticleEditorActivity.class, "/article/articleeditactivity", "article", new HashMap<String, Integer>() {{put("jsonData", 8); put("draftsId", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/article/ArticleEditFragment", RouteMeta.build(RouteType.FRAGMENT, ArticleEditorFragment.class, "/article/articleeditfragment", "article", new HashMap<String, Integer>() {{put("jsonData", 8); put("draftsId", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/article/ArticleHomeActivity", RouteMeta.build(RouteType.ACTIVITY, ArticleHomeActivity.class, "/article/articlehomeactivity", "article", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/article/ArticleHomeFragment", RouteMeta.build(RouteType.FRAGMENT, ArticleHomeFragment.class, "/article/articlehomefragment", "article", null, -1, Integer.MIN_VALUE));
    // The path text ends in "Activity", but the route type is FRAGMENT and the target is
    // ArticleListFragment. Lookups by this key yield a fragment route with one int-coded "aid"
    // parameter.
    atlas.put("/article/ArticleListActivity", RouteMeta.build(RouteType.FRAGMENT, ArticleListFragment.class, "/article/articlelistactivity", "article", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/article/ArticleSearchFragment", RouteMeta.build(RouteType.FRAGMENT, ArticleSearchFragment.class, "/article/articlesearchfragment", "article", null, -1, Integer.MIN_VALUE));
    atlas.put("/article/CenterArticleFragment", RouteMeta.build(RouteType.FRAGMENT, CenterArticleFragment.class, "/article/centerarticlefragment", "article", new HashMap<String, Integer>() {{put("userId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/article/MyCollectArticleFragment", RouteMeta.build(RouteType.FRAGMENT, MyCollectArticleFragment.class, "/article/mycollectarticlefragment", "article", null, -1, Integer.MIN_VALUE));
    atlas.put("/article/MyCreateArticleFragment", RouteMeta.build(RouteType.FRAGMENT, MyCreateArticleFragment.class, "/article/mycreatearticlefragment", "article", null, -1, Integer.MIN_VALUE));
    // A PROVIDER route to this module's JsonServiceImpl. It is a separate class from the
    // JsonServiceImpl behind "/center/json", because the two imports come from different packages,
    // and its params map is null.
    atlas.put("/article/json", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/article/json", "article", null, -1, Integer.MIN_VALUE));
  }
}
