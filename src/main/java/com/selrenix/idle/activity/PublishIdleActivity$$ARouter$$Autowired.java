/*
 * Copies the json string extra of a PublishIdleActivity's Intent into its json field during
 * ARouter injection, after fetching ARouter's SerializationService.
 */
package com.selrenix.idle.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PublishIdleActivity$$ARouter$$Autowired implements ISyringe {
    private com.alibaba.android.arouter.facade.service.SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService.class);
        com.selrenix.idle.activity.PublishIdleActivity substitute = (com.selrenix.idle.activity.PublishIdleActivity)target;
        // If the Intent has no extras Bundle, json keeps its current value instead of being read
        // from null. A missing json key also keeps it.
        substitute.json = substitute.getIntent().getExtras() == null ? substitute.json : substitute.getIntent().getExtras().getString("json",substitute.json);
    }
}
