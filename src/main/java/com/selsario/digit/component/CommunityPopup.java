/*
 * Shows a pop-up list of forums, two to a row, where tapping a forum opens a thread-writing screen
 * for that forum's fid. If the user is not logged in, it shows a dialog that can lead to
 * LoginActivity instead. The constructor fills the list from LogicControl's forums straight away,
 * then starts GetDataTask to replace them with the network result. Showing and hiding both go
 * through animhandler messages, so dissMiss can be called with a delay. The forums field is shared
 * by setData, MyAdapter and GetDataTask; MyAdapter reads it on every call.
 */
package com.selsario.digit.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.WriteThreadActivity;
import com.selsario.digit.activity.WriteThreadBaseActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class CommunityPopup {
	Context context;
	View view;
	PopupWindow popupWindow;
	ListView lv_list;
	ArrayList<Forum> forums;
	private final static int MENUPOPUP_SHOW = 0;
	private final static int MENUPOPUP_HIDE = 1;
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates this object. 0 (MENUPOPUP_SHOW) makes the root view visible, and MENUPOPUP_HIDE
	 * dismisses the window only if it exists and is showing.
	 */
	private Handler animhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				view.setVisibility(View.VISIBLE);
				break;
			case MENUPOPUP_HIDE:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			}
		}
	};

	public CommunityPopup(Context context) {
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.community_popup, null);
		// Any touch that reaches the root view closes the pop-up, and returning true consumes it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});
		// Back closes the pop-up, but returning false leaves the key event unconsumed.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
				}
				return false;
			}
		});

		lv_list = (ListView) view.findViewById(R.id.lv_list);

		forums =  LogicControl.getForums();
		// A null from LogicControl becomes an empty list, so the adapter's size checks never see
		// null.
		if(forums == null){
			forums = new ArrayList<Forum>();
		}
		// The loop stops at the first forum whose fid is "41" or "77" and removes only that one.
		for (int i = 0; i < forums.size(); i++) {
			if(forums.get(i).getFid().equals("41") || forums.get(i).getFid().equals("77")){
				forums.remove(i);
				break;
			} 
		}
		// The list is shown from the local data first; GetDataTask calls setData again once the
		// network call finishes.
		setData(forums);
		new GetDataTask().execute();
	}

	public void setData(ArrayList<Forum> forums) {
		// Each call installs a new MyAdapter, which reads this.forums on every getCount and
		// getView.
		this.forums = forums;
		if (this.forums == null) {
			this.forums = new ArrayList<Forum>();
		}
		lv_list.setAdapter(new MyAdapter());
	}

	public synchronized void dissMiss() {
		// The hide goes through the handler, so the dismiss runs on the handler's thread rather
		// than inline.
		animhandler.sendEmptyMessage(MENUPOPUP_HIDE);
	}

	public synchronized void dissMiss(int time) {
		Message msg = new Message();
		msg.what = MENUPOPUP_HIDE;
		// time is in milliseconds; row clicks pass 300, so the pop-up closes 300 ms after the tap.
		animhandler.sendMessageDelayed(msg, time);
	}

	/**
	 * 
	 * @param parentView
	 *            支点view
	 * @param location
	 *            x/y
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param animation
	 *            动画
	 */
	public void show(View parentView, int[] location, int width, int height,
			int animation) {
		// A new window is made on every call, so isShowing and the dismiss calls refer only to the
		// window from the latest show.
		popupWindow = new PopupWindow(view, width, height);
		// A focusable window takes key events, which lets the back key reach the view's key
		// listener.
		popupWindow.setFocusable(true);
		if (animation != -1)
			popupWindow.setAnimationStyle(animation);
		// With NO_GRAVITY, location[0] and location[1] are used as the window's x and y offsets;
		// the array must hold at least two entries.
		popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0],
				location[1]);
		animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Puts two forums in each row. Row p shows forums 2p and 2p+1, and the second cell is hidden
	 * when the list length is odd.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This is the number of rows, rounded up: 5 forums give 5/2 = 2, plus 1 for the
			// remainder, so 3 rows.
			int count = forums.size() / 2;
			if (forums.size() % 2 != 0) {
				count++;
			}
			return count;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.community_popup_item, null);
			}
			// Same row count as getCount; it is used below to find the last row.
			int count = forums.size() / 2;
			if (forums.size() % 2 != 0) {
				count++;
			}
			// For row 2 of 5 forums, position1 is 4 and position2 is 5.
			final int position1 = position * 2;
			final int position2 = position * 2 + 1;
			TextView tv_title1 = (TextView) convertView
					.findViewById(R.id.tv_title1);
			TextView tv_title2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			LinearLayout ll_seperation = (LinearLayout) convertView
					.findViewById(R.id.ll_seperation);
			LinearLayout ll_devider = (LinearLayout) convertView
					.findViewById(R.id.ll_devider);
			LinearLayout ll_item1 = (LinearLayout) convertView
					.findViewById(R.id.ll_item1);
			LinearLayout ll_item2 = (LinearLayout) convertView
					.findViewById(R.id.ll_item2);

			final Forum forum1 = forums.get(position1);
			tv_title1.setText(forum1.getName());
			ll_item1.setTag(forum1);
			ll_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pop-up closes 300 ms after the tap while the next screen or dialog
					// starts.
					dissMiss(300);
					if (DigitApp.getInstance().IsLogin()) {
						Intent intent = null;
						// Forums with fid "46", "49" or "52" open WriteThreadBaseActivity with the
						// fid in a Bundle; all others open WriteThreadActivity. Both routes pass
						// the fid under the key "fid".
						if (forum1.getFid().equals("46") || 
								forum1.getFid().equals("49")||forum1.getFid().equals("52")) {
							intent = new Intent(context,
									WriteThreadBaseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("fid", forum1.getFid());
							intent.putExtras(bundle);
						} else {
							intent = new Intent(context,
									WriteThreadActivity.class);
							intent.putExtra("fid", forum1.getFid());
						}
						context.startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("没有登录，请登录");
						builder.setTitle("注意");

						// The positive button opens LoginActivity; the negative button below only
						// closes the dialog.
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												context, LoginActivity.class);
										context.startActivity(intent);
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.create().show();

					}
				}
			});

			// position2 beyond the last index happens only on the last row of an odd-length list.
			// In the 5-forum example, 5 > 4, so the right cell is hidden and its tag cleared.
			if (position2 > forums.size() - 1) {
				tv_title2.setVisibility(View.INVISIBLE);
				ll_item2.setVisibility(View.INVISIBLE);
				ll_item2.setTag(null);
			} else {
				tv_title2.setVisibility(View.VISIBLE);
				final Forum forum2= forums.get(position2);
				tv_title2.setText(forum2.getName());
				ll_item2.setTag(forum2);
				// The divider is made visible only when a second forum fills the row.
				ll_devider.setVisibility(View.VISIBLE);
				ll_item2.setVisibility(View.VISIBLE);
				ll_item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("fid", "fid: "+forum2.getFid());
						// Same flow as the first cell: close after 300 ms, then route by fid or
						// ask the user to log in.
						dissMiss(300);
						if (DigitApp.getInstance().IsLogin()) {
							Intent intent = null;
							if (forum2.getFid().equals("46") 
									|| forum2.getFid().equals("49") ||forum2.getFid().equals("52") ) {
								intent = new Intent(context,
										WriteThreadBaseActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("fid", forum2.getFid());
								intent.putExtras(bundle);
							} else {
								intent = new Intent(context,
										WriteThreadActivity.class);
								intent.putExtra("fid", forum2.getFid());
							}
							context.startActivity(intent);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage("没有登录，请登录");
							builder.setTitle("注意");

							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Intent intent = new Intent(
													context, LoginActivity.class);
											context.startActivity(intent);
										}
									});

							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							builder.create().show();

						}
					}
				});
			}
			// The separator under a row is hidden only on the last row (position count-1). With 3
			// rows, row 2 has none.
			if (count - 1 <= position) {
				ll_seperation.setVisibility(View.INVISIBLE);
			} else {
				ll_seperation.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
	
	/**
	 * Fetches the forum list off the main thread and, on the main thread, swaps it into the
	 * pop-up.
	 */
	private class GetDataTask extends AsyncTask<Object, Object, ArrayList<Forum>>{

		@Override
		protected ArrayList<Forum> doInBackground(Object... params) {
			ArrayList<Forum> result = null;
			result = ApiCaller.getBBSHomePageInfo();
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Forum> result) {
			if(result != null){
				// A null result keeps the forums already shown instead of clearing the list.
				forums = result;
			}
			// Applies the same filter as the constructor, removing the first forum with fid "41"
			// or "77", because the fetched list arrives unfiltered.
			for (int i = 0; i < forums.size(); i++) {
				if(forums.get(i).getFid().equals("41") || forums.get(i).getFid().equals("77")){
					forums.remove(i);
					break;
				} 
			}
			setData(forums);
			super.onPostExecute(result);
		}
	}
}
