/*
 * Loads one lottery's detail through Retrofit and hands the LotteryBean to a bound OnResponseView.
 * The builder stores the id and the view on its inner Api model, which calls getLotteryDetail and
 * then ends the refresh.
 */
package com.selrenix.lottery.api

import com.selrenix.common.api.BaseComApiMode
import com.selrenix.lottery.bean.LotteryBean
import com.selrenix.network.request.OnResponseView
import com.selrenix.network.request.RequestDataServer
import retrofit2.Call

class LotteryDetailApi : BaseComApiMode<LotteryDetailApi.Api, LotteryDetailApi>() {

    override fun setId(id: Int): LotteryDetailApi {
        // The id is copied into the model before delegating, because call() reads aid, and aid
        // stays 0 until this runs.
        apiModel.aid = id
        return super.setId(id) as LotteryDetailApi
    }

    fun bindView(view: OnResponseView<LotteryBean>): LotteryDetailApi {
        apiModel.bindView(view)
        return this
    }

    override fun createModel(): Api {
        return Api(this)
    }

    class Api(private val detailApi: LotteryDetailApi, var aid: Int = 0) :
        RequestDataServer<LotteryApi, LotteryBean, Api>() {

        override fun result(bean: LotteryBean) {
            super.result(bean)
            // This runs after both success and error, so the refresh stops either way.
            detailApi.finishRefresh()
        }

        override fun error(code: Int, isLoadMore: Boolean, error: String?) {
            super.error(code, isLoadMore, error)
            detailApi.finishRefresh()
        }

        override fun call(call: LotteryApi): Call<LotteryBean> {
            return call.getLotteryDetail(aid)
        }
    }
}
