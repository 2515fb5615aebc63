/*
 * Opens a whale reading page for a news row of type 16 from the backend store. It then goes
 * through the more button and a share-menu entry to the WhaleWorldDialog card, taps share, and
 * inspects the chooser intent the page starts. The inner intent's stream URI must use the content
 * scheme and DGApi.SHARE_AUTHORITY. Reading that URI through the content resolver must give the
 * same bytes as the file under the cache's share folder named by the URI's last segment.
 */
package com.selrenix.common;

import static com.selrenix.common.CommonJobs.click;
import static com.selrenix.common.CommonJobs.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.DGApi;
import com.selrenix.whalewen.activity.WhaleReadDetailActivity;
import com.selrenix.whalewen.view.WhaleWorldDialog;
import com.selsario.digit.Taps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * A picture the app makes to share (the card of a whale reading page, from its more button's share menu) leaves
 * through the app's file provider: a content:// URI of its authority that reads back the card's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareJobTest {

    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }

    @Test
    public void sharedPictureGoesOutAsAContentUriOfTheAppsProvider() throws Exception {
        // Takes the first news row of that type; the id goes through String.valueOf because the
        // stored value's type is not fixed.
        int id = Integer.parseInt(String.valueOf(server().store.where("news", r -> "16".equals(String.valueOf(r.get("type")))).get(0).get("id")));
        WhaleReadDetailActivity page = CommonJobs.open(CommonJobs.route("/whalewen/WhaleReadDetailActivity").withInt("aid", id));
        // The detail bean is set once the reading item has loaded from the backend.
        CommonJobs.waitFor("the reading item", () -> page.getMDetailBean() != null);
        click(page.findViewById(R.id.iv_more));
        // The entry is picked by its label from the menu's recycler_view2 row.
        click(menuEntry(CommonJobs.latestDialog().findViewById(R.id.recycler_view2), "更多"));
        WhaleWorldDialog card = null;
        // Keeps the last WhaleWorldDialog among the dialogs shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof WhaleWorldDialog) card = (WhaleWorldDialog) d;
        click(card.findViewById(R.id.tv_share));

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared intent sits inside the chooser as EXTRA_INTENT, and its EXTRA_STREAM carries
        // the URI.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(DGApi.SHARE_AUTHORITY, uri.getAuthority());
        // The expected bytes come from the cache folder's share directory, under the URI's last
        // path segment.
        File file = new File(page.getCacheDir(), "share/" + uri.getLastPathSegment());
        try (InputStream in = page.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), read(in));
        }
    }

    /** The entry of the share menu's row that shows that label, laid out as on a screen. */
    private static View menuEntry(RecyclerView row, String label) {
        // Measured at 1080 wide and at most 400 high, then laid out, so the row creates its
        // children; before that it has none.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        for (int i = 0; i < row.getChildCount(); i++) {
            // Returns the first child whose subtree shows that text.
            if (Taps.text(row.getChildAt(i), label) != null) return row.getChildAt(i);
        }
        throw new AssertionError("no menu entry " + label);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KiB chunks until read returns -1.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
