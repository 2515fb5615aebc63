/*
 * A popup page picker: a list of "page N" rows with a confirm button, shown in a PopupWindow.
 * setData(total, selected) fixes the row count and the highlighted row. show creates the window
 * and posts a message to animhandler, which slides the menu frame in. Tapping a row reports a
 * one-based page through the callback and moves the highlight. The confirm button, a touch on the
 * root or the back key all post the hide message, whose handler hides the frame and dismisses the
 * window.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.R;

import java.util.ArrayList;

public class PagesPopup {
	


	/**
	 * show和隐藏动画时间
	 */
	public static int animationTime = 200;
	/**
	 * Created anew on each show call and dismissed in the hide animation's end listener.
	 */
	PopupWindow popupWindow;
	

	/**
	 * 菜单正在隐藏
	 */
	boolean hiding = false;
	View view;
	Context context;

	// 菜单项
	Button btn_back;
	
	FrameLayout fr_menu;
	PagesPopupCallback callback;
	
	LinearLayout ll_view_mode_container;
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Zero-based index of the highlighted row, compared with the adapter position in getView.
	 */
	int selectedPage=0;
	/**
	 * Row count the adapter reports.
	 */
	int total=0;
	ListView lv_category;
	MyBaseAdapter mAdapter=new MyBaseAdapter();
	

	public interface PagesPopupCallback {
		public void onItemSelected(int index);
		public void onConfirm();
	}

	public PagesPopup(Context c) {
		context = c;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.pages_popup, null);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		fr_menu = (FrameLayout) view.findViewById(R.id.fr_menu);
		// Any touch reaching the root view hides the popup.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;

			}
		});
		// Returns true for every key, so all keys are consumed; only back also hides.
		view.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
				}
				return true;
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(callback!=null)
					callback.onConfirm();
				// Confirm is reported before the hide begins.
				dissMiss();
			}
		});
		lv_category = (ListView) view.findViewById(R.id.lv_category);
		lv_category.setFadingEdgeLength(0);
		lv_category.setScrollbarFadingEnabled(true);
		lv_category.setSmoothScrollbarEnabled(true);
		lv_category.setVerticalScrollBarEnabled(true);
		lv_category.setScrollingCacheEnabled(false);
		// 去除橡皮筋效果

		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			// Build.VERSION.SDK is parsed from a string; the over-scroll setting exists only from
			// API level 9, which the check guards.
			lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);

		}
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// A tap on the third row (position 2, no headers) highlights row 2 and reports
				// page 3; the callback gets position+1, not index+1.
				int index=position-lv_category.getHeaderViewsCount();
				selectedPage=index;
				if(callback!=null){
					callback.onItemSelected(position+1);
				}
				// Redraws the rows so the highlight moves to the tapped row.
				mAdapter.notifyDataSetChanged();

			}

		});


	}

	/**
	 * 隐藏所有菜单
	 */

	synchronized public void dissMiss() {
		// Hiding goes through animhandler, so the animation and the dismiss run on the handler's
		// thread.
		animhandler.sendEmptyMessage(MENUPOPUP_HIDE);

	}
	
	public void setPagesPopupCallback(PagesPopupCallback c){
		callback=c;
	}
	
	/**
	 * confirm holds the x and y at which the window is placed relative to view; the window is
	 * focusable so it receives key events such as back.
	 */
	public void show(View view, int[] confirm, int width, int height, int tinyHeight) {
		popupWindow = new PopupWindow(this.view, width, height);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, 0, confirm[0], confirm[1]);
		animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
	}


	/**
	 * 菜单是否显示
	 * 
	 * @return 显示true， 隐藏false
	 */
	public boolean isShowing() {
		if (popupWindow != null && popupWindow.isShowing())
			return true;
		return false;
	}
	public void setData(ArrayList<String> list){
		// The adapter's row count comes from total, not from this list.
		this.list=list;
		lv_category.setAdapter(mAdapter);
	}
	public void setData(int total,int selected){
		this.total=total;
		// selected is one-based: selected 5 highlights row 4.
		selectedPage=selected-1;
		lv_category.setSelection(selected);
		lv_category.setAdapter(mAdapter);
	}


	/**
	 * Message codes animhandler accepts: show, hide, and a code that only clears the hiding flag.
	 */
	final private static int MENUPOPUP_SHOW = 0;
	final private static int MENUPOPUP_HIDE = 1;
	final private static int MENUPOPUP_HIDEENDED = 2;
	

	/**
	 * 菜单动画处理 通过handler操作动画的开始和结束
	 *
	 */
	private Handler animhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENUPOPUP_SHOW:
				if (fr_menu != null) {
					final View view = fr_menu;
					view.setVisibility(View.VISIBLE);
					// Slides the frame up from one frame-height below into place over
					// animationTime ms.
					TranslateAnimation tranAnim = new TranslateAnimation(0, 0, view.getHeight(), 0);
					tranAnim.setDuration(animationTime);
					tranAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							view.setVisibility(View.VISIBLE);
						}

						public void onAnimationRepeat(Animation animation) {

						}

						public void onAnimationEnd(Animation animation) {

						}
					});
					view.startAnimation(tranAnim);
				}
				break;
			case MENUPOPUP_HIDE:
				if (!hiding)
					hiding = true;
				if (fr_menu != null) {
					final View view = fr_menu;
					TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, view.getHeight());
					// Zero duration makes the hide immediate; the end listener hides the frame,
					// dismisses the window and clears hiding.
					tranAnim.setDuration(0);
					tranAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {

						}

						public void onAnimationRepeat(Animation animation) {

						}

						public void onAnimationEnd(Animation animation) {
							view.setVisibility(View.GONE);
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							hiding = false;
						}
					});
					view.startAnimation(tranAnim);
				}
				break;
			case MENUPOPUP_HIDEENDED:
				hiding = false;
				break;
			}
		}
	};

	/**
	 * Reports total rows with no item objects or ids; each row's text comes from its position
	 * alone.
	 */
	class MyBaseAdapter extends BaseAdapter {

		public int getCount() {
			return total;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row each call without reusing convertView; every row shows "page N" with N
		 * one-based.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.login_question_item, null);
			view.setId(position);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
			tv_title.setText(String.format("第 %1$s 页", position+1));
			if(position==selectedPage){
				view.setBackgroundResource(R.drawable.login_picker_selected_bg);
			}
			else
			{
				view.setBackgroundResource(R.color.transparent);
			}

			return view;
		}

	}
}
