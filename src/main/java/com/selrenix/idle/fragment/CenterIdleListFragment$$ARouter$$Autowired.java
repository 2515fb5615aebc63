/*
 * Copies the aid int argument of a CenterIdleListFragment into its aid field during ARouter
 * injection. If the key is absent, the field keeps its current value, 0 by default. It first
 * fetches ARouter's SerializationService.
 */
package com.selrenix.idle.fragment;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CenterIdleListFragment$$ARouter$$Autowired implements ISyringe {
    private com.alibaba.android.arouter.facade.service.SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService.class);
        com.selrenix.idle.fragment.CenterIdleListFragment substitute = (com.selrenix.idle.fragment.CenterIdleListFragment)target;
        substitute.aid = substitute.getArguments().getInt("aid",substitute.aid);
    }
}
