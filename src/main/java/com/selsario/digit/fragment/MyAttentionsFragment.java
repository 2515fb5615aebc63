/*
 * Inflates the shared frame layout and, once the activity has been created, fills its content
 * container with a new MyAttentionsView at match_parent width and height. No lifecycle callbacks
 * are passed on to that view.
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
import com.selsario.digit.view.MyAttentionsView;

@SuppressLint("ValidFragment")
public class MyAttentionsFragment extends Fragment {
    private Context context;
    private MyAttentionsView myAttentionsView;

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

        // Each call to onActivityCreated creates a new view with the activity as its context and
        // adds it to the container.
        myAttentionsView = new MyAttentionsView(context);
        LinearLayout ll_content = (LinearLayout) parentView.findViewById(R.id.fragment_content);
        ll_content.addView(myAttentionsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Static tag that identifies this fragment, "myAttentions".
     */
    public static String getMyTag() {
        return "myAttentions";
    }
}
