/*
 * Fills CenterExerciseFragment.userId from the "userId" string in its arguments.
 */
package com.selrenix.article.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CenterExerciseFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CenterExerciseFragment
        // Throws if the target is not a CenterExerciseFragment or has no arguments.
        substitute.userId = substitute.arguments!!.getString("userId")
    }
}
