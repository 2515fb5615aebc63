/*
 * Fills the screen with a bare WebView and loads the address handed in through the intent's extra;
 * nothing else on the screen is set up.
 */
package com.selrenix.common.privacy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one of the legal pages linked from the privacy dialog (extra "url") in a plain WebView:
 * it opens before the user has agreed, so no SDK (X5 included) is started for it.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links tapped on the page loading inside this view instead of
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
