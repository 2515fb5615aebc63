/*
 * A row view with up to two entries, each an icon and a name, that inflates writethread_types_item
 * into itself and keeps references to its views. setIcon fills the first entry and, when given
 * complete data, the second, and makes a click on either report its stored index to the callback.
 * setSelectedItem1 and setSelectedItem2 recolor the names to show which entry is chosen.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;

public class WriteThread_Types_Item extends LinearLayout {

	LinearLayout ll_item1;
	LinearLayout ll_item2;
	ImageView iv_icon;
	ImageView iv_icon2;
	TextView tv_name;
	TextView tv_name2;
	TextView tv_verticalSeparationLine;
	TextView tv_separationLine;
	int index,index2;
	Context context;
	public WriteThread_Types_Item(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.writethread_types_item, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the content.
		LayoutParams layoutParams = new LayoutParams(-1, -2);
		addView(view , layoutParams);
		// These lookups run on this layout after addView, so they find views inside the inflated
		// child.
		ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
		ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_verticalSeparationLine = (TextView) findViewById(R.id.tv_verticalSeparationLine);
		tv_separationLine = (TextView) findViewById(R.id.tv_separationLine);
	}
	
	WriteThread_Types_ItemCallback callback;
	
	public void setCallback(WriteThread_Types_ItemCallback callback){
		this.callback = callback;
	}

	public void setSelectedItem1(boolean bg){
		if(bg){
			// Selected names are blue (70, 157, 230) and unselected ones dark gray (64, 64, 64).
			tv_name.setTextColor(Color.rgb(70, 157, 230));
		}else{
			tv_name.setTextColor(Color.rgb(64, 64, 64));
		}
	}
	public void setSelectedItem2(boolean bg){
		if(bg){
			tv_name2.setTextColor(Color.rgb(70, 157, 230));
		}else{
			tv_name2.setTextColor(Color.rgb(64, 64, 64));
		}
	}
	public void setIcon(int iconID,String name,int index,int iconID2,String name2,int index2){
		iv_icon.setImageResource(iconID);
		tv_name.setText(name);
		this.index = index;
		// The listener reads the index field at click time, so a later setIcon call changes what
		// an existing listener reports.
		ll_item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.OnItemClick(WriteThread_Types_Item.this.index);
				}
			}
		});
		// The second entry is shown only when iconID2, name2 and index2 are all set; name2 must
		// not be null because equals is called on it, and a hidden entry loses its click listener.
		if(iconID2 != -1 && !name2.equals("") && index2 != -1){
			ll_item2.setVisibility(View.VISIBLE);
			iv_icon2.setImageResource(iconID2);
			tv_name2.setText(name2);
			this.index2 = index2;
			ll_item2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback != null){
						callback.OnItemClick(WriteThread_Types_Item.this.index2);
					}
				}
			});
		}else{
			ll_item2.setVisibility(View.GONE);
			ll_item2.setOnClickListener(null);
		}
	}
	
	public void setSeparationLineVisible(boolean visible){
		if(visible){
			tv_separationLine.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the line's space, so the row height does not change.
			tv_separationLine.setVisibility(View.INVISIBLE);
		}
	}
	
	public interface WriteThread_Types_ItemCallback{
		public void OnItemClick(int index);
	}

}
