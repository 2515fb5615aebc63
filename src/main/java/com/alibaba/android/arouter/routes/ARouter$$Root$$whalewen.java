package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root index of the "whalewen" group: ARouter finds the group's routes through it.
 */
public class ARouter$$Root$$whalewen implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("whalewen", ARouter$$Group$$whalewen.class);
  }
}
