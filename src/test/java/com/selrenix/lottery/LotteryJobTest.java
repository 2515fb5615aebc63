package com.selrenix.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.base.bean.BaseResult;
import com.app.base.utils.LoginUtils;
import com.selrenix.lottery.api.LotteryApi;
import com.selrenix.lottery.bean.LotteryBean;
import com.selrenix.lottery.bean.LotteryCodeBean;
import com.selrenix.lottery.bean.LotteryCodeType;
import com.selrenix.network.request.OkRequest;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 24: a lottery's page and taking part in its draw, as LotteryDetailActivity asks for them. */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobTest {

    /** The app reads the backend's address once, when its classes load: the replacement starts first. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void signUpForADrawAndGetACode() throws Exception {
        Store store = BackendServer.start().store;
        Store.User me = store.userForPhone("13800000724");
        LoginUtils.getInstance().setToken(store.openSession(me));
        Map<String, Object> row = store.table("lotteries").get(0);
        int aid = Integer.parseInt(String.valueOf(row.get("id")));

        LotteryBean before = OkRequest.post(LotteryApi.class).getLotteryDetail(aid).execute().body();
        assertEquals(0, before.getSign_up());

        BaseResult<LotteryCodeBean> drawn = OkRequest.post(LotteryApi.class).draw(aid, LotteryCodeType.SIGN_UP.getValue()).execute().body();
        assertTrue(drawn.isSuccess());
        String code = drawn.getResult().getLottery_number();
        assertFalse(code.isEmpty());
        // The card shows the code in groups of three.
        assertEquals(code.substring(0, 3) + " " + code.substring(3, 6) + " " + code.substring(6), drawn.getResult().getFormatCode());

        // Asking again gives the same code; the page now shows the user as signed up.
        assertEquals(code, OkRequest.post(LotteryApi.class).draw(aid, LotteryCodeType.SIGN_UP.getValue()).execute().body().getResult().getLottery_number());
        LotteryBean after = OkRequest.post(LotteryApi.class).getLotteryDetail(aid).execute().body();
        assertEquals(1, after.getSign_up());
        assertEquals(1, after.getParticipate());
    }
}
