/*
 * A page of up to nine share-target buttons placed in a fixed inflated layout. setData creates one
 * MyImageButton per platform, puts it into the matching container and gives it its list index as
 * view id. The click listener and refreshButton both use that id to map a button back to its
 * platform.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.MyPlatform;

import java.util.ArrayList;
import java.util.List;

public class ShareColumnPage extends LinearLayout {
	public Context context;

	/**
	 * Nine container slots in display order; platforms past the ninth get no button.
	 */
	public int[] ll_items = new int[] { R.id.ll_item_1, R.id.ll_item_2, R.id.ll_item_3, R.id.ll_item_5, R.id.ll_item_6,
			R.id.ll_item_7, R.id.ll_item_9, R.id.ll_item_10, R.id.ll_item_11 };
	public List<MyPlatform> categories;
	ColumnPageCallBack callBack;

	public interface ColumnPageCallBack {
		public void ColumnItemClick(MyPlatform category, ShareColumnPage page, int index);

	}

	public ShareColumnPage(Context c) {
		super(c);
		context = c;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.share_column_1, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	public ShareColumnPage(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.share_column_1, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	private void initialize() {

	}

	public void setData(ArrayList<MyPlatform> categories, ColumnPageCallBack callBack) {
		this.categories = categories;
		this.callBack = callBack;
		for (int i = 0; i < categories.size() && i < ll_items.length; i++) {
			LinearLayout ll_item_container = (LinearLayout) findViewById(ll_items[i]);
			MyPlatform category = categories.get(i);
			MyImageButton button = new MyImageButton(context);
			button.setSelector(category.getIcon(), category.getIcon(), Color.argb(0xff, 0xff, 0xff, 0xf5),
					Color.argb(0xff, 0xff, 0xff, 0xf5));
			button.setText(category.getNameShow());
			button.setIconWH((int) (56 * Define.DENSITY), (int) (56 * Define.DENSITY));
			button.setTextSize(13);
			button.setMyButtonWH((int) (80 * Define.DENSITY), (int) (80 * Define.DENSITY));
			// The view id equals the list index; onClick and refreshButton look buttons up by it.
			button.setId(i);

			ll_item_container.addView(button);
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int id = v.getId();
					// Rejects an id outside the current list, for example after setData is called
					// again with a shorter list.
					if (id < 0 || id >= ShareColumnPage.this.categories.size()) {
						return;
					}
					if (ShareColumnPage.this.callBack != null) {
						MyPlatform category = ShareColumnPage.this.categories.get(id);
						ShareColumnPage.this.callBack.ColumnItemClick(category, ShareColumnPage.this, id);
					}
				}
			});

		}

	}

	/**
	 * setData must run first, since categories is read here. Indexes with no matching view are
	 * skipped. A null platform leaves every button unselected.
	 */
	public void refreshButton(String platform) {

		for (int i = 0; i < categories.size(); i++) {
			MyImageButton button = (MyImageButton) findViewById(i);
			MyPlatform category = categories.get(i);
			if (button != null) {
				if (category.getName().equals(platform)) {
					button.setSelected(true);
				} else {
					button.setSelected(false);
				}
			}
		}
	}

}
