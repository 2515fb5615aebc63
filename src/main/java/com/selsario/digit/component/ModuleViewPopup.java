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

/**
 * Drop-down list whose first three entries are sort orders and whose later entries are categories.
 * An entry equal to Define.DzThreadListChannel is drawn as a disabled header row.
 */
public class ModuleViewPopup {
	PopupWindow popupWindow;
	View view;
	ListView lv_category;

	Context context;
	ArrayList<String> list;
	String curThreadListOrder;
	String curThreadType;

	MyBaseAdapter mAdapter;
	ModuleViewPopupCallBack callBack;

	@SuppressLint("NewApi")
	public ModuleViewPopup(final Context context, ArrayList<String> categories,
			String sort, String type) {
		this.context = context;
		this.list = categories;
		// A null list becomes empty, so the adapter never sees null.
		if (this.list == null) {
			this.list = new ArrayList<String>();
		}
		this.curThreadListOrder = sort;
		this.curThreadType = type;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.module_view_popup, null);
		lv_category = (ListView) view.findViewById(R.id.lv_category);
		// 处理popup事件
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});

		// 设置按键监听
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consume = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
					consume = true;
				}
				return consume;
			}
		});

		lv_category.setFadingEdgeLength(0);
		lv_category.setScrollbarFadingEnabled(true);
		lv_category.setSmoothScrollbarEnabled(true);
		lv_category.setVerticalScrollBarEnabled(true);
		lv_category.setScrollingCacheEnabled(false);
		// Build.VERSION.SDK is a numeric string, so the over-scroll call only runs on API 9 or
		// higher.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The type is read before subtracting header views, so it uses the raw list
				// position.
				int type = mAdapter.getItemViewType(position);
				position = position - lv_category.getHeaderViewsCount();
				// 前三项为排序方式，之后的为主题分类
				if (type == 0) {
					// Index 3 is left unchanged. Entries from 4 onward set curThreadType, so both
					// current values are always entries of the list.
					if (position < 3) {
						curThreadListOrder = list.get(position);
					} else if (position > 3) {
						curThreadType = list.get(position);
					}
				}

				mAdapter.notifyDataSetChanged();
				final int pos = position;
				// The 100 ms delay gives the list time to redraw the new highlight before the
				// callback runs and the popup closes.
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (null != callBack) {
							callBack.ModuleViewPopupOnItemClick(pos);
						}
						dissMiss();
					}
				}, 100);

			}
		});
		mAdapter = new MyBaseAdapter();
		// The adapter is only attached when there are entries; with an empty list the ListView
		// stays empty.
		if (list != null && list.size() > 0) {
			initViewMode(list);
		}

	}

	public void dissMiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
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

	public void show(View parent, int[] location, int w, int h, int style) {
		// A width or height of -1 (MATCH_PARENT) is rejected here, as are a null parent or
		// location, so nothing is shown.
		if (parent == null || location == null || w == -1 || h == -1) {
			return;
		}
		popupWindow = new PopupWindow(view, w, h);
		popupWindow.setFocusable(true);
		// -1 keeps the window's default animation.
		if (style != -1) {
			popupWindow.setAnimationStyle(style);
		}
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
	}

	public void showAsDropDown(View anchor) {
		// Fixed 201 by 305 dp window anchored under the given view.
		popupWindow = new PopupWindow(view, (int) (201 * Define.DENSITY),
				(int) (305 * Define.DENSITY));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor);
	}

	private void initViewMode(ArrayList<String> list) {
		this.list = list;
		lv_category.setAdapter(mAdapter);
	}

	private class MyBaseAdapter extends BaseAdapter {

		/**
		 * How many items are in the data set represented by this Adapter.
		 * 
		 * @return Count of items.
		 */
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

		/**
		 * Get a View that displays the data at the specified position in the data
		 * set. You can either create a View manually or inflate it from an XML
		 * layout file. When the View is inflated, the parent View (GridView,
		 * ListView...) will apply layout parameters defined in the layout file.
		 * You can also create an instance of a View manually with the
		 * LayoutInflator.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of the
		 *            item whose view we want.
		 * @param convertView
		 *            The old view to reuse, if possible. Note: You should check
		 *            that this view is non-null and of an appropriate type before
		 *            using. If it is not possible to convert this view to display
		 *            the correct data, this method can create a new view.
		 * @param parent
		 *            The parent that this view will eventually be attached to.
		 * @return A View corresponding to the data at the specified position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			int type = getItemViewType(position);
			// Rows are inflated on every call and convertView is never reused.
			if (type == 0) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.module_view_popup_item, null);
				view.setId(position);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

				String data = list.get(position);
				// Throws NullPointerException if sort or type was passed as null. A row is
				// highlighted when it matches either the current order or the current type.
				if (curThreadListOrder.equals(data)
						|| curThreadType.equals(data)) {
					view.setBackgroundResource(R.drawable.category_selected_bg);
				} else {
					view.setBackgroundColor(0);
				}

				// The first three rows use fixed sort icons; the rest look up a category icon by
				// title, so each title must resolve to an index within Define.CATEGORYNORMAL.
				if (position == 0) {
					iv_icon.setImageResource(R.drawable.category_reply);
				} else if (position == 1) {
					iv_icon.setImageResource(R.drawable.category_time);
				} else if (position == 2) {
					iv_icon.setImageResource(R.drawable.category_good);
				} else {
					iv_icon.setImageResource(Define.CATEGORYNORMAL[Define
							.getCategroyIndex(data)]);
				}
				tv_title.setText(list.get(position));
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.module_view_popup_item_channel, null);
			}
			return view;
		}

		/**
		 * Return the number of types of Views that will be returned by this
		 * adapter. Each type represents a set of views that can be converted.
		 * Adapters that do not override this method both return (and convert) the
		 * same view types. Typically this will be 1; 1 type of view returned ->
		 * everything can be converted. Generally the type belongs to items in the
		 * AdapterView.
		 * 
		 * @return An integer count of the types of Views that may be returned by
		 *         this adapter.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;// 两个类型
		}

		/**
		 * Returns the type of View that will be created by getView for the
		 * specified item.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set whose
		 *            view type we want.
		 * @return An integer representing the type of View. Two views should share
		 *         the same type if one can be converted to the other in getView().
		 *         Note: Integers must be in the range 0 to getViewTypeCount() - 1.
		 *         {@link AdapterView#ITEM_VIEW_TYPE_IGNORE} can also be returned.
		 */
		@Override
		public int getItemViewType(int position) {
			int ret = 0;
			// This compares entries with equals, so a null entry in the list throws here.
			if (list.get(position).equals(Define.DzThreadListChannel)) {
				ret = 1;
			}
			return ret;
		}

		/**
		 * @param position
		 *            Index of the item
		 * @return true if the item at the specified position is not a separator.
		 *         (A separator is a non-selectable, non-clickable item).
		 * @see ListAdapter#isEnabled(int)
		 */
		@Override
		public boolean isEnabled(int position) {
			boolean isEnable = true;
			if (list.get(position).equals(
					Define.DzThreadListChannel)) {
				isEnable = false;
			}
			return isEnable;
		}

	}

	public void setModuleViewPopupCallBack(ModuleViewPopupCallBack callBack) {
		this.callBack = callBack;
	}

	public interface ModuleViewPopupCallBack {
		public void ModuleViewPopupOnItemClick(int position);
	}

}
