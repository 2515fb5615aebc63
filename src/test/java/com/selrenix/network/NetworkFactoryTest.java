/*
 * Robolectric tests of the app's shared OkHttp client and Retrofit service factory against the
 * backend replacement, signed in as one fixed user before each test and signed out after. The
 * first test records the request a network interceptor sees, to check the User-Agent and
 * Authorization headers, and then calls the same endpoint through OkRequest.instance. The second
 * counts the GET requests the server has served, to show that a cache-only read asks the network
 * nothing and returns only what an earlier network call cached. The third uploads a small file
 * through PostFileHelper and checks the row the backend stored for it.
 */
package com.selrenix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selsario.digit.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.base.bean.BaseResult;
import com.app.base.bean.ImageResult;
import com.app.base.utils.LoginUtils;
import com.app.lib.gson.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;
import com.selrenix.network.upload.Information;
import com.selrenix.network.upload.PostCallback;
import com.selrenix.network.upload.PostFileHelper;
import com.selrenix.network.upload.Response;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The Retrofit/OkHttp factory against the backend replacement: headers, cache-only reads, the shared upload endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkFactoryTest {

    /** The signed-in user's own record, as UserApi asks for it. */
    interface UserApi {
        @GET("v1/user")
        Call<String> user();

        /**
         * Same path as user(); the t query makes a distinct URL, so each test's cache entry
         * belongs to it alone.
         */
        @GET("v1/user")
        Call<String> user(@Query("t") String t);
    }

    private BackendServer server;
    private Store.User user;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        server = BackendServer.start();
        // The same phone in every test, so the user and the id checked in bodies and rows stay the
        // same across tests.
        user = server.store.userForPhone("13800000123");
        LoginUtils.getInstance().setToken(server.store.openSession(user));
    }

    @After
    public void signOut() {
        // Clearing the token leaves later tests starting signed out.
        LoginUtils.getInstance().setToken(null);
    }

    @Test
    public void requestsCarryTheAppHeaders() throws Exception {
        // An AtomicReference carries the request out of the interceptor lambda to the assertions
        // below.
        AtomicReference<Request> sent = new AtomicReference<>();
        okhttp3.Response answer = OkRequest.okHttpBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                }).build()
                .newCall(new Request.Builder().url(server.url() + "v1/user").build()).execute();
        assertEquals(200, answer.code());
        assertTrue(sent.get().header("User-Agent").startsWith("Selrenix/"));
        assertEquals(LoginUtils.getAuthorization(), sent.get().header("Authorization"));

        // The shared factory's services reach the replacement with the same headers.
        String body = OkRequest.instance(UserApi.class).user().execute().body();
        // The body must hold the signed-in user's id in quotes; on failure the body itself is the
        // assertion message.
        assertTrue(body, body.contains("\"" + user.id + "\""));
    }

    /** A server's byCache answers from what an earlier request left in the cache, and asks the network nothing. */
    @Test
    public void byCacheReadsOnlyTheCache() throws Exception {
        // A new t on each run gives a URL that no earlier request has cached.
        String t = "cache-" + System.nanoTime();
        List<String> first = new ArrayList<>();
        RequestServer<UserApi, String> before = OkRequest.server(UserApi.class);
        // byCache runs before any network request for this URL, so there is nothing cached for it.
        before.call(api -> api.user(t)).bindView((cache, body) -> first.add(body)).byCache();
        // asked is the count of GET v1/user requests served so far; the checks below compare
        // against it.
        long asked = served("GET v1/user");
        Thread.sleep(2000); // the cache-only call answers on its own thread, then hands back to the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // No new request reached the server, and since the cache was empty the callback never ran.
        assertEquals(asked, served("GET v1/user"));
        assertTrue(first.isEmpty());

        List<String> fetched = new ArrayList<>();
        RequestServer<UserApi, String> network = OkRequest.server(UserApi.class);
        // request goes to the network, and its answer is what the later byCache read should find.
        network.call(api -> api.user(t)).bindView((cache, body) -> fetched.add(body)).request();
        waitFor("the network answer", () -> !fetched.isEmpty());
        List<String> cached = new ArrayList<>();
        RequestServer<UserApi, String> after = OkRequest.server(UserApi.class);
        after.call(api -> api.user(t)).bindView((cache, body) -> cached.add(body)).byCache();
        waitFor("the cached answer", () -> !cached.isEmpty());
        // Exactly one more request was served, the network call, so the second byCache read came
        // from the cache and delivered the same body.
        assertEquals(asked + 1, served("GET v1/user"));
        assertEquals(fetched, cached);
    }

    /**
     * Counts the entries of server.served() equal to the given method and path, such as "GET
     * v1/user".
     */
    private long served(String path) {
        return server.served().stream().filter(path::equals).count();
    }

    @Test
    public void uploadReachesTheSharedEndpoint() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // Eleven bytes are written; the stored row's size must equal this length.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(file.toPath(), bytes);
        AtomicReference<Response> done = new AtomicReference<>();
        PostFileHelper.get("photo-tag").post("v1/interest/upload").postFile(file.getPath())
                .setGetProgress(false).setFileId(2).start(new PostCallback() {
                    @Override
                    public void onProgress(Information information, double rate) {
                    }

                    @Override
                    public void onError(Information information, Throwable error) {
                        // Any error fails the test; onResponse only stores the response for the
                        // checks below.
                        throw new AssertionError(error);
                    }

                    @Override
                    public void onResponse(Response response) {
                        done.set(response);
                    }
                });
        // Polls up to 500 times, 10 ms apart, about 5 s in all, idling the main looper each time
        // so callbacks posted to it can run.
        for (int i = 0; i < 500 && done.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Response response = done.get();
        assertNotNull(response);
        assertEquals(200, response.getCode());
        assertEquals(2, response.getFileId());
        // The anonymous TypeToken subclass keeps the generic type BaseResult of ImageResult, so
        // Gson can parse the response into it.
        BaseResult<ImageResult> result = GsonUtils.get(response.getResponse(),
                new TypeToken<BaseResult<ImageResult>>() {
                }.getType());
        // The stored upload row must belong to the signed-in user, have type interest and a size
        // equal to the bytes written.
        Map<String, Object> row = server.store.find("uploads", result.getResult().getId());
        assertEquals(user.id, row.get("user_id"));
        assertEquals("interest", row.get("type"));
        assertEquals(bytes.length, ((Number) row.get("size")).intValue());
    }
}
