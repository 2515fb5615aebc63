/*
 * Adds the whaleimage group's twelve routes to the caller's map. They are activities and fragments
 * for picture screens plus one PROVIDER entry, each a RouteMeta with target class, route type,
 * lowercased path, group name and an optional table of parameter names to integer codes. The map
 * passed in is the only thing written, and each call creates new parameter maps.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.whaleimage.JsonServiceImpl;
import com.selrenix.whaleimage.activity.PublishPictureActivity;
import com.selrenix.whaleimage.activity.WhalePicHomeActivity;
import com.selrenix.whaleimage.activity.WhalePictureActivityDetailsActivity;
import com.selrenix.whaleimage.activity.WhalePictureAlbumDetailsActivity;
import com.selrenix.whaleimage.activity.WhalePictureDetailsActivity;
import com.selrenix.whaleimage.fragment.CenterWhaleImageFragment;
import com.selrenix.whaleimage.fragment.MyCollectWhaleImageFragment;
import com.selrenix.whaleimage.fragment.MyCreateWhaleImageFragment;
import com.selrenix.whaleimage.fragment.PublishPictureFragment;
import com.selrenix.whaleimage.fragment.WhalePictureHomeFragment;
import com.selrenix.whaleimage.fragment.WhalePictureSearchFragment;

import java.util.Map;

public class ARouter$$Group$$whaleimage implements IRouteGroup {
  /**
   * Load routes to input
   *
   * @param routes input
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    routes.put("/whaleimage/CenterWhaleImageFragment", RouteMeta.build(RouteType.FRAGMENT, CenterWhaleImageFragment.class, "/whaleimage/centerwhaleimagefragment", "whaleimage", new java.util.HashMap<String, Integer>() {{put("userId", 8); }}, -1, -2147483648));
    // The key says EditPicture but the target is PublishPictureActivity. Its one parameter,
    // drafts, uses code 11, which no other route in these groups uses.
    routes.put("/whaleimage/EditPictureActivity", RouteMeta.build(RouteType.ACTIVITY, PublishPictureActivity.class, "/whaleimage/editpictureactivity", "whaleimage", new java.util.HashMap<String, Integer>() {{put("drafts", 11); }}, -1, -2147483648));
    routes.put("/whaleimage/EditPictureFragment", RouteMeta.build(RouteType.FRAGMENT, PublishPictureFragment.class, "/whaleimage/editpicturefragment", "whaleimage", null, -1, -2147483648));
    routes.put("/whaleimage/MyCollectWhaleImageFragment", RouteMeta.build(RouteType.FRAGMENT, MyCollectWhaleImageFragment.class, "/whaleimage/mycollectwhaleimagefragment", "whaleimage", null, -1, -2147483648));
    routes.put("/whaleimage/MyCreateWhaleImageFragment", RouteMeta.build(RouteType.FRAGMENT, MyCreateWhaleImageFragment.class, "/whaleimage/mycreatewhaleimagefragment", "whaleimage", null, -1, -2147483648));
    routes.put("/whaleimage/WhaleImageActivityDetailActivity", RouteMeta.build(RouteType.ACTIVITY, WhalePictureActivityDetailsActivity.class, "/whaleimage/whaleimageactivitydetailactivity", "whaleimage", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    routes.put("/whaleimage/WhaleImageAlbumDetailActivity", RouteMeta.build(RouteType.ACTIVITY, WhalePictureAlbumDetailsActivity.class, "/whaleimage/whaleimagealbumdetailactivity", "whaleimage", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // Declares three parameters: position and aid with code 3, and mTag with code 8.
    routes.put("/whaleimage/WhaleImageDetailActivity", RouteMeta.build(RouteType.ACTIVITY, WhalePictureDetailsActivity.class, "/whaleimage/whaleimagedetailactivity", "whaleimage", new java.util.HashMap<String, Integer>() {{put("position", 3); put("aid", 3); put("mTag", 8); }}, -1, -2147483648));
    // This home activity and the home fragment on the next line both declare position with code 3.
    routes.put("/whaleimage/WhaleImageHomeActivity", RouteMeta.build(RouteType.ACTIVITY, WhalePicHomeActivity.class, "/whaleimage/whaleimagehomeactivity", "whaleimage", new java.util.HashMap<String, Integer>() {{put("position", 3); }}, -1, -2147483648));
    routes.put("/whaleimage/WhaleImageHomeFragment", RouteMeta.build(RouteType.FRAGMENT, WhalePictureHomeFragment.class, "/whaleimage/whaleimagehomefragment", "whaleimage", new java.util.HashMap<String, Integer>() {{put("position", 3); }}, -1, -2147483648));
    routes.put("/whaleimage/WhaleImageSearchFragment", RouteMeta.build(RouteType.FRAGMENT, WhalePictureSearchFragment.class, "/whaleimage/whaleimagesearchfragment", "whaleimage", null, -1, -2147483648));
    // This is the only PROVIDER route, and it points at JsonServiceImpl. Its key and third
    // argument are identical because the key is already lower case, and it declares no parameters.
    routes.put("/whaleimage/json", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/whaleimage/json", "whaleimage", null, -1, -2147483648));
  }
}
