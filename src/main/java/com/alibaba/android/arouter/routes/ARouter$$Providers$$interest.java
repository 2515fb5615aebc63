package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.selrenix.interest.JsonServiceImpl;

import java.util.Map;

/**
 * Provider index of the "interest" module: ARouter finds its services by interface name through it.
 */
public class ARouter$$Providers$$interest implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/interest/json", "interest", null, -1, Integer.MIN_VALUE));
  }
}
