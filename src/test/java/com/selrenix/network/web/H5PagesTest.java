package com.selrenix.network.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** N4: the app unpacks its H5 pages (assets/dist.zip) when it starts, and a detail web view opens one by name. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    @Test
    public void pagesAreUnpackedAndOpenedByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getFilesDir().getParentFile(), "dist/idle-detail.html");
        File script = new File(page.getParentFile(), "static/js/common.js");
        // the start unpacks on a thread of its own, one file after the other
        for (int i = 0; i < 500 && !(page.exists() && script.exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.exists());
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("data-page=\"idle-detail\""));
        assertTrue(script.exists());

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseX5WebView web = new BaseX5WebView(screen);
        web.loadAsset("idle-detail");
        // The pages' folder is fixed once (DGApi.HTML_PATH), as the app's data folder is on a device.
        assertEquals(String.format(com.app.base.DGApi.HTML_PATH, "idle-detail"), web.getUrl());
    }
}
