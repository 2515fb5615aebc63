/*
 * Shows a focusable popup list for picking a thread list order, a sort type and a thread type from
 * one flat list of strings. Entries equal to Define.DzThreadListChannel or
 * Define.DzThreadListCategory are drawn as disabled label rows. The constructor inflates the view,
 * wires dismiss handling and attaches the inner adapter, and show or showAsDropDown then wraps
 * that same view in a new PopupWindow. A row click stores the chosen value and repaints the
 * highlights. After 100 ms it reports the index to the callback and dismisses the popup.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

import java.util.ArrayList;

public class ModuleViewPopup2 {
	/**
	 * getView compares these three values by string equality to decide which rows get the selected
	 * background; the constructor overwrites these defaults with its arguments.
	 */
	String curThreadType = Define.DzThreadListAll;
	String curThreadListOrder = Define.DzThreadListOrderLastpostName;
	String curThreadSortType = Define.DzThreadListSortNameShuai;

	ModuleViewPopupCallBack callBack;
	Context context;
	PopupWindow popupWindow;
	ArrayList<String> list;
	View view;
	ListView lv_category;
	MyBaseAdapter mAdapter;

	@SuppressLint("NewApi")
	public ModuleViewPopup2(Context context, ArrayList<String> categoryList,
			String curThreadListOrder, String curThreadType,
			String curThreadSortType) {
		this.context = context;
		this.list = categoryList;
		// A null list becomes empty so the adapter methods never read null; with an empty list no
		// adapter is attached at all.
		if (this.list == null) {
			this.list = new ArrayList<String>();
		}
		this.curThreadListOrder = curThreadListOrder;
		this.curThreadType = curThreadType;
		this.curThreadSortType = curThreadSortType;

		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.module_view_popup, null);
		lv_category = (ListView) view.findViewById(R.id.lv_category);

		// Touches that reach the root view, not a list row, close the popup, and returning true
		// marks them handled.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
					flag = true;
				}
				return flag;
			}
		});
		lv_category.setFadingEdgeLength(0);
		lv_category.setScrollbarFadingEnabled(true);
		lv_category.setSmoothScrollbarEnabled(true);
		lv_category.setVerticalScrollBarEnabled(true);
		lv_category.setScrollingCacheEnabled(false);
		// Build.VERSION.SDK is the API level as a string; setOverScrollMode exists from API 9, so
		// older devices skip the call.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
			lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消滑动到最底下或者最上面出现水波纹
		}

		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position in list once any ListView header rows are subtracted; no headers are
				// added here, so it normally equals position.
				final int index = position
						- lv_category.getHeaderViewsCount();
				// Only ordinary rows change a value: index 0 or 1 sets the order, 3 to 5 the sort
				// type, 7 and above the thread type. For example, index 4 sets curThreadSortType
				// to list.get(4). Indexes 2 and 6 match no branch.
				if (mAdapter.getItemViewType(position) == 0) {
					// list layout: order entries, then sort types, then thread types
					if (index < 2) {
						ModuleViewPopup2.this.curThreadListOrder = ModuleViewPopup2.this.list
								.get(index);
					} else if (index > 2 && index < 6) {
						ModuleViewPopup2.this.curThreadSortType = ModuleViewPopup2.this.list
								.get(index);
					} else if (index > 6) {
						ModuleViewPopup2.this.curThreadType = ModuleViewPopup2.this.list.get(index);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The highlight repaint is requested first; the callback then gets index 100 ms
				// later, even for a row that changed no value.
				ModuleViewPopup2.this.view.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (callBack != null) {
							callBack.ModuleViewPopupOnItemClick(index);
						}
						dissMiss();
					}
				}, 100);
			}
		});
		mAdapter = new MyBaseAdapter();
		if (this.list != null && this.list.size() > 0) {
			initViewMode(this.list);
		}

	}

	/**
	 * Does nothing when no popup has been created yet or it is already hidden, so every handler
	 * above can call it.
	 */
	public void dissMiss() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

	}

	public boolean isShowing() {
		boolean flag = false;
		if (popupWindow != null) {
			flag = popupWindow.isShowing();
		}
		return flag;
	}

	/**
	 * A null parent or location, or a width or height of -1, makes the call do nothing, and an
	 * animation of -1 keeps the default animation. Each call creates a new PopupWindow, replacing
	 * the one that dissMiss and isShowing read.
	 */
	public void show(View parent, int[] location, int width, int height,
			int animation) {
		if (parent == null || location == null || width == -1 || height == -1) {
		} else {
			popupWindow = new PopupWindow(view, width, height);
			popupWindow.setFocusable(true);
			if (animation != -1)
				popupWindow.setAnimationStyle(animation);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					location[0], location[1]);
		}
	}
	 public void showAsDropDown(View anchor){
		 // A fixed 201 by 305 size is multiplied by Define.DENSITY and truncated; a density of 2.0
		 // gives 402 by 610.
		 popupWindow = new PopupWindow(view,(int)(201 * Define.DENSITY) ,(int)(305 * Define.DENSITY));
		 popupWindow.setFocusable(true);
		 popupWindow.showAsDropDown(anchor);
	 }
	private void initViewMode(ArrayList<String> list) {
		this.list = list;
		lv_category.setAdapter(mAdapter);
	}

	public void setModuleViewPopupCallBack(
			ModuleViewPopupCallBack moduleViewPopupCallBack) {
		this.callBack = moduleViewPopupCallBack;
	}

	/**
	 * Rows come straight from list; getItem and getItemId carry no data, so clicks are resolved by
	 * position alone.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, choosing the layout by getItemViewType; convertView is
			// not used.
			View view = null;
			if (getItemViewType(position) == 0) {
				view = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.module_view_popup_item, null);
				view.setId(position);
				TextView tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				ImageView iv_icon = (ImageView) view
						.findViewById(R.id.iv_icon);
				String name = list.get(position);
				// Because a row is highlighted when its text equals any of the three values, up to
				// three rows can be highlighted at once.
				if (curThreadListOrder.equals(name)
						|| curThreadType.equals(name)
						|| curThreadSortType.equals(name)) {
					view.setBackgroundResource(R.drawable.category_selected_bg);
				} else {
					view.setBackgroundColor(0x00000000);

				}
				// Positions 0, 1, 3 and 4 get fixed icons; every other ordinary row looks its icon
				// up in Define.CATEGORYNORMAL, indexed by Define.getCategroyIndex of its text.
				if (position == 0) {
					iv_icon.setImageResource(R.drawable.category_reply);
				} else if (position == 1) {
					iv_icon.setImageResource(R.drawable.category_time);
				} else if (position == 3) {
					iv_icon.setImageResource(R.drawable.shuai_shuai);
				} else if (position == 4) {
					iv_icon.setImageResource(R.drawable.shuai_tao);
				} else {
					iv_icon.setImageResource(Define.CATEGORYNORMAL[Define.getCategroyIndex(name)]);
				}

				tv_title.setText(list.get(position));
			} else {
				view = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.module_view_popup_item_channel, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				if (list.get(position).equals(Define.DzThreadListChannel)) {
					tv_name.setText(list.get(position));
				} else if (list.get(position).equals(Define.DzThreadListCategory)) {
					tv_name.setText(list.get(position));
				}
			}
			return view;
		}

		/**
		 * The two label strings are type 1 and everything else is type 0, matching the count of 2
		 * from getViewTypeCount.
		 */
		@Override
		public int getItemViewType(int position) {
			if (list.get(position).equals(Define.DzThreadListChannel)) {
				return 1;
			} else if (list.get(position).equals(Define.DzThreadListCategory)) {
				return 1;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			// Label rows are disabled, so the ListView delivers no clicks for them.
			if (list.get(position).equals(Define.DzThreadListChannel)) {
				return false;
			} else if (list.get(position).equals(Define.DzThreadListCategory)) {
				return false;
			}
			return true;
		}
	}

	public interface ModuleViewPopupCallBack {
		/**
		 * Gets the index with header rows subtracted, 100 ms after the click.
		 */
		void ModuleViewPopupOnItemClick(int index);
	}

}
