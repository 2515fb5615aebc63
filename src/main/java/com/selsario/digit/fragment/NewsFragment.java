/*
 * Inflates the shared frame layout and, once the activity exists, fills its content container with
 * a new NewsView. The view is started on resume, stopped on pause and released on destroy. Those
 * callbacks use view without a null check, so they depend on onActivityCreated having run first.
 */
package com.selsario.digit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.view.NewsView;

public class NewsFragment extends BaseFragment {
    /**
     * Starts as the application instance when the fragment is constructed and is replaced by the
     * activity in onActivityCreated. As a result, NewsView is built with the activity as its
     * context.
     */
    Context context = DigitApp.getInstance();
    View parentView;
    NewsView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_frame, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        view = new NewsView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        ll_content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onStop call in onPause, so the view runs only while the fragment is
        // resumed.
        view.onStart();
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        view.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static String getMyTag() {
        return "news";
    }
}
