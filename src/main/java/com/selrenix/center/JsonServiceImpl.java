package com.selrenix.center;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * ARouter's object (de)serializer registered for the center group: the same Gson service as the
 * interest module's.
 */
@Route(path = "/center/json")
public class JsonServiceImpl extends com.selrenix.interest.JsonServiceImpl {
}
