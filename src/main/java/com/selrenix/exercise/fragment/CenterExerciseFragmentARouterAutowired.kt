/*
 * Lets ARouter inject arguments into CenterExerciseFragment: inject casts the target and sets
 * userId from the "userId" string argument, keeping the current value when the key is absent.
 */
package com.selrenix.exercise.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `CenterExerciseFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(target: Any?) {
            serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CenterExerciseFragment
            // Because of arguments!!, this throws if the fragment was created without an arguments
            // Bundle.
            substitute . userId =
            substitute . arguments !! . getString ( "userId" ,  substitute . userId )

    }
}
