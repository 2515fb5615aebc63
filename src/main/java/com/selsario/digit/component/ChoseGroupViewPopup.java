/*
 * Shows a full-screen popup that lists groups in a ViewPaperGalleryChoseGroup and opens
 * WriteTopicActivity for the group the user taps. The constructor inflates the layout, wires the
 * close handling and hands the group list to the gallery. setData can then store an optional
 * title, body and image list, which are forwarded as extras. show creates the PopupWindow on its
 * first call and reuses it afterwards, while disMiss closes it only if it is showing. Tapping the
 * background or the close icon, or pressing back, all go through disMiss.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsario.digit.R;
import com.selsario.digit.activity.WriteTopicActivity;
import com.selsario.digit.modle.Group;

import java.util.ArrayList;

/**
 * 选择小组弹出窗口
 */
@SuppressLint("InflateParams")
public class ChoseGroupViewPopup {

	private View view;
	private PopupWindow popupWindow;
	private Context context;
	private ViewPaperGalleryChoseGroup page_gallery_chosegroup;
	private ArrayList<Group> groupList = new ArrayList<Group>();
	private String title;
	private String content;
	/**
	 * Title, content and images stay null until setData is called, and null ones are left out of
	 * the intent.
	 */
	private ArrayList<String> images;
	
	public ChoseGroupViewPopup(Context context, ArrayList<Group> groupList) {
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.chosegroup_popup, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		this.groupList = groupList;
		initialize();
	}

	private void initialize() {
		initView();
		initGroup();
	}

	public void setData(String title, String content, ArrayList<String> images) {
		this.title = title;
		this.content = content;
		this.images = images;
	}

	private void initView() {

		RelativeLayout rl_chosegroup_popup = (RelativeLayout) view.findViewById(R.id.rl_chosegroup_popup);
		rl_chosegroup_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disMiss();
			}
		});

		page_gallery_chosegroup = (ViewPaperGalleryChoseGroup) view.findViewById(R.id.page_gallery_chosegroup);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disMiss();
			}
		});
		// Returns false so the back key event is not consumed and can still reach other handlers.
		this.view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					disMiss();
				}
				return false;
			}
		});

	}

	private void initGroup() {

		page_gallery_chosegroup.setData(groupList);
		page_gallery_chosegroup.setListener(new ViewPaperGalleryChoseGroup.ChoseGroupClickListener() {
			
			@Override
			public void click(Group group) {
				// fid identifies the chosen group and broadcast is fixed to "grouphome". The
				// activity is started before disMiss, so the popup closes only after the launch
				// has been requested.
				if (group != null) {
					Intent newTopic_intent = new Intent(context, WriteTopicActivity.class);
					newTopic_intent.putExtra("fid", group.getFid());
					newTopic_intent.putExtra("broadcast", "grouphome");
					if (title != null)
						newTopic_intent.putExtra("title", title);
					if (content != null)
						newTopic_intent.putExtra("content", content);
					if(images != null)
						newTopic_intent.putStringArrayListExtra("images", images);
					
					context.startActivity(newTopic_intent);
					disMiss();
				}

			}
		});

	}

	public void disMiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void show(View parent, int rotation) {
		// The window is built once around the inflated view and kept, so repeated show calls reuse
		// it; making it focusable lets it receive key events such as back.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

	}

}
