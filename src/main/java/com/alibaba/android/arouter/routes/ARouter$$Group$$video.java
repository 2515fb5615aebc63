/*
 * Puts the video group's seven routes into the caller's map. Each is keyed by a /video/ path and
 * described by a RouteMeta with the target class, an ACTIVITY or FRAGMENT type, the lowercased
 * path, the group name video and an optional table mapping parameter names to integer codes. The
 * method writes only into the map passed in and reads nothing else.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.video.activity.PlayVideoActivity;
import com.selrenix.video.activity.PublishVideoActivity;
import com.selrenix.video.activity.V43VideoDetailActivity;
import com.selrenix.video.activity.VideoLiveDetailActivity;
import com.selrenix.video.fragment.CenterVideoFragment;
import com.selrenix.video.fragment.MyCollectVideoFragment;
import com.selrenix.video.fragment.PublishVideoFragment;

import java.util.Map;

public class ARouter$$Group$$video implements IRouteGroup {
  /**
   * Load routes to input
   *
   * @param routes input
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    routes.put("/video/PublishVideoActivity", RouteMeta.build(RouteType.ACTIVITY, PublishVideoActivity.class, "/video/publishvideoactivity", "video", null, -1, -2147483648));
    routes.put("/video/PublishVideoFragment", RouteMeta.build(RouteType.FRAGMENT, PublishVideoFragment.class, "/video/publishvideofragment", "video", null, -1, -2147483648));
    routes.put("/video/V43VideoDetailActivity", RouteMeta.build(RouteType.ACTIVITY, V43VideoDetailActivity.class, "/video/v43videodetailactivity", "video", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    // userId carries code 8, the same code it has on the center fragment entries of the remark,
    // testly and whaleimage groups.
    routes.put("/video/VideoCenterFragment", RouteMeta.build(RouteType.FRAGMENT, CenterVideoFragment.class, "/video/videocenterfragment", "video", new java.util.HashMap<String, Integer>() {{put("userId", 8); }}, -1, -2147483648));
    routes.put("/video/VideoLiveDetailActivity", RouteMeta.build(RouteType.ACTIVITY, VideoLiveDetailActivity.class, "/video/videolivedetailactivity", "video", new java.util.HashMap<String, Integer>() {{put("aid", 3); }}, -1, -2147483648));
    routes.put("/video/VideoMyCollectFragment", RouteMeta.build(RouteType.FRAGMENT, MyCollectVideoFragment.class, "/video/videomycollectfragment", "video", null, -1, -2147483648));
    // This is the only route in the group with four parameters and the only one using code 4,
    // which length and seek share. path uses 8 and canDelete uses 0.
    routes.put("/video/VideoPlay", RouteMeta.build(RouteType.ACTIVITY, PlayVideoActivity.class, "/video/videoplay", "video", new java.util.HashMap<String, Integer>() {{put("path", 8); put("length", 4); put("canDelete", 0); put("seek", 4); }}, -1, -2147483648));
  }
}
