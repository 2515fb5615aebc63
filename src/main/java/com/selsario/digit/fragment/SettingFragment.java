/*
 * Hosts a SettingView, built in onActivityCreated, inside the fragment_content container of the
 * fragment_frame layout, and passes onStop on to it.
 */
package com.selsario.digit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.SettingView;

@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment {
    Context context;
    public SettingView view;

    View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_frame, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        view = new SettingView(context);

        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        // Both -1 values are LayoutParams.MATCH_PARENT, so the view fills the container in each
        // direction.
        ll_content.addView(view, new LinearLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // view is only set once onActivityCreated has run.
        if (view != null) {
            view.onStop();
        }
        super.onStop();
    }

    /**
     * Fixed tag string "setting", usable when adding or finding this fragment.
     */
    public static String getMyTag() {
        return "setting";
    }
}
