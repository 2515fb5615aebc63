package com.selrenix.whaleimage;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The wallpaper module's ARouter serializer; it is the same Gson serializer the interest module
 * registers.
 */
@Route(path = "/whaleimage/json")
public class JsonServiceImpl extends com.selrenix.interest.JsonServiceImpl {
}
