/*
 * Hosts a FavouritePageTabView inside the generic fragment_frame layout. The layout is inflated in
 * onCreateView, and the tab view is built and attached in onActivityCreated. Only the destroy
 * event is passed on to it.
 */
package com.selsario.digit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.FavouritePageTabView;

public class FavouriteFragment extends BaseFragment {
    private Context context;
    View parentView;
    /**
     * This is null until onActivityCreated runs, so onDestroy checks it before calling it.
     */
    private FavouritePageTabView favouritetabview;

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
        favouritetabview = new FavouritePageTabView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        // The tab view fills the fragment_content container in both directions.
        ll_content.addView(favouritetabview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        if (favouritetabview != null) {
            favouritetabview.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Returns a fixed tag string for this fragment.
     */
    public static String getMyTag() {
        return "favourite";
    }
}
