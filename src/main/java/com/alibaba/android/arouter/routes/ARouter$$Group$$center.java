/*
 * Registers the "center" group: eighteen paths made up of ten activities, seven fragments and one
 * provider, all with priority -1 and extra Integer.MIN_VALUE. loadInto only adds entries to the
 * map the router passes in, and keeps no fields. Several keys name a different class than their
 * text suggests, so the key string, not the class name, is what callers must match when they
 * navigate.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.center.JsonServiceImpl;
import com.selrenix.center.activity.BindPhoneActivity;
import com.selrenix.center.activity.CenterHisFollowActivity;
import com.selrenix.center.activity.CenterMyCreateActivity;
import com.selrenix.center.activity.CenterMyFollowActivity;
import com.selrenix.center.activity.DraftsActivity;
import com.selrenix.center.activity.EditInfoActivity;
import com.selrenix.center.activity.MyCollectActivity;
import com.selrenix.center.activity.MyLevelActivity;
import com.selrenix.center.activity.PrivacyControlActivity;
import com.selrenix.center.activity.UserCenterActivity;
import com.selrenix.center.fragment.CenterHomeFragment;
import com.selrenix.center.fragment.FollowMeUserFragment;
import com.selrenix.center.fragment.FollowTaUserFragment;
import com.selrenix.center.fragment.MyFollowUserFragment;
import com.selrenix.center.fragment.SearchUserFragment;
import com.selrenix.center.fragment.SettingFragment;
import com.selrenix.center.fragment.TaFollowUserFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$center implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null parameter map means no typed extras are recorded for this activity; routes that take
    // extras pass a filled HashMap instead.
    atlas.put("/center/BindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/center/bindphoneactivity", "center", null, -1, Integer.MIN_VALUE));
    // The key "/center/CenterFragment" resolves to CenterHomeFragment, and
    // "/center/CenterSettingFragment" below resolves to SettingFragment.
    atlas.put("/center/CenterFragment", RouteMeta.build(RouteType.FRAGMENT, CenterHomeFragment.class, "/center/centerfragment", "center", null, -1, Integer.MIN_VALUE));
    atlas.put("/center/CenterMyCollectActivity", RouteMeta.build(RouteType.ACTIVITY, MyCollectActivity.class, "/center/centermycollectactivity", "center", null, -1, Integer.MIN_VALUE));
    atlas.put("/center/CenterMyCreateActivity", RouteMeta.build(RouteType.ACTIVITY, CenterMyCreateActivity.class, "/center/centermycreateactivity", "center", null, -1, Integer.MIN_VALUE));
    // One int-coded "index" extra. The same name and code appear on the follow-list route for
    // another user below.
    atlas.put("/center/CenterMyFollowActivity", RouteMeta.build(RouteType.ACTIVITY, CenterMyFollowActivity.class, "/center/centermyfollowactivity", "center", new HashMap<String, Integer>() {{put("index", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/center/CenterSettingFragment", RouteMeta.build(RouteType.FRAGMENT, SettingFragment.class, "/center/centersettingfragment", "center", null, -1, Integer.MIN_VALUE));
    // The key says "Ta" but the target is CenterHisFollowActivity. Its "userid" is all lowercase,
    // unlike "userId" on the next route, and both entries are kept as distinct names.
    atlas.put("/center/CenterTaFollowActivity", RouteMeta.build(RouteType.ACTIVITY, CenterHisFollowActivity.class, "/center/centertafollowactivity", "center", new HashMap<String, Integer>() {{put("name", 8); put("index", 3); put("userid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/center/CenterUserActivity", RouteMeta.build(RouteType.ACTIVITY, UserCenterActivity.class, "/center/centeruseractivity", "center", new HashMap<String, Integer>() {{put("userId", 8); }}, -1, Integer.MIN_VALUE));
    // Two int-coded extras, "draftsId" and "type". "draftsId" matches the name the article editor
    // routes declare with the same code.
    atlas.put("/center/DraftsActivity", RouteMeta.build(RouteType.ACTIVITY, DraftsActivity.class, "/center/draftsactivity", "center", new HashMap<String, Integer>() {{put("draftsId", 3); put("type", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/center/EditInfoActivity", RouteMeta.build(RouteType.ACTIVITY, EditInfoActivity.class, "/center/editinfoactivity", "center", null, -1, Integer.MIN_VALUE));
    atlas.put("/center/FollowMeUserFragment", RouteMeta.build(RouteType.FRAGMENT, FollowMeUserFragment.class, "/center/followmeuserfragment", "center", null, -1, Integer.MIN_VALUE));
    // This fragment and the one on the next line take the same "name" and "userid" string-coded
    // pair. Keys and classes cross over: "HisFollowUserFragment" maps to TaFollowUserFragment,
    // while "FollowTaUserFragment" maps to FollowTaUserFragment.
    atlas.put("/center/FollowTaUserFragment", RouteMeta.build(RouteType.FRAGMENT, FollowTaUserFragment.class, "/center/followtauserfragment", "center", new HashMap<String, Integer>() {{put("name", 8); put("userid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/center/HisFollowUserFragment", RouteMeta.build(RouteType.FRAGMENT, TaFollowUserFragment.class, "/center/hisfollowuserfragment", "center", new HashMap<String, Integer>() {{put("name", 8); put("userid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/center/MyFollowUserFragment", RouteMeta.build(RouteType.FRAGMENT, MyFollowUserFragment.class, "/center/myfollowuserfragment", "center", null, -1, Integer.MIN_VALUE));
    atlas.put("/center/MyLevelActivity", RouteMeta.build(RouteType.ACTIVITY, MyLevelActivity.class, "/center/mylevelactivity", "center", null, -1, Integer.MIN_VALUE));
    atlas.put("/center/PrivacyControlActivity", RouteMeta.build(RouteType.ACTIVITY, PrivacyControlActivity.class, "/center/privacycontrolactivity", "center", null, -1, Integer.MIN_VALUE));
    // The key ends in "Activity", but the route type is FRAGMENT with SearchUserFragment as its
    // target.
    atlas.put("/center/SearchUserActivity", RouteMeta.build(RouteType.FRAGMENT, SearchUserFragment.class, "/center/searchuseractivity", "center", null, -1, Integer.MIN_VALUE));
    // The provider route for the center module's own JsonServiceImpl, at a path distinct from the
    // article group's "/article/json".
    atlas.put("/center/json", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/center/json", "center", null, -1, Integer.MIN_VALUE));
  }
}
