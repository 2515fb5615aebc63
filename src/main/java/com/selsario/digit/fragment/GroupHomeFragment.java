/*
 * Hosts a GroupHomeTabView in the generic fragment_frame layout. The fragment's resume, pause,
 * stop and destroy events go to the view methods of the same names, and scroll and floating-button
 * actions are passed through. The view exists only after onActivityCreated, so every call first
 * checks for null.
 */
package com.selsario.digit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.GroupHomeTabView;

public class GroupHomeFragment extends BaseFragment{
    Context context;
    View parentView;
    /**
     * This is null until onActivityCreated and is never cleared afterwards.
     */
    GroupHomeTabView view;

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
        view = new GroupHomeTabView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        // The tab view fills the fragment_content LinearLayout in both directions.
        ll_content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void scrollToTop(){
        if(view != null){
            view.scrollToTop();
        }
    }

    /**
     * This only passes the click on to the view; before onActivityCreated the click does nothing.
     */
    public void fabClick() {
        if(view != null){
            view.fabClick();
        }
    }

    @Override
    public void onResume() {
        if(view != null){
            // Unlike FindFragment and HomeFragment, this fragment calls the view's onResume and
            // onPause methods directly instead of mapping them to onStart and onStop.
            view.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(view != null) {
            view.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(view != null) {
            view.onPause();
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
        return "grouphome";
    }
}
