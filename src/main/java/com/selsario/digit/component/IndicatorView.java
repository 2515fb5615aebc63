/*
 * Builds a horizontal tab strip in which setData creates one item view per title, tagged with its
 * index, and shows the selection by toggling each item's underline. Clicking an item marks it
 * selected through refreshSelected and then reports its index to the registered IndicatorCallback,
 * if one is set. refreshSelected finds items by their integer tag, so it only affects items that
 * setData has built.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

import java.util.ArrayList;

public class IndicatorView extends LinearLayout {

	Context context;
	LinearLayout ll_container;
	ArrayList<String> titles;
	IndicatorCallback callback;

	public IndicatorView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	/**
	 * Inflates the layout and starts with an empty title list, so calling refreshSelected before
	 * setData has no effect.
	 */
	public void initialize() {
		View view = LayoutInflater.from(context).inflate(R.layout.indicator,
				null);
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		titles = new ArrayList<String>();
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
	}

	/**
	 * A null title list is treated as empty and leaves the strip blank; earlier items are removed
	 * first so repeated calls do not add duplicate items.
	 */
	public void setData(ArrayList<String> titles) {
		this.titles = titles;
		if (this.titles == null) {
			this.titles = new ArrayList<String>();
		}
		ll_container.removeAllViews();
		for (int i = 0; i < this.titles.size(); i++) {
			IndicatorItemView itemView = new IndicatorItemView(context);
			itemView.setTitle(this.titles.get(i));
			itemView.setTag(i);
			// 初始化为都未选中
			itemView.setSelected(false);
			// The last item hides its divider so that no separator trails the strip; with 3
			// titles, items 0 and 1 show it.
			if (i == this.titles.size() - 1) {
				itemView.setDeviderVisible(false);
			} else {
				itemView.setDeviderVisible(true);
			}
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set above is the item's index in titles.
					int position = (Integer) v.getTag();
					refreshSelected(position);
					if (callback != null) {
						callback.onItemClick(position);
					}
				}
			});
			ll_container.addView(itemView);
		}
		// 初始化为第一个选中
		refreshSelected(0);
	}

	/**
	 * Looks up each index by its tag; a position outside the range, such as -1, leaves every item
	 * unselected.
	 */
	public void refreshSelected(int position) {
		for (int i = 0; i < titles.size(); i++) {
			View view = ll_container.findViewWithTag(i);
			if (view != null && view instanceof IndicatorItemView) {
				if (i == position) {
					((IndicatorItemView) view).setSelected(true);
				} else {
					((IndicatorItemView) view).setSelected(false);
				}
			}
		}
	}

	class IndicatorItemView extends LinearLayout {
		LinearLayout ll_seperation;
		LinearLayout ll_devider;
		TextView tv_title;

		public IndicatorItemView(Context context) {
			super(context);
			initialize();
		}

		public IndicatorItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initialize();
		}

		public void initialize() {
			View view = LayoutInflater.from(context).inflate(
					R.layout.indicator_item, null);
			// Each item is one third of the screen width and 40 dp tall after scaling by
			// Define.DENSITY, so three items fill the width.
			int width = Define.widthPx / 3;
			int height = (int) (40 * Define.DENSITY);
			addView(view, new LinearLayout.LayoutParams(width, height));
			ll_devider = (LinearLayout) findViewById(R.id.ll_devider);
			ll_seperation = (LinearLayout) findViewById(R.id.ll_seperation);
			tv_title = (TextView) findViewById(R.id.tv_title);
		}

		public void setTitle(String title) {
			tv_title.setText(title);
		}

		/**
		 * Replaces View.setSelected without calling super, so only the visibility of ll_seperation
		 * changes, not the view's own selected state.
		 */
		@Override
		public void setSelected(boolean selected) {
			if (selected) {
				ll_seperation.setVisibility(View.VISIBLE);
			} else {
				ll_seperation.setVisibility(View.INVISIBLE);
			}
		}

		public void setDeviderVisible(boolean visible) {
			if (visible) {
				ll_devider.setVisibility(View.VISIBLE);
			} else {
				ll_devider.setVisibility(View.INVISIBLE);
			}
		}
	}

	public IndicatorCallback getCallback() {
		return callback;
	}

	public void setCallback(IndicatorCallback callback) {
		this.callback = callback;
	}

	/**
	 * Gets the clicked item's index after the strip has already updated its selection.
	 */
	public interface IndicatorCallback {
		public void onItemClick(int index);
	}
}
