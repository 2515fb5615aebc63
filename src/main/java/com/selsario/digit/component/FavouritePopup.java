/*
 * Shows a list of strings in a focusable popup window and reports which row the user picked. The
 * constructor inflates the popup layout, wires dismissal on touch and on the back key, and
 * attaches the adapter only when the list is non-empty. show() later builds the PopupWindow around
 * that prepared view. The adapter highlights the row whose text equals curThreadListOrder. A row
 * click waits 100 ms, then calls the registered callback with the row position and dismisses the
 * popup.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.R;

import java.util.ArrayList;

public class FavouritePopup {
	PopupWindow popupWindow;
	View view;
	Context context;
	FavouriteViewPopupCallBack callBack;
	ListView lv_category; 
	private MyBaseAdapter mAdapter;
	ArrayList<String> list;
	/**
	 * Default text of the highlighted row; the constructor always overwrites it with its argument.
	 */
	String curThreadListOrder = "\u5e16\u5b50";
	@SuppressLint("NewApi")
	public FavouritePopup(Context context,ArrayList<String> list,String curThreadListOrder) {
		this.context = context;
		this.list = list;
		this.curThreadListOrder = curThreadListOrder;
		// A null list becomes an empty one so the adapter's getCount() can call size() without a
		// null check.
		if (this.list == null) {
			this.list = new ArrayList<String>();
		}
		LayoutInflater ll = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view   = ll.inflate(R.layout.favourite_view_popup, null);
		lv_category = (ListView)view.findViewById(R.id.lv_category);
	      // Any touch that reaches the popup's root view dismisses it and is consumed.
	      view.setOnTouchListener(new View.OnTouchListener() {
	            //退出菜单
				public boolean onTouch(View v, MotionEvent event) {
					dissMiss();
					return true;
				}
			});
	        // Back closes the popup and is consumed; every other key returns false and passes on.
	        view.setOnKeyListener(new View.OnKeyListener() {
	 	           //返回键监听
	        	public boolean onKey(View v, int keyCode, KeyEvent event) {
	        		boolean result = false;
	        		switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dissMiss();
						result = true;
						break;

					default:
						break;
					}
	        		return result;
	        	}
	        });
	        
	        lv_category.setFadingEdgeLength(0);
	        lv_category.setScrollbarFadingEnabled(true);
	        lv_category.setSmoothScrollbarEnabled(true);
	        lv_category .setVerticalScrollBarEnabled(true);
	        lv_category.setScrollingCacheEnabled(false);
			// Over-scroll mode is only set when the parsed SDK level is Gingerbread or later.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
				lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
	        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent,View itemView, final int position, long id) {
					// The click position is the index into list; getItemId always returns 0, so
					// the id is not usable.
					final int index = position;
					mAdapter.notifyDataSetChanged();

					// The callback and the dismissal run 100 ms after the tap, on the view's
					// thread, so the tap can show before the popup closes.
					view.postDelayed(new Runnable() {
						public void run() {
							if (callBack != null) {
								callBack.FavouriteViewPopupOnItemClick(index);
							}
							dissMiss();
						}
					}, 100L);//延迟100ms 消失
				}
			});
	        
	        // The click listener reads mAdapter only when a row is clicked, and by then this
	        // assignment has run.
	        mAdapter = new MyBaseAdapter();
			// With an empty list no adapter is set, so the ListView stays blank.
			if (this.list != null && this.list.size()>0) {
				initViewMode(this.list);
			}
	    }

	/**
	 * Does nothing before show() has been called or when the popup is already hidden.
	 */
	public void dissMiss() {
		if (popupWindow != null&& popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * Shows nothing if parentView or location is null, or width or height is -1; an AnimationStyle
	 * of -1 keeps the default animation. location[0] and location[1] are used as x and y with no
	 * gravity, and each call creates a new PopupWindow.
	 */
	public void show(View parentView, int[] location, int width, int height,int AnimationStyle) {
		if (parentView != null && location != null && width != -1&& height != -1) {
			popupWindow = new PopupWindow(view, width, height);
			// Focusable so that key events such as Back can reach the popup's view.
			popupWindow.setFocusable(true);
			if (AnimationStyle != -1) {
				popupWindow.setAnimationStyle(AnimationStyle);
			}
			popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,location[0],location[1]);
		}
	}
	/**
	 * Stores the list and attaches the shared adapter, which reads list for every row.
	 */
	private void initViewMode(ArrayList<String> l) {
		this.list = l;
		lv_category.setAdapter(mAdapter);
	}
	
	/**
	 * 点击事件接口封装
	 */
	public interface FavouriteViewPopupCallBack{
		/**
		 * Receives the zero-based position of the clicked row.
		 */
		public void FavouriteViewPopupOnItemClick(int index);
	}

	public void setFavouriteViewPopupCallBack(FavouriteViewPopupCallBack c) {
		callBack = c;
	}

	/**
	 * 数据适配器
	 */
	class MyBaseAdapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call, ignoring convertView, and sets the row's id to its
		 * position. Example: with list {"A","B"} and curThreadListOrder "B", row 1 gets the
		 * selected background and row 0 a transparent one.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.favourite_view_popup_item,null);
			view.setId(position);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			String title = list.get(position);
			if (curThreadListOrder.equals(title)) {
				view.setBackgroundResource(R.drawable.category_selected_bg);
			}else {
				// Color 0 is fully transparent, clearing any highlight from the row.
				view.setBackgroundColor(0);
			}
			tv_title.setText(list.get(position));
			return view;
		}
	}
}
