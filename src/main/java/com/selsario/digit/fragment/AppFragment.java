/*
 * Hosts an AppView inside the fragment_frame layout and passes the fragment's lifecycle on to it.
 * The view is built in onActivityCreated and added to the fragment_content LinearLayout, filling
 * both dimensions. After that, onResume calls its onStart, onPause its onStop and onDestroy its
 * onDestroy.
 */
package com.selsario.digit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.AppView;

@Deprecated
public class AppFragment extends BaseFragment  {
    Context context;
    AppView view;
    View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_frame, container, false);
        return parentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is built from the activity context here; onResume, which uses it, runs after
        // this callback.
        context = getActivity();
        view = new AppView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        ll_content.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts the view and onPause stops it, so start and stop pair up in each resume
        // cycle.
        view.onStart();
    }
    @Override
    public void onDestroy() {
        // The view is released before the base class tears down the fragment.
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
    /**
     * Returns the fixed tag "app".
     */
    public static String getMyTag(){
        return "app";
    }

}
