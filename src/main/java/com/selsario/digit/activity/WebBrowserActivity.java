/*
 * Passes the "title" and "URL" string extras to WebBrowserView. The key is the upper-case "URL",
 * and each value is null when the launcher left it out.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.component.WebBrowserView;

/** Old app screen: a web page in the app (extras "title", "URL"), shown by WebBrowserView. */
public class WebBrowserActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WebBrowserView(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("URL")));
        setIsgesture(true);
    }
}
