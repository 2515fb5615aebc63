/*
 * Shows the followed-items screen through one MyAttentionsView that is built once, reused whenever
 * the fragment's view is recreated, and told about each resume.
 */
package com.selsario.digit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.view.MyAttentionsView;

/**
 * 我的关注
 */
@SuppressLint("ValidFragment")
public class MyAttentionsFragment extends Fragment {
	private Context context;
	private MyAttentionsView myAttentionsView;

	/**
	 * The view is built with this caller-supplied context, not with getActivity().
	 */
	public MyAttentionsFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (myAttentionsView == null) {
			myAttentionsView = new MyAttentionsView(context);
		}
		// The cached view can still be in the container from an earlier onCreateView. A view can
		// have only one parent, so it is detached here; otherwise adding it again would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) myAttentionsView.getParent();
		if (parent != null) {
			parent.removeView(myAttentionsView);
		}
		return myAttentionsView;
	}

	public static String getMyTag() {
		return "myAttentions";
	}
	
	@Override
	public void onResume() {
		// The view is null only if onResume runs before the first onCreateView.
		if(myAttentionsView!=null){
			myAttentionsView.onResume();
		}
		super.onResume();
	}
	
}
