/*
 * Copies the userId argument of a CenterExperienceFragment into its userId field when ARouter
 * injects it, after fetching ARouter's SerializationService.
 */
package com.selrenix.experience.fragment;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CenterExperienceFragment$$ARouter$$Autowired implements ISyringe {
    private com.alibaba.android.arouter.facade.service.SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService.class);
        com.selrenix.experience.fragment.CenterExperienceFragment substitute = (com.selrenix.experience.fragment.CenterExperienceFragment)target;
        // Passing the field itself as the default keeps its current value, null unless set, when
        // the Bundle has no userId key.
        substitute.userId = substitute.getArguments().getString("userId",substitute.userId);
    }
}
