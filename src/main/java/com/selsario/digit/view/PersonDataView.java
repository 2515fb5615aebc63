/*
 * Shows one user's profile page. The uid and username come from the launching intent's extras.
 * After inflating and binding the layout, it loads that user's info into a string map on a
 * background task. initInfo then fills the fields, hiding each row whose value is empty or
 * withheld. Privacy codes decide visibility: "3" hides a row, "0" shows it, and "1" shows it only
 * when mutual is "1". Pull-to-refresh reruns the same load. onStart and onDestroy toggle a flag
 * that keeps a late result from touching the views.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

public class PersonDataView extends BaseView {

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Stays empty unless the intent carries both "uid" and "username"; this value is what the
	 * background load sends as the user id.
	 */
	private String uid = "";
	private String username = "";
	private boolean isDestroy = false;
	private TextView tv_username;
	private TextView tv_level;
	private TextView tv_regtime;
	private LinearLayout ll_web;
	private TextView tv_web;
	private LinearLayout ll_sign;
	private TextView tv_sign;
	private TextView tv_title2;
	private LinearLayout ll_part2;
	private LinearLayout ll_realname;
	private TextView tv_realname;
	private LinearLayout ll_sex;
	private TextView tv_sex;
	private LinearLayout ll_place;
	private TextView tv_place;
	private LinearLayout ll_birthday;
	private TextView tv_birthday;
	private Context context;

	public PersonDataView(Context context, Intent intent) {
		super(context);
		this.context = context;

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Both keys must be present; if only one is, neither is read and both fields keep
			// their empty defaults.
			if (bundle != null && bundle.containsKey("uid") && bundle.containsKey("username")) {
				uid = bundle.getString("uid");
				username = bundle.getString("username");
			}
		}
		// Must run after the extras are read, because initView shows username and the task started
		// here reads uid.
		initialize();
	}

	public PersonDataView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	private void initialize() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.person_data, null);
		addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
		// executeOnExecutor with the thread pool lets this load run alongside other AsyncTasks
		// instead of queuing behind them on the default serial executor.
		GetDataTaskInfo infoGet = new GetDataTaskInfo();
		infoGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// With no connection no task is started, so no onPostExecute will stop the
				// spinner; it is stopped here instead.
				if (DigitApp.getInstance().isConnectNet()) {
					GetDataTaskInfo infoGet = new GetDataTaskInfo();
					infoGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					swipeRefreshLayout.setRefreshing(false);
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}
			}
		});

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_regtime = (TextView) findViewById(R.id.tv_regtime);
		ll_web = (LinearLayout) findViewById(R.id.ll_web);
		tv_web = (TextView) findViewById(R.id.tv_web);
		ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
		tv_sign = (TextView) findViewById(R.id.tv_sign);

		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		ll_part2 = (LinearLayout) findViewById(R.id.ll_part2);
		ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		ll_place = (LinearLayout) findViewById(R.id.ll_place);
		tv_place = (TextView) findViewById(R.id.tv_place);
		ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);

		// Shows the name passed in the intent until the loaded result replaces it through
		// handleName.
		tv_username.setText(username);
	}

	/**
	 * 初始化
	 * 
	 * @param result
	 */
	public void initInfo(HashMap<String, String> result) {
		// Each call re-binds every field and long-click listener from the map, so a refresh
		// overwrites the earlier load's text and listeners.
		String username = result.get("username");
		handleName(username);

		String level = result.get("level");
		tv_level.setText(level);

		// regdate is taken as seconds and scaled to milliseconds, e.g. "1500000000" becomes
		// 1500000000000. A missing or non-numeric value makes parseLong throw, and the current
		// time is shown instead.
		long millSecond = 0;
		try {
			String regDate = result.get("regdate");
			millSecond = Long.parseLong(regDate) * 1000;
		} catch (Exception e) {
			millSecond = System.currentTimeMillis();
		}
		// The pattern "yyyy-M-d" does not pad months or days, so month 7 prints as "7", not "07".
		String dateString = DateTools.timestampToStr(millSecond, "yyyy-M-d");
		tv_regtime.setText(dateString);

		String website = result.get("website");
		handleWebsite(website);

		String bio = result.get("bio");
		handleSign(bio);

		String profileRealName = result.get("profile_realname");// 姓名
		String profileResideCity = result.get("profile_residecity");// 住地
		String mutual = result.get("mutual");
		String realName = result.get("realname");
		handleRealName(realName, profileRealName, mutual);

		String sex = result.get("sex");
		// Code "0" hides the sex row, "1" shows the male label, and any other value shows the
		// female label.
		if (sex.equals("0")) {
			ll_sex.setVisibility(View.GONE);
		} else {
			if (sex.equals("1")) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
		}

		String resideProvince = result.get("resideprovince");
		String resideCity = result.get("residecity");
		String resideDist = result.get("residedist");
		handleResidence(resideProvince, resideCity, resideDist, profileResideCity, mutual);

		String birthYear = result.get("birthyear");
		String birthMonth = result.get("birthmonth");
		String birthDay = result.get("birthday");
		// The row is hidden only when all three parts are empty, or all three are "0". A mixed
		// value such as year "0", month "5", day "12" is shown as "0-5-12".
		if ((birthYear.equals("") && birthMonth.equals("") && birthDay.equals(""))
				|| (birthYear.equals("0") && birthMonth.equals("0") && birthDay.equals("0"))) {
			ll_birthday.setVisibility(View.GONE);
		} else {
			tv_birthday.setText(birthYear + "-" + birthMonth + "-" + birthDay);
		}

		// Hides the second section's title and group when none of its four rows would show. For
		// name and residence it repeats only the empty and "3" tests, not the mutual rule. Because
		// && binds tighter than ||, the residence part reads as profileResideCity "3" or all three
		// parts empty, the same as in handleResidence.
		if (sex.equals("0") && (profileRealName.equals("3") || realName.equals("")) && (profileResideCity.equals("3") || resideProvince.equals("") && resideCity.equals("") && resideDist.equals(""))
				&& ((birthYear.equals("") && birthMonth.equals("") && birthDay.equals("")) || (birthYear.equals("0") && birthMonth.equals("0") && birthDay.equals("0")))) {
			tv_title2.setVisibility(View.GONE);
			ll_part2.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理用户名
	 * 
	 * @param name
	 */
	private void handleName(final String name) {
		// The listener built below keeps this name, so the copy dialog always copies the text from
		// the load that set it.
		tv_username.setText(name);

		tv_username.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("复制用户名到剪贴板？");
				builder.setTitle(context.getString(R.string.app_name));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(name);
						Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
						dialog.dismiss();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				// Returning false leaves the long press unconsumed, so other long-click handling
				// still runs after the dialog opens.
				return false;
			}
		});

	}

	/**
	 * 处理个人主页
	 * 
	 * @param website
	 */
	private void handleWebsite(final String website) {
		// An empty website hides the row. The copy listener is still attached, but its text view
		// is inside the hidden row.
		if (website.equals("")) {
			ll_web.setVisibility(View.GONE);
		} else {
			tv_web.setText(website);
		}

		tv_web.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("复制个人主页到剪贴板？");
				builder.setTitle(context.getString(R.string.app_name));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(website);
						Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
						dialog.dismiss();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				return false;
			}
		});
	}

	/**
	 * 处理自我介绍
	 * 
	 * @param bio
	 */
	private void handleSign(final String bio) {
		// Same pattern as handleWebsite: an empty bio hides the row, and otherwise the text is
		// shown with a long-press copy dialog.
		if (bio.equals("")) {
			ll_sign.setVisibility(View.GONE);
		} else {
			tv_sign.setText(bio);
		}

		tv_sign.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("复制自我介绍到剪贴板？");
				builder.setTitle(context.getString(R.string.app_name));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(bio);
						Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
						dialog.dismiss();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				return false;
			}
		});
	}

	/**
	 * 处理姓名
	 * 
	 * @param realName
	 * @param profileRealName
	 * @param mutual
	 */
	private void handleRealName(final String realName, String profileRealName, String mutual) {
		// An empty name or privacy code "3" hides the row first. Any code other than "0", or "1"
		// with mutual "1", falls to the final else and also hides it. For example, code "1" with
		// mutual "0" hides the name.
		if (realName.equals("") || profileRealName.equals("3")) {
			ll_realname.setVisibility(View.GONE);
		} else {
			if (profileRealName.equals("0") || (profileRealName.equals("1") && mutual.equals("1"))) {
				final String rn = realName;
				tv_realname.setText(realName);
				tv_realname.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("复制姓名到剪贴板？");
						builder.setTitle(context.getString(R.string.app_name));
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(rn);
								Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
								dialog.dismiss();

							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
						return false;
					}
				});
			} else {
				ll_realname.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 处理住地
	 * 
	 * @param resideProvince
	 * @param resideCity
	 * @param resideDist
	 * @param profileResideCity
	 * @param mutual
	 */
	private void handleResidence(String resideProvince, String resideCity, String resideDist, String profileResideCity, String mutual) {
		// The three parts are joined with single spaces, e.g. "A", "B", "C" gives "A B C"; this
		// same string is what the dialog copies.
		final String place = resideProvince + " " + resideCity + " " + resideDist;
		if ((resideProvince.equals("") && resideCity.equals("") && resideDist.equals("")) || profileResideCity.equals("3")) {
			ll_place.setVisibility(View.GONE);
		} else {
			if (profileResideCity.equals("0") || (profileResideCity.equals("1") && mutual.equals("1"))) {
				tv_place.setText(place);
				// The long-press listener goes on the whole row rather than the text view, unlike
				// the other copyable fields.
				ll_place.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("复制所在地到剪贴板？");
						builder.setTitle(context.getString(R.string.app_name));
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(place);
								Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
								dialog.dismiss();

							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
						return false;
					}
				});
			} else {
				ll_place.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载数据
	 */
	private class GetDataTaskInfo extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// Runs on a worker thread; the map it returns reaches onPostExecute, where a null map
			// is treated as a failed load.
			HashMap<String, String> info = ApiCaller.getUserInfo(uid);
			return info;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Once onDestroy has run, the result is dropped, with no view update, failure toast or
			// spinner reset.
			if (!isDestroy) {
				if (result != null) {
					initInfo(result);
				} else {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
				swipeRefreshLayout.setRefreshing(false);
			}

			super.onPostExecute(result);
		}

	}

	@Override
	public void onStart() {
		// Clears the flag so a load that finishes after the view is started again can update it.
		isDestroy = false;
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
	}

}
