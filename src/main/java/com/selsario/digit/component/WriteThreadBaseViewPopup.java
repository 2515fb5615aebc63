/*
 * Shows a list of category names in a PopupWindow and reports the user's choice through a
 * callback. The constructor inflates the list, highlights select_index and sets up touch, back-key
 * and item-click handling; show or showAsDropDown then creates and displays the window. A tap
 * moves the highlight at once. After 100 ms it maps the tapped row through Define.ThreadListIndex
 * (type 0) or Define.FINENESS_INDEX (type 1), passes that value to the callback and closes the
 * popup.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

import java.util.ArrayList;
import java.util.List;

public class WriteThreadBaseViewPopup {
	
	Context context;
	
	View view;
	
	List<String> list = new ArrayList<String>();
	PopupWindow popupWindow;
	ListView lv_category;
	MyBaseAdapter mAdapter;
	/**
	 * The row drawn with the selected background; it starts from the constructor argument and
	 * moves to each tapped row.
	 */
	int select_index = 0;
	LinearLayout ll_tao,ll_shuai,ll_huan;
	int type = 0;  //0--发表新帖 1--模板精品
	
	@SuppressLint("NewApi")
	public WriteThreadBaseViewPopup(Context context , List<String> list,int select_index,int type){
		this.context = context;
		this.select_index = select_index;
		this.type = type;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view  = inflater.inflate(R.layout.module_view_popup, null);
        lv_category = (ListView) view.findViewById(R.id.lv_category);
        
        // Touches that the list does not take close the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});
        
        view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isConsumed = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dissMiss();
					// Back is consumed here, so all it does is close the popup.
					isConsumed = true;
				}
				return isConsumed;
			}
		});
        
        lv_category.setFadingEdgeLength(0);
		lv_category.setScrollbarFadingEnabled(true);
		lv_category.setSmoothScrollbarEnabled(true);
		lv_category.setVerticalScrollBarEnabled(true);
		lv_category.setScrollingCacheEnabled(false);
		
		//黑边消除
		if(Integer.parseInt(Build.VERSION.SDK) >= 9)
			lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        //点击条目，回调后关闭 PopupWindow
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
				// Header rows are subtracted so the index lines up with the list and the Define
				// arrays; with no headers, tapping the third row gives 2.
				final int index = position - lv_category.getHeaderViewsCount();
				WriteThreadBaseViewPopup.this.select_index = index;
				mAdapter.notifyDataSetChanged();
				// The delay lets the new highlight be drawn before the popup closes.
				WriteThreadBaseViewPopup.this.view.postDelayed(new Runnable() {
					public void run() {
						if(callBack != null){
							// Any type other than 0 or 1 closes the popup without calling back;
							// index must lie within the chosen Define array.
							if(type == 0){
								callBack.writeThreadBaseViewPopupOnItemClick(Define.ThreadListIndex[index]);
							}else if(type == 1){
								callBack.writeThreadBaseViewPopupOnItemClick(Define.FINENESS_INDEX[index]);
							}
						}
						dissMiss();
					}
				}, 100);
			}
		});
        
       
        mAdapter = new MyBaseAdapter();
        // A null or empty list leaves the field's empty list in place and no adapter on the
        // ListView, so the popup shows no rows.
        if(list != null && list.size() > 0){
        	this.list = list;
        	lv_category.setAdapter(mAdapter);
        }
	}
	
    public void dissMiss(){
    	 if(popupWindow != null && popupWindow.isShowing()){
    		 popupWindow.dismiss();
    	 }
    }
    
    public boolean isShowing(){
    	return popupWindow != null ? popupWindow.isShowing() : false;
    }
	
    public void show(View parentView,int[] location,int width,int height,int animation){
    	// Nothing is shown if an argument is missing or a size is -1, which also rules out
    	// MATCH_PARENT because it equals -1; an animation of -1 keeps the default style.
    	if(parentView == null || location == null || width == -1 || height == -1)
    		return;
    	// Each call builds a new window, and dissMiss and isShowing only see the most recent one.
    	popupWindow = new PopupWindow(view, width, height);
		popupWindow.setFocusable(true);
		if(animation != -1)
		popupWindow.setAnimationStyle(animation);
		// NO_GRAVITY makes location an offset from the top-left corner of parentView's window.
		popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0], location[1]);
    }
    
    /**
     * Unlike show, this does not check its arguments.
     */
    public void showAsDropDown(View anchor,int width,int height){
    	popupWindow = new PopupWindow(view,width, height);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
    }
    
    class MyBaseAdapter extends BaseAdapter{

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
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row is inflated fresh, with the icon hidden, a centered title and the selected
			// background only on select_index.
			View view = mInflater.inflate(R.layout.module_view_popup_item,null);
			view.setId(position);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setGravity(Gravity.CENTER);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_icon.setVisibility(View.GONE);
			if(select_index == position){
				view.setBackgroundResource(R.drawable.category_selected_bg);
			}else{
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			tv_title.setText(list.get(position));
			return view;
		}
    }
    
    /**
     * May stay null; taps then only move the highlight and close the popup.
     */
    WriteThreadBaseViewPopupCallBack callBack;
    public void setWriteThreadBaseViewPopupCallBack(WriteThreadBaseViewPopupCallBack callBack){
    	this.callBack = callBack;
    }
    public interface WriteThreadBaseViewPopupCallBack{
    	public void writeThreadBaseViewPopupOnItemClick(int index);
    }
}
