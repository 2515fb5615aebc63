/*
 * Checks the H5 bundle against the native code that drives it. The first test waits for the
 * start-up unpacking, loads a page by name and scans the page script for every router link, every
 * field the screens hand the page and the like page list. The second routes an encoded browser
 * link. The last two read the editor assets and match them against EditorWebView's script
 * constants, EditorJSInterface's callbacks and the CommonApi upload paths. Most checks are
 * substring searches on the script text, so reformatting the script can fail them even when its
 * behaviour is unchanged.
 */
package com.selrenix.network.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.bean.FontAdjust;
import com.selrenix.common.activity.BrowserActivity;
import com.selrenix.common.api.CommonApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.POST;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app unpacks its H5 pages (assets/dist.zip) when it starts, and a detail web view opens one by name. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    @Test
    public void pagesAreUnpackedAndOpenedByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pages land in a dist folder beside the files folder, inside the app's data folder.
        File page = new File(app.getFilesDir().getParentFile(), "dist/idle-detail.html");
        File script = new File(page.getParentFile(), "static/js/common.js");
        // the start unpacks on a thread of its own, one file after the other
        for (int i = 0; i < 500 && !(page.exists() && script.exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.exists());
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The page's own marker attribute shows the right page was unpacked, not just some file
        // with that name.
        assertTrue(html.contains("data-page=\"idle-detail\""));
        assertTrue(script.exists());

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseX5WebView web = new BaseX5WebView(screen);
        web.loadAsset("idle-detail");
        // The pages' folder is fixed once (DGApi.HTML_PATH), as the app's data folder is on a device.
        assertEquals(String.format(com.app.base.DGApi.HTML_PATH, "idle-detail"), web.getUrl());

        // Each link the router handles is sent by a page, as the router reads it (likes say whether liked now);
        // these lead from screens that are no H5 page here, or from lists no page is handed.
        List<String> noPage = Arrays.asList("H5_HEADER", "H5_EXERCISE_LINE_EXPER", "H5_EXERCISE_PK_EXPER",
                "H5_EXERCISE_CLUB_EXPER", "H5_REMARK_IMAGE_ALBUM_EXPER", "H5_REMARK_PRODUCT_DETAIL_EXPER",
                "H5_REMARK_SCORE_DETAIL_EXPER", "H5_REMARK_MORE_PRODUCT_EXPER", "H5_REMARK_MORE_EXPER",
                "H5_REMARK_PRODUCT_PARAMS_DETAIL_EXPER", "H5_REMARK_WANT_EXPER", "H5_REMARK_HAVE_EXPER", "H5_REMARK_CREATE_EXPER");
        String js = new String(Files.readAllBytes(new File(page.getParentFile(), "static/js/detail.js").toPath()), StandardCharsets.UTF_8);
        for (Field f : H5NativeClickRouter.H5NativeRouter.class.getFields()) {
            // Every public field of H5NativeRouter is read as a static string, and its scheme
            // prefix is cut off by length. What remains is the path the page script must contain,
            // so each field is expected to start with that prefix.
            String link = ((String) f.get(null)).substring("selrenix4://".length());
            // The message carries the field name and link, so a failure points at the route the
            // script lacks.
            assertTrue(f.getName() + " " + link, noPage.contains(f.getName()) || js.contains(link));
        }
        assertTrue(js.contains("\"nativeIsLikeForArticle/?id=\" + bridge.state.aid + \"&islike=\""));
        // A review's like_status is "0" when it is liked now (RemarkListFragment: like("0" == data[0]) takes it back).
        assertTrue(js.contains("\"&islike=\"") && js.contains("\"&like_status=\" + (liked ? 0 : 1)"));
        // The page reads what the screens send by its names: the font step (AdjustFontDialog, initFont), the like
        // count and state (getCommentTotal) and the liker (articleLikes); the live pages take appOpenSocket.
        for (Class<?> sent : new Class<?>[]{FontAdjust.class, H5URLRoute.SetLikeTotal.class, H5URLRoute.SetLikeHeader.class}) {
            // Every declared field name must appear as a property access in the script, so a field
            // added to one of these classes fails here until the page reads it.
            for (Field f : sent.getDeclaredFields()) assertTrue(f.getName(), js.contains("." + f.getName()));
        }
        assertTrue(js.contains(".commentnum") && js.contains("bridge.on(\"" + H5URLRoute.LIVE_OPEN_SOCKET + "\""));
        // 赞 only where the screen takes the like (OnH5OtherClickListener.onLikeForArticle does it).
        Matcher likePages = Pattern.compile("LIKE_PAGES = \\[([^\\]]*)\\]").matcher(js);
        assertTrue(likePages.find());
        assertEquals("article-detail idle-detail activity-for-tail-pk-detail activity-for-night-club-detail test-experience-report-detail "
                + "whale-reading-details whale-diary-details whale-article-details", likePages.group(1).replaceAll("[\",\\s]+", " ").trim());
        assertTrue(js.contains("\"nativeOpenBrowser/?url=\" + encodeURIComponent(url)"));
    }

    /** Second-hand 查看链接: the page sends the link percent-encoded and the browser gets it as it was. */
    @Test
    public void browserGetsTheDecodedLink() throws Exception {
        // the router navigates with ARouter's own application: this test's
        ARouter.openDebug();
        // openDebug must come before init; destroy first drops any earlier init, so this init
        // takes effect.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        String link = "https://shop.example/item?id=5&from=app";
        // URLEncoder escapes the link's ?, & and =, so the whole link travels as the single url
        // parameter. A null context is passed, and the started activity is read from the
        // application's shadow.
        new H5NativeClickRouter().route(null, "selrenix4://nativeOpenBrowser/?url=" + URLEncoder.encode(link, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("url"));
    }

    /** The editor page EditorWebView loads has the functions it calls and calls back what it receives. */
    @Test
    public void editorPageMeetsEditorWebView() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditorWebView editor = new EditorWebView(screen);
        assertEquals("file:///android_asset/editor/index.html", editor.getUrl());
        String html = asset(screen, "editor/index.html");
        // Only the first script tag is followed; the editor's functions are expected in that one
        // file.
        Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(html);
        assertTrue(script.find());
        String js = asset(screen, "editor/" + script.group(1));

        for (Field f : EditorWebView.class.getDeclaredFields()) {
            // Only static String constants are read. A constant whose text calls quill.x( or
            // quill.ext.x( needs an "x: function" definition in the script; constants with no such
            // call are skipped.
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != String.class) continue;
            Matcher call = Pattern.compile("quill\\.(?:ext\\.)?(\\w+)\\(").matcher(f.get(null).toString());
            if (call.find()) assertTrue(call.group(1), js.contains(call.group(1) + ": function"));
        }
        TreeSet<String> received = new TreeSet<>();
        for (Method m : EditorJSInterface.class.getMethods()) {
            // postMessage is left out. Every other JavascriptInterface method must be called by
            // the script, and every call must have a method, because the two sets are compared
            // whole.
            if (m.isAnnotationPresent(JavascriptInterface.class) && !m.getName().equals("postMessage")) received.add(m.getName());
        }
        TreeSet<String> sent = new TreeSet<>();
        // Any .callXxx( in the script counts as a callback sent, so callback names must start with
        // "call" to be matched.
        Matcher call = Pattern.compile("\\.(call\\w+)\\(").matcher(js);
        while (call.find()) sent.add(call.group(1));
        assertEquals(received, sent);
    }

    /**
     * A picture chosen in the editor is uploaded as the app uploads pictures (upload setup, the Qiniu form of
     * token, key and file, registration), with the authorization and module type EditorWebView puts in sessionStorage,
     * and the body shows the address the registration answers, not the picture's data: URL.
     */
    @Test
    public void editorPageUploadsPicturesWithWhatEditorWebViewHandsIt() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String js = asset(screen, "editor/editor.js");
        for (String set : new String[]{EditorWebView.SET_TOKEN, EditorWebView.SET_MODEL_TYPE}) {
            // Takes the sessionStorage key out of each constant's setItem snippet. The script must
            // read that same key with getItem in double quotes.
            Matcher key = Pattern.compile("sessionStorage\\.setItem\\('(\\w+)'").matcher(set);
            assertTrue(set, key.find() && js.contains("sessionStorage.getItem(\"" + key.group(1) + "\")"));
        }
        for (Method m : CommonApi.class.getMethods()) {
            if (m.getName().equals("getImageSetup") || m.getName().equals("uploadImage")) {
                // The path comes from each method's Retrofit POST annotation, so changing the path
                // on the interface fails this check until the script uses the new one.
                assertTrue(m.getName(), js.contains("API + \"" + m.getAnnotation(POST.class).value() + "\""));
            }
        }
        // The upload form must carry these three parts under exactly these names.
        for (String field : new String[]{"token", "key", "file"}) assertTrue(field, js.contains("form.append(\"" + field + "\""));
        // The first snippet passes on the path the registration answers, or null; the second
        // inserts whatever src it is given as an image paragraph.
        assertTrue(js.contains("done(image ? image.path : null)") && js.contains("insert('<p><img src=\"' + src + '\"></p>')"));
    }

    private static String asset(AppCompatActivity screen, String path) throws Exception {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = screen.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
