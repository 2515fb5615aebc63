/*
 * Hosts a HomeView in the generic fragment_frame layout and forwards system-message, scroll and
 * lifecycle calls to it. The view is built in onActivityCreated, so every forwarding method first
 * checks for null. Resume maps to the view's onStart. Pause and stop both map to its onStop.
 */
package com.selsario.digit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.HomeView;

public class HomeFragment extends BaseFragment {
    Context context;
    View parentView;
    /**
     * This stays null until onActivityCreated, so calls that come earlier, such as showSystemMsg,
     * are dropped.
     */
    HomeView view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_frame, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        view = new HomeView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        ll_content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * This only forwards to the view; it has no effect before the view is created.
     */
    public void showSystemMsg(){
        if(view != null) {
            view.showSystemMsg();
        }
    }

    public void scrollToTop(){
        if(view != null){
            view.scrollToTop();
        }
    }

    @Override
    public void onResume() {
        if(view != null){
            // The view starts before super.onResume runs.
            view.onStart();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(view != null){
            view.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(view != null) {
            // The view's onStop is reached from both onPause and onStop, so it runs twice when the
            // fragment goes from resumed to stopped.
            view.onStop();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if(view != null) {
            view.onStop();
        }
        super.onStop();
    }

    /**
     * Returns a fixed tag string for this fragment.
     */
    public static String getMyTag() {
        return "home";
    }
}
