package com.selrenix.article;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * ARouter's object (de)serializer registered for the article group: the same Gson service as the
 * interest module's.
 */
@Route(path = "/article/json")
public class JsonServiceImpl extends com.selrenix.interest.JsonServiceImpl {
}
