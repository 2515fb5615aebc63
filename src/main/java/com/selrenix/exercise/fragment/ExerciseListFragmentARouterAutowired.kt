/*
 * Lets ARouter inject ExerciseListFragment's arguments: inject casts the target and sets position
 * from the "position" int argument, keeping the current value (0 by default) when the key is
 * absent.
 */
package com.selrenix.exercise.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `ExerciseListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(target: Any?) {
            serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ExerciseListFragment
            // Because of arguments!!, this throws if the fragment has no arguments Bundle.
            substitute . position =
            substitute . arguments !! . getInt ( "position" ,  substitute . position )

    }
}
