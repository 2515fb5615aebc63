/*
 * Fills a LotteryDetailActivity from its launching intent: `aid` comes from the int extra "aid",
 * keeping the current value as default, and `data` comes from parsing the string extra "data" into
 * a LotteryBean with ARouter's SerializationService.
 */
package com.selrenix.lottery.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selrenix.lottery.bean.LotteryBean

class `LotteryDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LotteryDetailActivity

        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)

        val service = serializationService
        if (service != null) {
            substitute.data = service.parseObject(substitute.intent.getStringExtra("data"), object : TypeWrapper<LotteryBean>() {

            }.type) as LotteryBean?
        } else {
            // Without a serialization service, `data` is left unchanged and only an error is
            // logged.
            Log.e("ARouter::", "You want automatic inject the field 'data' in class 'LotteryDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
