/*
 * Robolectric tests of the interest editor against the in-process backend. The first test signs in
 * and fills the editor fragment from an ARouter route with hashtag text and two picture files. It
 * sends the post, then checks the stored row and both read APIs: the recommended feed and the
 * tag's list. The second test hosts the same fragment in TabsHost to follow the keyboard and
 * emoji-board callbacks through its tabsHidden flag. picture() writes the image files the picture
 * view is given.
 */
package com.selrenix.interest;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.bean.BaseResult;
import com.app.base.db.ImageModel;
import com.app.base.keyboard.SmartKeyboardManager;
import com.app.base.utils.LoginUtils;
import com.selrenix.interest.api.InterestApi;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.view.FeedEditorPictureView;
import com.selrenix.interest.view.FeedEditorTextView;
import com.selrenix.label.api.LabelApi;
import com.selrenix.network.request.OkRequest;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import com.selsario.digit.Taps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Post an interest with text, two pictures and a tag; it is in the feed and on the tag's page. */
@RunWith(RobolectricTestRunner.class)
public class PublishInterestJobTest {

    /** MainApplication reads the base URL when it starts; pictures go to the cloud store's replacement on the same server. */
    @BeforeClass
    public static void startBackend() {
        // The instance returned here is not kept; setUp calls start again to get the server each
        // test reads.
        BackendServer.start();
    }

    /**
     * The current test's backend, whose store the assertions read rows from.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @Test
    public void postWithPicturesAndTagIsInFeedAndOnTheTagPage() throws Exception {
        // The phone is used only in this test, so the feed rows filtered by this user's id are the
        // ones this test creates.
        Store.User me = server.store.userForPhone("13800000831");
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        LoginUtils.getInstance().setBindPhone(true);
        // The nanoTime remainder adds up to five digits, from 0 to 99999, so the tag's title
        // rarely collides with one from an earlier run.
        String tag = "相机" + System.nanoTime() % 100000;
        // The "#" tag inside the text is what links the post to a tag; the stored row's tags list
        // is read back below.
        String text = "新买的镜头 #" + tag + " 很好用";

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = (Fragment) ARouter.getInstance().build("/interest/InterestPublish2Fragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Lets the fragment finish the setup it posts before its views are filled.
        idle();
        View root = page.requireView();
        ((FeedEditorTextView) root.findViewById(R.id.editor_text_view)).getEditText().setText(text);
        // The two pictures, as the picker hands them over.
        ((FeedEditorPictureView) root.findViewById(R.id.editor_picture_view))
                .setModels(Arrays.asList(new ImageModel(picture("a")), new ImageModel(picture("b"))));
        // Runs the picture view's update before the send is tapped.
        idle();
        Taps.tap(root.findViewById(R.id.tv_send));
        // Waits until the store holds a feed row by this user, which happens only once the upload
        // and the publish request are done.
        waitFor("the post", () -> !server.store.where("feeds", r -> me.id.equals(r.get("user_id"))).isEmpty());

        Map<String, Object> row = server.store.where("feeds", r -> me.id.equals(r.get("user_id"))).get(0);
        assertEquals(text, row.get("content"));
        // Both picture files must be stored with the post, not just the first.
        assertEquals(2, ((List<?>) row.get("images")).size());
        int postId = Integer.parseInt(row.get("id").toString());
        // The first entry of the row's tags list is the id of the tag made from the hashtag.
        int tagId = Integer.parseInt(((List<?>) row.get("tags")).get(0).toString());

        // Page 1 of the recommended feed; find() fails the test if the post is not on it.
        InterestBean inFeed = find(OkRequest.post(InterestApi.class).getRecommendList(1).execute().body(), postId);
        assertEquals(2, inFeed.getImgs_url().size());
        // The tag's list is asked for by the tag's id, and its first tag title must equal the one
        // written in the text.
        InterestBean onTag = find(OkRequest.post(LabelApi.class).getLabelInterestList(tagId, 0, 1, 1).execute().body(), postId);
        assertEquals(tag, onTag.getTag_id().get(0).getTitle());
    }

    /** As the publish page does, the host hides its bottom tabs while the writing keyboard or emoji board is up. */
    public static class TabsHost extends FragmentActivity implements SmartKeyboardManager.OnShowEmotionListener {
        /**
         * Set by onShow, so the test can read what the page last reported.
         */
        boolean tabsHidden;

        @Override
        public void onShow(boolean show) {
            tabsHidden = show;
        }
    }

    /** The toolbar's hide button, tapped while the emoji board is up, puts the board away and brings the tabs back. */
    @Test
    public void hidingTheEmojiBoardBringsTheTabsBack() throws Exception {
        // The page is hosted by TabsHost, so its show and hide calls reach tabsHidden.
        TabsHost host = Robolectric.buildActivity(TabsHost.class).setup().get();
        Fragment page = (Fragment) ARouter.getInstance().build("/interest/InterestPublish2Fragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        View root = page.requireView();
        // a tap on the text field
        ((FeedEditorTextView) root.findViewById(R.id.editor_text_view)).getEditText().requestFocusFromTouch();
        idle();
        // Focusing the text field alone is enough to hide the tabs.
        assertTrue(host.tabsHidden);
        Taps.tap(root.findViewById(R.id.iv_emoji));
        // the board comes up once the keyboard is down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // isShown is true only if the board and all its parents are visible.
        assertTrue(root.findViewById(R.id.emoji_board_layout).isShown());
        Taps.tap(root.findViewById(R.id.iv_hide));
        assertFalse(root.findViewById(R.id.emoji_board_layout).isShown());
        // The hide button must both close the board and report the tabs as shown again.
        assertFalse(host.tabsHidden);
    }

    private static InterestBean find(BaseResult<InterestBean> page, int id) {
        // Compares ids, so any post in the list with that id matches; the AssertionError names the
        // missing id.
        for (InterestBean b : page.getItems()) if (b.getId() == id) return b;
        throw new AssertionError("post " + id + " not in the list");
    }

    /** A small PNG in the cache folder, as the picker leaves a chosen picture. */
    private static String picture(String name) throws Exception {
        // A temp file, so repeated runs never overwrite an earlier picture.
        File f = File.createTempFile("pick-" + name, ".png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // One pixel colored from the name's hash, masked to 24 bits, makes the two files differ;
        // for example, "a" hashes to 97 and gives 0x000061.
        img.setRGB(1, 1, name.hashCode() & 0xffffff);
        ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    private static void idle() {
        // Runs every task due now on the main looper, but not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
