/*
 * Copies intent extras into a LineDetailActivity: ARouter calls inject with the activity, which
 * reads the "point", "data" and "aid" extras and keeps each field's current value when its extra
 * is absent.
 */
package com.selrenix.exercise.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LineDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as LineDetailActivity
        substitute.point = substitute.getIntent().getIntExtra(
            "point",
            substitute.point
        )
        val extras = substitute.getIntent().extras
        // The getString call is reached only when the intent carries a bundle; otherwise data
        // keeps its value.
        substitute.data = if (null == extras) substitute.data else extras.getString(
            "data",
            substitute.data
        )
        substitute.aid = substitute.getIntent().getIntExtra(
            "aid",
            substitute.aid
        )
    }
}
