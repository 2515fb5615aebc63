/*
 * Lays out up to nine category buttons inside the home_column_1 layout and reports taps to a
 * ColumnPageCallBack. setData puts one MyImageButton per category into the container slot with the
 * same index and gives each button its list index as its view id. The click handler and
 * refreshButton both use that id to map a button back to its category, so setData must run before
 * refreshButton.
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
import com.selsario.digit.modle.Category;

import java.util.ArrayList;
import java.util.List;

public class ColumnPage extends LinearLayout {

	public Context context;
	ColumnPageCallBack callBack;

	/**
	 * These are the slot containers in display order, and the array's length caps how many
	 * categories get a button.
	 */
	public int[] ll_items = { R.id.ll_item_1, R.id.ll_item_2, R.id.ll_item_3, R.id.ll_item_5, R.id.ll_item_6, R.id.ll_item_7, R.id.ll_item_9, R.id.ll_item_10,
			R.id.ll_item_11 };

	public ColumnPage(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.home_column_1, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initialize();
	}

	public ColumnPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.home_column_1, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		initialize();
	}

	private void initialize() {

	}

	public List<Category> categories;

	public void setData(ArrayList<Category> categories, ColumnPageCallBack mCallBack) {
		this.categories = categories;
		this.callBack = mCallBack;

		for (int i = 0; i < categories.size(); i++) {
			if (i >= ll_items.length)
				break;

			LinearLayout ll_item_container = (LinearLayout) findViewById(ll_items[i]);
			Category category = categories.get(i);

			MyImageButton iv_item_Image = new MyImageButton(context);

			// 设置图片资源和文字颜色
			int index = Define.getCategroyIndex(category.getCatname());
			// The category name picks an index into Define's parallel arrays of highlighted and
			// normal drawables, and the two text colours are passed alongside.
			iv_item_Image.setSelector(Define.CATEGORYHIGH[index], Define.CATEGORYNORMAL[index], Color.argb(255, 62, 130, 198), Color.argb(255, 110, 115, 125));
			iv_item_Image.setText(category.getCatname());
			// The id equals the position i, so the third category gets id 2; the click listener
			// and refreshButton read it back.
			iv_item_Image.setId(i);
			ll_item_container.addView(iv_item_Image);

			iv_item_Image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = v.getId();
					// The bounds check is made against the list as it stands at click time, so an
					// id that no longer maps to a category is ignored.
					if (index >= 0 && index < ColumnPage.this.categories.size()) {
						if (callBack != null) {
							Category category = ColumnPage.this.categories.get(index);
							callBack.ColumnItemClick(category, ColumnPage.this, index);
						}
					}
				}
			});

		}

	}

	/**
	 * Selects only the buttons whose category catid equals the given one and deselects the rest; a
	 * null catid matches categories whose catid is null. Positions that have no button are skipped
	 * by the null check.
	 */
	public void refreshButton(String catid) {
		for (int i = 0; i < categories.size(); i++) {
			MyImageButton iv_item_image = (MyImageButton) findViewById(i);
			Category category = categories.get(i);
			if(iv_item_image != null){
				if(catid == null ? category.getCatid() == null : catid.equals(category.getCatid())){
					iv_item_image.setSelected(true);
				}else{
					iv_item_image.setSelected(false);
				}
			}
		}
	}

	public interface ColumnPageCallBack {
		public void ColumnItemClick(Category category, ColumnPage problemPage, int position);
	}

}
