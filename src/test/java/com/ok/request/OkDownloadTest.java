/*
 * Downloads one file from a MockWebServer through OkDownload and checks the saved file, its
 * contents and the request that was sent. OkDownload is initialised and configured first, then a
 * download is started with a listener that records the executor on completion. The test polls the
 * main looper until that callback runs, because the listener is called on the main thread.
 */
package com.ok.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ok.request.base.DownloadExecutor;
import com.ok.request.listener.OnDownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** OkDownload fetches a file over HTTP into the download folder and reports on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkDownloadTest {

    @Test
    public void downloadsFileWithConfiguredUserAgent() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One queued response answers the single download request.
            server.enqueue(new MockResponse().setBody("wallpaper bytes"));
            server.start();
            // init comes before config and download, since both use the app context it stores.
            OkDownload.init(RuntimeEnvironment.getApplication());
            OkDownload.config().userAgent("selrenix-test");
            // A one-element array lets the anonymous listener hand the executor back to the test.
            DownloadExecutor[] done = new DownloadExecutor[1];
            OkDownload.download(server.url("/files/wall.jpg").toString())
                    .setFileName("wall.jpg")
                    .setDownloadListener(new OnDownloadListener() {
                        @Override
                        public void onComplete(DownloadExecutor executor) {
                            done[0] = executor;
                        }

                        @Override
                        public void onFailure(DownloadExecutor executor) {
                            // A failure stops the test right away, with the executor's error as
                            // the cause.
                            throw new AssertionError("download failed", executor.error());
                        }
                    }).start();
            // Polls for at most 250 × 20 ms = 5 s, idling the main looper each time so callbacks
            // posted there run.
            for (int i = 0; i < 250 && done[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(done[0]);
            File file = done[0].saveFile();
            // The file is saved under the download folder with the name passed to setFileName.
            assertEquals(new File(OkDownload.getDownloadDir(), "wall.jpg"), file);
            assertEquals("wallpaper bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // takeRequest returns the request the server recorded, so its path and User-Agent
            // header can be checked against the configured values.
            RecordedRequest request = server.takeRequest();
            assertEquals("/files/wall.jpg", request.getPath());
            assertEquals("selrenix-test", request.getHeader("User-Agent"));
        }
    }
}
