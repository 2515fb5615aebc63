/*
 * Feeds a list of groups to an AdapterView, with one GridItem per position showing that group's
 * icon and name. getView reuses the recycled view when one is passed in, otherwise builds a new
 * GridItem, then fills it from the group at that position. Glide loads the icon into a circular
 * image view and shows a placeholder until the image arrives.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.modle.Group;

import java.util.ArrayList;

/**
 * 小组选择adapter
 */
public class ChoseGroupAdapter extends BaseAdapter {

	Context context;
	/**
	 * The constructor replaces this initial list with the caller's list, so later changes to that
	 * list show through getCount and getView.
	 */
	ArrayList<Group> groupList = new ArrayList<Group>();

	public ChoseGroupAdapter(Context context, ArrayList<Group> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = new GridItem(context);
		}
		// For an out-of-range position the view is returned unfilled, so a recycled view keeps
		// whatever it last showed.
		if (position >= 0 && position < groupList.size()) {
			Group group = groupList.get(position);
			((GridItem) v).setImagePath(group.getIcon());
			((GridItem) v).setName(group.getName());
		}
		return v;
	}

	private class GridItem extends LinearLayout {

		Context context;
		CircleImageView iv_mygroupicon;
		TextView tv_mygroupname;

		public GridItem(Context context) {
			super(context);
			LayoutInflater mInflater = LayoutInflater.from(context);
			View iteView = mInflater.inflate(R.layout.chosegroup_item, null);
			addView(iteView);
			this.context = context;
			iv_mygroupicon = (CircleImageView) iteView.findViewById(R.id.iv_mygroupicon);
			tv_mygroupname = (TextView) iteView.findViewById(R.id.tv_mygroupname);

		}

		public void setImagePath(String path) {
			try {
				// Glide is bound to the context stored at construction; any exception from the
				// load is swallowed so the row still gets its name.
				Glide.with(context).load(path).centerCrop().dontAnimate().placeholder(R.drawable.icon).into(iv_mygroupicon);
			} catch (Exception e) {
			}
		}

		public void setName(String name) {
			tv_mygroupname.setText(name);
		}

	}
}
