/*
 * Adapts a list of Group objects into grid cells. Each cell is a GridItem with a circular icon
 * loaded by Glide and a name. getView reuses a recycled GridItem when given one and re-applies the
 * theme title color. It then shows either the join icon or the group's icon path, and sets the
 * name.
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
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

public class MyGroupAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, which is then read
	 * directly.
	 */
	ArrayList<Group> mygroups = new ArrayList<Group>();


	public MyGroupAdapter(Context context, ArrayList<Group> mygroups) {
		super();
		this.context = context;
		this.mygroups = mygroups;
	}

	@Override
	public int getCount() {
		return mygroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mygroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if(item == null){
			item = new MyGroupAdapter.GridItem(context);
		}
		// A position outside the list leaves the cell showing whatever it held before.
		if(position>=0 && position<mygroups.size()){
			Group group = mygroups.get(position);
			((GridItem)item).checkTheme();
			// "-999" marks the "join group" entry
			if("-999".equals(group.getFid())){
				((GridItem)item).setAddIcon();
			}else{
				((GridItem)item).setImagePath(group.getIcon());
			}
			((GridItem)item).setName(group.getName());
		}
		return item;
	}

	/**
	 * Inflates mygroup_item as its only child; the three view lookups run on that inflated view.
	 */
	class GridItem extends LinearLayout{
		CircleImageView iv_mygroupicon;
		TextView tv_mygroupname;
		TextView tv_num;
		Context context;
		public GridItem(Context context) {
			super(context);
			View iteView = LayoutInflater.from(context).inflate(R.layout.mygroup_item, null);
			addView(iteView);
			this.context = context;
			iv_mygroupicon = (CircleImageView) iteView
					.findViewById(R.id.iv_mygroupicon);
			tv_mygroupname = (TextView) iteView
					.findViewById(R.id.tv_mygroupname);
			tv_num = (TextView) iteView.findViewById(R.id.tv_num);
		}
		
		public void checkTheme(){
			tv_mygroupname.setTextColor(ThemeResUtil.getTitleColor());
		}

		public void setAddIcon() {
			Glide
			.with(context)
			.load(R.drawable.ic_group_join)
			.centerCrop()
			.dontAnimate()
			.placeholder(R.drawable.ic_group_join).into(
					iv_mygroupicon);
		}

		/**
		 * Glide shows the placeholder icon while the path loads; centerCrop fills the circular
		 * view and dontAnimate skips the fade-in.
		 */
		public void setImagePath(String path) {
			Glide
			.with(context)
			.load(path)
			.centerCrop()
			.dontAnimate()
			.placeholder(R.drawable.icon).into(
					iv_mygroupicon);
		}

		public void setName(String name) {
			tv_mygroupname.setText(name);
		}

		/**
		 * The count badge appears only for values above 5; 5 or less hides it as GONE, so it takes
		 * no space.
		 */
		public void setNum(int num) {
			if (num > 5) {
				tv_num.setText(num + "");
				tv_num.setVisibility(View.VISIBLE);
			}else{
				tv_num.setVisibility(View.GONE);
			}
		}
		
	}
	
}
