/*
 * A deprecated fragment with one page: it inflates a frame layout and, once the activity exists,
 * fills the layout's content container with a new HotView. Resume starts the view, pause stops it
 * and destroy releases it. These callbacks dereference view without a null check, so they rely on
 * onActivityCreated having assigned it first.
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
import com.selsario.digit.view.HotView;

@Deprecated
public class HotFragment extends BaseFragment{
    Context context;
    View parentView;
    HotView view ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_frame, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // Each call to onActivityCreated builds a fresh HotView and stores it in the field that
        // the lifecycle methods use.
        view = new HotView(context);
        LinearLayout ll_content = (LinearLayout)parentView.findViewById(R.id.fragment_content);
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
        return "hot";
    }
}
