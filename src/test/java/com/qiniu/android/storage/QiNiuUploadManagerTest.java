package com.qiniu.android.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.QiniuHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The app's uploader sends a file to Qiniu's upload host (here the backend replacement) and reports its key. */
@RunWith(RobolectricTestRunner.class)
public class QiNiuUploadManagerTest {

    @Test
    public void uploadReachesTheUploadHost() throws Exception {
        BackendServer server = BackendServer.start();
        new QiniuHandler().register(server);
        System.setProperty(Configuration.UPLOAD_HOST_PROPERTY, server.url() + QiniuHandler.PATH);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[20_000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        Files.write(file.toPath(), bytes);

        QiNiuUploadManager manager = new QiNiuUploadManager(new Configuration.Builder().connectTimeout(10).responseTimeout(10).build());
        long[] written = {0, 0};
        manager.setRequestProgressHandler((sent, total) -> { written[0] = sent; written[1] = total; });
        Object[] result = new Object[2];
        manager.put(file.getAbsolutePath(), "images/photo.jpg", "upload-token", (key, info, response) -> {
            result[0] = info;
            result[1] = response;
        }, new UploadOptions(null, "image/jpeg", true, null, () -> false));

        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ResponseInfo info = (ResponseInfo) result[0];
        assertNotNull("no answer", info);
        assertTrue(info.error, info.isOK());
        assertEquals("images/photo.jpg", ((JSONObject) result[1]).getString("key"));
        assertEquals(bytes.length, written[0]);
        assertEquals(bytes.length, written[1]);

        List<Map<String, Object>> kept = server.store.where("qiniu_files", r -> "images/photo.jpg".equals(r.get("key")));
        assertEquals(1, kept.size());
        assertArrayEquals(bytes, (byte[]) kept.get(0).get("bytes"));
        assertEquals("image/jpeg", kept.get(0).get("mimeType"));
        assertEquals("upload-token", kept.get(0).get("token"));
    }
}
