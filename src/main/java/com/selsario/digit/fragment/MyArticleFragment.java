/*
 * A plain androidx Fragment that inflates the shared frame layout. Once the activity exists, it
 * adds a new MyArticleView that fills the content container in both directions. Only destroy is
 * passed on to that view, behind a null check, because the view exists only after
 * onActivityCreated has run.
 */
package com.selsario.digit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.MyArticleView;

@SuppressLint("ValidFragment")
public class MyArticleFragment extends Fragment {
    private Context context;
    private MyArticleView myArticleView;

    View parentView;

    /**
     * An empty public no-argument constructor, the form the framework uses when it recreates a
     * fragment.
     */
    @SuppressLint("ValidFragment")
    public MyArticleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_frame, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // getActivity gives the context here because the fragment is attached by the time
        // onActivityCreated runs.
        myArticleView = new MyArticleView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        ll_content.addView(myArticleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onActivityCreated created the view.
        if (myArticleView != null){
            myArticleView.onDestroy();
        }
        super.onDestroy();
    }

    public static String getMyTag() {
        return "myArticle";
    }
}
