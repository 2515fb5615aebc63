/*
 * Copies the userId argument of a CenterIdleFragment into its userId field during ARouter
 * injection. If the key is absent, the field keeps its current value. It first fetches ARouter's
 * SerializationService.
 */
package com.selrenix.idle.fragment;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CenterIdleFragment$$ARouter$$Autowired implements ISyringe {
    private com.alibaba.android.arouter.facade.service.SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService.class);
        com.selrenix.idle.fragment.CenterIdleFragment substitute = (com.selrenix.idle.fragment.CenterIdleFragment)target;
        substitute.userId = substitute.getArguments().getString("userId",substitute.userId);
    }
}
