/*
 * Drives CommonPresenter's like and favourite calls for article 31 against the test backend, then
 * counts the server's rows after each answer. One test runs four steps in order: like, take the
 * like back, collect, collect again. Before each step it clears a shared AtomicReference, waits
 * for the callback to fill it, and counts matching rows with marks. The order matters because each
 * step expects the row count the step before it left.
 */
package com.selrenix.common;

import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.waitFor;
import static org.junit.Assert.assertEquals;

import com.selrenix.common.api.CommonPresenter;
import com.selrenix.network.SelrenixType;
import com.selsario.digit.host.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Liking and collecting a piece of content from its detail bar (CommonPresenter). */
@RunWith(RobolectricTestRunner.class)
public class LikeCollectJobTest {
    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }


    @Test
    public void likeThenCollectAnArticle() throws Exception {
        Store.User me = CommonJobs.signIn("13800000301");
        // Set to true only when the callback reports the expected state without failure; null
        // means no answer has arrived yet.
        AtomicReference<Boolean> liked = new AtomicReference<>();
        CommonPresenter presenter = new CommonPresenter(31, SelrenixType.ARTICLE);

        // Not liked yet: the bar asks for a like and learns the new state.
        presenter.like(false, (like, failed) -> liked.set(!failed && like));
        waitFor("the like", () -> Boolean.TRUE.equals(liked.get()));
        assertEquals(1, marks("content_likes", me));

        // Cleared so the next wait sees only the answer to the unlike, not the true left by the
        // like.
        liked.set(null);
        // Passing true says the content is already liked, so the presenter asks to take the like
        // back; the callback sets true only if the answer is unliked and not failed.
        presenter.like(true, (like, failed) -> liked.set(!failed && !like));
        waitFor("the like taken back", () -> Boolean.TRUE.equals(liked.get()));
        assertEquals(0, marks("content_likes", me));

        AtomicReference<Boolean> collected = new AtomicReference<>();
        // The callback gets the outcome directly: true for a kept favourite, false for a refusal.
        presenter.favourite(false, collected::set);
        waitFor("the collection", () -> collected.get() != null);
        assertEquals(Boolean.TRUE, collected.get());
        assertEquals(1, marks("favourites", me));

        // Collecting it twice is refused: the bar hears of the failure.
        collected.set(null);
        presenter.favourite(false, collected::set);
        waitFor("the answer", () -> collected.get() != null);
        assertEquals(Boolean.FALSE, collected.get());
        assertEquals(1, marks("favourites", me));
    }

    /**
     * Counts rows in the table whose aid is "31", type is "1" and user_id is the user's id,
     * comparing as strings; a like gives 1 and its removal 0.
     */
    private static long marks(String table, Store.User user) {
        return server().store.where(table, r -> "31".equals(r.get("aid")) && "1".equals(r.get("type"))
                && user.id.equals(r.get("user_id"))).size();
    }
}
