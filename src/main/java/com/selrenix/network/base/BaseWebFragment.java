/*
 * Abstract fragment that hosts a RefreshWebView from the fragment_web layout and binds a progress
 * bar and a content container for subclasses. Subclasses supply initData, which runs once the
 * views are bound, and loadData, which runs from the base class's lazy-load hook. The WebView's
 * resume, pause and destroy calls follow the fragment's lifecycle.
 */
package com.selrenix.network.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.base.ui.BaseFragment;
import com.selrenix.network.R;
import com.selrenix.network.web.RefreshWebView;

public abstract class BaseWebFragment extends BaseFragment {

    public ProgressBar mProgress;
    public RefreshWebView mBaseX5WebView;
    public RelativeLayout mRlContent;

    @Override
    public int createViewRes() {
        return R.layout.fragment_web;
    }

    @Override
    protected void lazyToLoad() {
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBaseX5WebView = view.findViewById(R.id.web_view);
        mProgress = view.findViewById(R.id.progress);
        mRlContent = view.findViewById(R.id.rl_content);
        // The views are bound before initData and before the superclass call, so subclass setup
        // can use them.
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void loadData();

    abstract public void initData();

    @Override
    public void onResume() {
        mBaseX5WebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBaseX5WebView.onPause();
    }

    @Override
    public void onDestroy() {
        if (mBaseX5WebView != null){
            mBaseX5WebView.destroy();
            // Cleared so that getWebView returns null after destruction.
            mBaseX5WebView = null;
        }
        super.onDestroy();
    }

    public RefreshWebView getWebView() {
        return mBaseX5WebView;
    }


}
