package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.selrenix.center.JsonServiceImpl;

import java.util.Map;

/**
 * Provider index of the "center" module: ARouter finds its services by interface name through it.
 */
public class ARouter$$Providers$$center implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/center/json", "center", null, -1, Integer.MIN_VALUE));
  }
}
