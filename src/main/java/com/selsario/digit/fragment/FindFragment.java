/*
 * Hosts a FindView in the generic fragment_frame layout and maps the fragment lifecycle onto the
 * view's own start, stop and destroy methods. The view is created in onActivityCreated, after
 * onCreateView has inflated the layout. Until then it is null and every forwarding call does
 * nothing.
 */
package com.selsario.digit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.FindView;

public class FindFragment extends BaseFragment {
    Context context;
    View parentView;
    FindView view;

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
        view = new FindView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        ll_content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void scrollToTop() {
        if (view != null) {
            view.scrollToTop();
        }
    }

    @Override
    public void onResume() {
        if (view != null) {
            // Resume maps to the view's onStart.
            view.onStart();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause already calls the view's onStop, and onStop below calls it again. So going from
        // resumed to stopped stops the view twice, and coming back calls onStart only once,
        // through onResume.
        if (view != null) {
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
        if (view != null) {
            view.onStop();
        }
        super.onStop();
    }

    /**
     * Returns a fixed tag string for this fragment.
     */
    public static String getMyTag() {
        return "find";
    }
}
