/*
 * Supplies emoji images for a grid, one cell per name in emojiList, loaded from app assets. Each
 * cell shows "<name>.png", or "<name>@2x.png" when Define.DENSITY is above 1.1, and keeps the name
 * as its tag.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.util.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> emojiList;

	public EmojiAdapter(Context context, ArrayList<String> emojiList) {
		this.context = context;
		this.emojiList = emojiList;
	}

	@Override
	public int getCount() {
		return emojiList.size();
	}

	@Override
	public Object getItem(int position) {
		return emojiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new GridItem(context);
		}
		// The position is checked against the list, so a position outside it returns the cell
		// unchanged.
		if (position >= 0 && position < emojiList.size()) {
			convertView.setTag(emojiList.get(position));
			String emojiPath = emojiList.get(position)+".png";
			if(Define.DENSITY > 1.1){
				emojiPath = emojiList.get(position)+"@2x.png";
			}
			((GridItem) convertView).setImagePath(emojiPath);
		}

		return convertView;
	}
	
	private class GridItem extends LinearLayout {
		ImageView picture;

		public GridItem(Context context) {
			super(context);
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			View iteView = mLayoutInflater.inflate(R.layout.emoji_item, null);
			addView(iteView);
			picture = (ImageView) iteView.findViewById(R.id.iv_emoji);
		}

		public void setImagePath(String path) {
			Bitmap bm;
			try {
				// If the asset cannot be opened, the exception is printed and the ImageView keeps
				// whatever it showed before.
				bm = BitmapUtils.loadBitmap(DigitApp.getInstance().getAssets().open(path));
				picture.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Names starting with "3_" are drawn unscaled and centred.
			if(path.startsWith("3_")){
				picture.setScaleType(ImageView.ScaleType.CENTER);
			}
			
		}
	}
}
