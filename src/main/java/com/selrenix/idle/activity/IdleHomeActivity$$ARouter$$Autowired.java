/*
 * Copies the position int extra of an IdleHomeActivity's launching Intent into its position field
 * during ARouter injection. If the extra is missing, the field keeps its current value, 0 by
 * default. It first fetches ARouter's SerializationService.
 */
package com.selrenix.idle.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IdleHomeActivity$$ARouter$$Autowired implements ISyringe {
    private com.alibaba.android.arouter.facade.service.SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService.class);
        com.selrenix.idle.activity.IdleHomeActivity substitute = (com.selrenix.idle.activity.IdleHomeActivity)target;
        substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
    }
}
