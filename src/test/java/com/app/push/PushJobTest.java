package com.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.base.db.PushInfo;
import com.app.base.event.SkipEvent;
import com.app.base.event.UnreadEvent;
import com.app.base.utils.DGUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;

/**
 * Job N1: a push that arrives is kept as a PushInfo (the notice list reads them), and opening it takes the
 * running app to its content through a SkipEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onSkip(SkipEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onUnread(UnreadEvent event) {
        events.add(event);
    }

    @Test
    public void privateLetterPushIsKeptAndOpensTheChat() throws Exception {
        EventBus.getDefault().register(this);
        try {
            NotificationMessage message = new NotificationMessage();
            message.notificationTitle = "私信";
            message.notificationContent = "你好";
            message.notificationExtras = "{\"jpush_type\":4,\"from\":\"1001\",\"object_id\":7}";
            PushMessageReceiver receiver = new PushMessageReceiver();
            receiver.onNotifyMessageArrived(RuntimeEnvironment.getApplication(), message);

            PushInfo kept = LitePal.findLast(PushInfo.class);
            assertEquals("私信", kept.getTitle());
            assertEquals("你好", kept.getContent());
            assertEquals(54, kept.getType());
            assertEquals(7, kept.getAid());
            assertEquals("1001", kept.getUrl());
            assertTrue(events.get(0) instanceof UnreadEvent && ((UnreadEvent) events.get(0)).isHasUnRead());

            DGUtil.isAppRun = true;
            PushMessageReceiver.handlerClick(new JSONObject(message.notificationExtras), RuntimeEnvironment.getApplication());
            SkipEvent skip = (SkipEvent) events.get(1);
            assertEquals(54, skip.type());
            assertEquals(7, skip.aid());
            assertEquals("1001", skip.extras());
        } finally {
            DGUtil.isAppRun = false;
            EventBus.getDefault().unregister(this);
        }
    }
}
