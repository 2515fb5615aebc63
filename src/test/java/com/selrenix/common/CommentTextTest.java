package com.selrenix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrenix.common.activity.BrowserActivity;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.common.span.HttpUrlClickable;
import com.selrenix.common.span.PaintSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules comment rows rest on: a web address in a comment shows as a link label that opens the in-app browser; a styled span lays text out at the size it draws it. */
@RunWith(RobolectricTestRunner.class)
public class CommentTextTest {

    @Test
    public void aWebAddressBecomesALinkToTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps the first application it was given; this test's application takes its place.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);

        TextView row = new TextView(app);
        ContentHelper.setHttpMatchContent(row, "see https://example.org/whales?id=3 now");
        String shown = row.getText().toString();
        assertFalse(shown.contains("example.org"));
        assertTrue(shown, shown.startsWith("see ") && shown.contains("链接") && shown.endsWith(" now"));

        HttpUrlClickable[] links = ((Spanned) row.getText()).getSpans(0, shown.length(), HttpUrlClickable.class);
        assertEquals(1, links.length);
        links[0].onClick(row);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/whales?id=3", opened.getStringExtra("url"));
    }

    /** A row's span with a text size and a factor on it lays its text out at the size it draws it: 40 px at half is 20. */
    @Test
    public void aSpanMeasuresItsTextAtTheSizeItDrawsIt() {
        PaintSpan span = PaintSpan.create().setTextSize(40).setRelativeSize(0.5f);
        TextPaint measured = new TextPaint();
        TextPaint drawn = new TextPaint();
        measured.setTextSize(30);
        drawn.setTextSize(30);
        span.updateMeasureState(measured);
        span.updateDrawState(drawn);
        assertEquals(20f, drawn.getTextSize(), 0f);
        assertEquals(20f, measured.getTextSize(), 0f);
    }
}
