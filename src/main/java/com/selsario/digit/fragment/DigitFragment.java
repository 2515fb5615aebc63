/*
 * Shows a DigitView inside the generic fragment_frame layout and passes theme, camera, resume,
 * destroy and activity-result events on to it. The layout is inflated in onCreateView, and the
 * view is created and attached in onActivityCreated. Every forwarding method checks for null
 * first, so calls made before onActivityCreated do nothing.
 */
package com.selsario.digit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.DigitView;

@SuppressLint("ValidFragment")
public class DigitFragment extends Fragment {
    Context context;
    View parentView;
    /**
     * This stays null until onActivityCreated builds it, which is why every method that uses it
     * checks for null.
     */
    DigitView view;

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
        view = new DigitView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        // The view fills the fragment_content LinearLayout in both directions.
        ll_content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void changTheme() {
        if (view != null) {
            view.changeTheme();
        }
    }

    public void openCamera() {
        if (view != null) {
            view.openCamera();
        }
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            // The view is torn down before super.onDestroy runs.
            view.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (view != null) {
            // The view resumes before super.onResume runs.
            view.onResume();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (view != null) {
            // Activity results are passed to the view first, so a result started by openCamera
            // reaches the view that asked for it.
            view.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a fixed tag string for this fragment.
     */
    public static String getMyTag() {
        return "digit";
    }
}
