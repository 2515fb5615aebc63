/*
 * Page selector strip with previous and next buttons around a horizontal list of numbered 38 dp
 * page items; the number of items comes from the callback's countOfPage. A list tap or a button
 * press goes through setCurrentPage, which scrolls the strip so the page sits near the middle. 150
 * ms later it moves the highlight background from the previously marked item to the new one,
 * finding both by view id. setPageWidgetCallback sets the page count the adapter reports and the
 * starting page, and each later change is reported back to the callback.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

public class PageWidget extends LinearLayout{
	Button btn_pre,btn_next;
	HorizontalListView listView;
	PageWidgetCallback callback;
	Context context;
	
	/**
	 * currentPage is zero-based. countOfPage is set only in setPageWidgetCallback, so the list
	 * stays empty until that call.
	 */
	int currentPage = 0,countOfPage = 0;
	
	public PageWidget(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.page_widget, null), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.page_widget, null), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	private void initialize()
	{
		btn_pre = (Button)findViewById(R.id.btn_pre);
		btn_next = (Button)findViewById(R.id.btn_next);
		listView = (HorizontalListView)findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Item views carry their position as their id, so position is the page number.
				// Tapping the current page is ignored.
				if(currentPage!=position)
				{
					currentPage = position;
					setCurrentPage(currentPage);
					if(callback!=null)
					{
						callback.onPageClick(currentPage);
					}
				}
				
			}
		});
		
		btn_pre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					currentPage--;
					// Clamped at the first page, so a tap while on page 0 keeps 0 but still
					// refreshes and reports it.
					if(currentPage<0)
					{
						currentPage = 0;
					}
					setCurrentPage(currentPage);
					if(callback!=null)
					{
						callback.OnPrePageClick(currentPage);
					}

	
				
			}
		});
		btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

					currentPage++;
					// Clamped to the last page, countOfPage - 1.
					if(currentPage>countOfPage-1)
					{
						currentPage = countOfPage-1;
					}
					setCurrentPage(currentPage);
					if(callback!=null)
					{
						callback.OnNextPageClick(currentPage);
					}

			}
		});
		
	}
	
	
	public void setCurrentPage(int currentPage)
	{
		// Requests are dropped while no callback is set or when the page lies outside
		// 0..countOfPage.
		if(callback!=null && callback.countOfPage()>=0 && currentPage<=callback.countOfPage() && currentPage>=0)
		{
			this.currentPage = currentPage;
	
			// Left edge of the page in the strip, since each item is 38 dp wide as set in getView.
			// Example with density 2, widthPx 720 and page 5: x = 5*76 = 380, the centring offset
			// is (720-120)/2 - 38 = 262, and the scroll target is 118.
			int x = currentPage*(int)(38*Define.DENSITY);
			Log.d("XXXX", "XXXXX X  " + x);
			// centre the selected page item in the visible strip
			listView.scrollTo(x- (int)((Define.widthPx-60*Define.DENSITY)/2-(int)(19*Define.DENSITY)));
			
			// The highlight swap is deferred 150 ms and finds items by id, which getView sets to
			// the position. Items not currently present are skipped; getView marks the current
			// page itself when it creates one.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					newId = currentPage;
					View  item = listView.findViewById(oldId);
					if(item!=null && item instanceof View)
					{
						item.setBackgroundResource(R.color.transparent);
					}
					View selectItem = listView.findViewById(newId);
					if(selectItem!=null && selectItem instanceof View)
					{
						selectItem.setBackgroundResource(R.drawable.bbs_page_select);
					}
					oldId = newId;
					
				}
			}, 150);
		}

	}
	/**
	 * Ids of the item last highlighted and of the one to highlight next; both equal page numbers.
	 */
	int newId =0;
	int oldId =0;
	
	public void setPageWidgetCallback(PageWidgetCallback callback,int current)
	{
		this.callback = callback;
		if(callback!=null && callback.countOfPage()>=0)
		{
			countOfPage = callback.countOfPage();
			currentPage = current;
			// Both ids start at the initial page, so the first deferred swap clears and then
			// re-marks the same item.
			oldId = currentPage;
			newId = currentPage;
			setCurrentPage(currentPage);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public interface PageWidgetCallback
	{
		int countOfPage();   
		
		void onPageClick(int page);
		
		void OnNextPageClick(int page);
		
		void OnPrePageClick(int page);
		
	}
	private BaseAdapter mAdapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return countOfPage;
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
			
			// Each item is forced to a 38 dp square so that the spacing assumed by the scroll in
			// setCurrentPage holds.
			View pageItem = LayoutInflater.from(context).inflate(R.layout.page_item, null);
			android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)pageItem.getLayoutParams();
			if(layoutParams==null)
			{
				layoutParams = new android.widget.FrameLayout.LayoutParams((int)(38*Define.DENSITY),(int)(38*Define.DENSITY));
			}
			else
			{
				layoutParams.width = (int)(38*Define.DENSITY);
				layoutParams.height = (int)(38*Define.DENSITY);
			}
			pageItem.setLayoutParams(layoutParams);
			
			Button button = (Button)pageItem.findViewById(R.id.btn_page);
			// Labels are one-based, while ids and positions stay zero-based.
			button.setText(""+(position+1));
			pageItem.setId(position);
			if(position==currentPage)
			{
				pageItem.setBackgroundResource(R.drawable.bbs_page_select);
			}
			else
			{
				pageItem.setBackgroundColor(Color.TRANSPARENT);
			}
			
			
			return pageItem;
		}
		
	};
	
	/**
	 * Handles a click the same way as the list item click, using the clicked view's id as the page
	 * number.
	 */
	class OnPageClick implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(currentPage!=v.getId())
			{
				currentPage = v.getId();
				setCurrentPage(currentPage);
				if(callback!=null)
				{
					callback.onPageClick(currentPage);
				}
			}
			
		}
		
	}
	
}
