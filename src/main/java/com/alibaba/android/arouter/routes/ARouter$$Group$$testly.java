/*
 * Registers the testly group's routes into a map owned by the caller, one put per path. Each put
 * pairs the path with a RouteMeta naming the class to open, its route type, the path in lower
 * case, the group name testly and an optional parameter table of names to codes. Many keys use
 * Test or Report while the classes they open are named Experience, so lookups depend on the key
 * strings rather than on class names. Nothing is stored between calls, and each call builds new
 * parameter maps.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.experience.activity.AllExperienceActivity;
import com.selrenix.experience.activity.ApplyInfoActivity;
import com.selrenix.experience.activity.ApplyProductActivity;
import com.selrenix.experience.activity.CenterExperienceActivity;
import com.selrenix.experience.activity.EditAddressActivity;
import com.selrenix.experience.activity.ExperienceDetailActivity;
import com.selrenix.experience.activity.ExperienceEditorActivity;
import com.selrenix.experience.activity.ExperienceListActivity;
import com.selrenix.experience.activity.ExperienceRollActivity;
import com.selrenix.experience.activity.HomeActivity;
import com.selrenix.experience.activity.MyExperienceActivity;
import com.selrenix.experience.activity.ProductDetailActivity;
import com.selrenix.experience.activity.ProductListActivity;
import com.selrenix.experience.fragment.CenterExperienceFragment;
import com.selrenix.experience.fragment.MyCollectExperienceFragment;
import com.selrenix.experience.fragment.MyCollectProductFragment;
import com.selrenix.experience.fragment.SearchFragment;

import java.util.Map;

/**
 * Every path passed below begins with /testly/ and names testly as the group argument.
 */
public class ARouter$$Group$$testly implements IRouteGroup {
  /**
   * Load routes to input
   *
   * @param routes input
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    routes.put("/testly/AllReportActivity", RouteMeta.build(RouteType.ACTIVITY, AllExperienceActivity.class, "/testly/allreportactivity", "testly", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // This route takes both type and aid, each with code 3.
    routes.put("/testly/ApplyInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ApplyInfoActivity.class, "/testly/applyinfoactivity", "testly", new java.util.HashMap<String, Integer>() {{put("type", 3); put("aid", 3); }}, -1, -2147483648));
    routes.put("/testly/CenterTestActivity", RouteMeta.build(RouteType.ACTIVITY, CenterExperienceActivity.class, "/testly/centertestactivity", "testly", null, -1, -2147483648));
    // This group has four FRAGMENT routes: this one, the two MyCollect entries and
    // TestSearchFragment. Only this one declares a parameter, userId with code 8.
    routes.put("/testly/CenterTestFragment", RouteMeta.build(RouteType.FRAGMENT, CenterExperienceFragment.class, "/testly/centertestfragment", "testly", new java.util.HashMap<String, Integer>() {{put("userId", 8); }}, -1, -2147483648));
    routes.put("/testly/EditAddressActivity", RouteMeta.build(RouteType.ACTIVITY, EditAddressActivity.class, "/testly/editaddressactivity", "testly", new java.util.HashMap<String, Integer>() {{put("message", 8); }}, -1, -2147483648));
    // The keys on this line and the next end in Activity, yet both resolve to fragment classes
    // typed FRAGMENT.
    routes.put("/testly/MyCollectProductActivity", RouteMeta.build(RouteType.FRAGMENT, MyCollectProductFragment.class, "/testly/mycollectproductactivity", "testly", null, -1, -2147483648));
    routes.put("/testly/MyCollectReportActivity", RouteMeta.build(RouteType.FRAGMENT, MyCollectExperienceFragment.class, "/testly/mycollectreportactivity", "testly", null, -1, -2147483648));
    routes.put("/testly/MyTestListActivity", RouteMeta.build(RouteType.ACTIVITY, MyExperienceActivity.class, "/testly/mytestlistactivity", "testly", null, -1, -2147483648));
    routes.put("/testly/TestApplyActivity", RouteMeta.build(RouteType.ACTIVITY, ApplyProductActivity.class, "/testly/testapplyactivity", "testly", new java.util.HashMap<String, Integer>() {{put("data", 8); }}, -1, -2147483648));
    // The editor route takes jsonData with code 8, and draftsId and aid with code 3.
    routes.put("/testly/TestEditActivity", RouteMeta.build(RouteType.ACTIVITY, ExperienceEditorActivity.class, "/testly/testeditactivity", "testly", new java.util.HashMap<String, Integer>() {{put("jsonData", 8); put("draftsId", 3); put("aid", 3); }}, -1, -2147483648));
    routes.put("/testly/TestHomeActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/testly/testhomeactivity", "testly", new java.util.HashMap<String, Integer>() {{put("position", 3); }}, -1, -2147483648));
    routes.put("/testly/TestProductActivity", RouteMeta.build(RouteType.ACTIVITY, ProductListActivity.class, "/testly/testproductactivity", "testly", null, -1, -2147483648));
    // The ProductDetailActivity imported here is the experience package's class. The remark group
    // imports a different class with the same simple name, and each file's import decides which
    // class its route opens.
    routes.put("/testly/TestProductDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ProductDetailActivity.class, "/testly/testproductdetailactivity", "testly", new java.util.HashMap<String, Integer>() {{put("data", 8); put("aid", 3); }}, -1, -2147483648));
    routes.put("/testly/TestReportActivity", RouteMeta.build(RouteType.ACTIVITY, ExperienceListActivity.class, "/testly/testreportactivity", "testly", null, -1, -2147483648));
    // Declares three parameters, as TestEditActivity does: data with code 8, and aid and point
    // with code 3.
    routes.put("/testly/TestReportDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ExperienceDetailActivity.class, "/testly/testreportdetailactivity", "testly", new java.util.HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, -2147483648));
    routes.put("/testly/TestRollActivity", RouteMeta.build(RouteType.ACTIVITY, ExperienceRollActivity.class, "/testly/testrollactivity", "testly", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // This is the last of seventeen puts. No key repeats, so no entry replaces another.
    routes.put("/testly/TestSearchFragment", RouteMeta.build(RouteType.FRAGMENT, SearchFragment.class, "/testly/testsearchfragment", "testly", null, -1, -2147483648));
  }
}
