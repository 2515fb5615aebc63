/*
 * Builds a post list screen: it inflates the post layout, makes the back button finish the hosting
 * Activity, and fills a ListView with a header row plus eight rows from PostListAdater. It also
 * sets up two PageWidget pagers, one above and one below, that each report 40 pages, start at page
 * 0 and log their clicks. PostItemView is the row type the adapter creates and reuses; its setters
 * write straight into the row's inflated text and image views.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.component.PageWidget;
import com.selsario.digit.define.Define;

public class PostView extends LinearLayout {

	public Context context;
	private ListView lv_posts;

	public PostView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.post, null),
				new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

		initialize();
	}

	private void initButtons() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		// Casts context to Activity, so this view must be created with an Activity context.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		Button btn_new = (Button) findViewById(R.id.btn_new);
		btn_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initialize() {
		initButtons();

		View post_head = LayoutInflater.from(context).inflate(
				R.layout.post_head, null);

		lv_posts = (ListView) findViewById(R.id.lv_posts);
		// Added before setAdapter, which older Android releases require for header views. The
		// header takes list position 0, so adapter rows start at position 1 in item click
		// callbacks.
		lv_posts.addHeaderView(post_head);
		lv_posts.setAdapter(new PostListAdater());
		lv_posts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		// countOfPage fixes the total at 40, and setCurrentPage(0) starts the top pager at page 0.
		PageWidget page_widget = (PageWidget) findViewById(R.id.page_widget_top);
		page_widget.setPageWidgetCallback(new PageWidget.PageWidgetCallback() {

			@Override
			public void OnPrePageClick(int currentPage) {
				Log.d("digit", "pre pre pre " + currentPage);
			}

			@Override
			public void onPageClick(int currentPage) {
				Log.d("digit", "onPageClick onPageClick " + currentPage);

			}

			@Override
			public void OnNextPageClick(int currentPage) {
				Log.d("digit", "next next next " + currentPage);

			}

			@Override
			public int countOfPage() {
				return 40;
			}
		}, 0);
		page_widget.setCurrentPage(0);

		// Set up like the top pager but separately; nothing links the two, so paging one does not
		// move the other.
		PageWidget page_widget2 = (PageWidget) findViewById(R.id.page_widget_bottom);
		page_widget2.setPageWidgetCallback(new PageWidget.PageWidgetCallback() {

			@Override
			public void OnPrePageClick(int currentPage) {
				Log.d("digit", "pre pre pre " + currentPage);
			}

			@Override
			public void onPageClick(int currentPage) {
				Log.d("digit", "onPageClick onPageClick " + currentPage);

			}

			@Override
			public void OnNextPageClick(int currentPage) {
				Log.d("digit", "next next next " + currentPage);

			}

			@Override
			public int countOfPage() {
				return 40;
			}
		}, 0);
		page_widget2.setCurrentPage(0);

	}

	public class PostListAdater extends BaseAdapter {

		/**
		 * A fixed count of eight rows; getItem and getItemId return null and 0 for every position.
		 */
		@Override
		public int getCount() {
			return 8;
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
		public View getView(final int position, View itemView, ViewGroup parent) {
			// Reuses a recycled itemView when one is passed in. The cast holds only because every
			// row this adapter returns is a PostItemView. Both branches set the same fixed name.
			if (itemView == null) {
				itemView = new PostItemView(context);
				((PostItemView) itemView).setName("Name");
			} else {
				((PostItemView) itemView).setName("Name");
			}
			return itemView;
		}
	}

	class PostItemView extends LinearLayout {
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		ImageView iv_icon;
		TextView tv_num_of_comments;

		public PostItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.post_item, null);
			// Each row is 60 × Define.DENSITY pixels tall, truncated to int; e.g. 2.0 gives 120
			// and 1.5 gives 90.
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, (int) (60 * Define.DENSITY));

			addView(view, layoutParams);

			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_time = (TextView) findViewById(R.id.tv_time);
			iv_icon = (ImageView) findViewById(R.id.iv_icon);

			tv_num_of_comments = (TextView) findViewById(R.id.tv_num_of_comment);
		}

		public void setName(String name) {
			tv_name.setText(name);
		}

		public void setContent(String content) {
			tv_content.setText(content);
		}

		public void setTime(String time) {
			tv_time.setText(time);
		}

		/**
		 * String.valueOf is needed because TextView.setText(int) would treat the number as a
		 * string resource id.
		 */
		public void setNumOfComment(int num) {
			tv_num_of_comments.setText(String.valueOf(num));
		}

		public void setImage(Bitmap bitmap) {
			iv_icon.setImageBitmap(bitmap);
		}
	}
}
