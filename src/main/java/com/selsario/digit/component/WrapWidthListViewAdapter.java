/*
 * Adapter for a plain text menu list: each string becomes one row built from wrapwidthmenu_item,
 * and the entry "删除" is drawn in red.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsario.digit.R;

import java.util.List;

public class WrapWidthListViewAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> mdata;


	public WrapWidthListViewAdapter(Context appService,
			List<String> data) {
		context = appService;
		mdata = data;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is never reused, which the lint
		// suppression above covers.
		View view  = View.inflate(context, R.layout.wrapwidthmenu_item, null);
		final String item = mdata.get(position);
		final TextView tv_menuitem = (TextView)view.findViewById(R.id.tv_menuitem);
		tv_menuitem.setText(item);
		
		if(item.equals("删除")){
			// The match is on the exact text, so only that entry gets the red color (245, 101,
			// 92).
			tv_menuitem.setTextColor(Color.rgb(245, 101, 92));
		}

		return view;
	}

}
