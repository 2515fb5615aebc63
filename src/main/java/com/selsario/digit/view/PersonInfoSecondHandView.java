/*
 * Shows a seller's header (avatar, name, level, bio) above a two-page pager. The first page is a
 * contact view built from tid, the second a sell-record view built from uid. The ids come from
 * intent extras before initialize inflates the layout, binds the header buttons and creates the
 * pages. A background task then loads the user's info map and fills the header text. The talk
 * button opens messaging with this user, and the person button opens the user's profile.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.SendMessageActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonInfoSecondHandView extends LinearLayout {

	/**
	 * Holds the pager's pages by position: index 0 is the contact view and index 1 the sell-record
	 * view, matching getPageTitle.
	 */
	private ArrayList<View> viewContainer = new ArrayList<View>();
	private TextView tv_name;
	private TextView tv_group;
	private TextView tv_sign;

	/**
	 * Defaults to "0" when no extra is given; it is used for the avatar URL, the info load, both
	 * button intents and the sell-record page.
	 */
	private String uid = "0";// 用户uid
	private String tid = "0";
	private String uName = "";
	private Context context;
	

	public PersonInfoSecondHandView(Context context, Intent intent) {
		super(context);
		this.context = context;
		
		if (intent != null) {
			Bundle data = intent.getExtras();

			if (data != null) {
				// Each key is read on its own, so a missing key falls back to its default without
				// affecting the others.
				tid = data.containsKey("tid") ? data.getString("tid") : "0";
				uid = data.containsKey("uid") ? data.getString("uid") : "0";
				uName = data.containsKey("uname") ? data.getString("uname") : "";
			}
		}

		initialize();

	}

	public PersonInfoSecondHandView(Context context) {
		super(context);

		this.context = context;
			initialize();
	}


	/**
	 * 初始化
	 */
	private void initialize() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.personinfo_shuai, null);
		addView(rootView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		initView();
		// Filled only while fewer than two pages exist, which keeps the list at exactly the two
		// pages getCount reports.
		if (viewContainer.size() < 2) {
			View contactView = new SecondHandContactView(context, tid);
			View recordView = new SecondHandSellRecordView(context, uid);
			viewContainer.add(contactView);
			viewContainer.add(recordView);
		}
		GetDataTaskInfo infoGet = new GetDataTaskInfo();
		infoGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		CircleImageView ivUserIcon = (CircleImageView) this.findViewById(R.id.iv_usericon);
		TextView tv_talk = (TextView) findViewById(R.id.tv_talk);
		TextView tv_person = (TextView) findViewById(R.id.tv_person);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		// The avatar address is Define.avatarmiddle with uid appended; the default picture shows
		// until the image loads.
		Glide.with(context).load(Define.avatarmiddle + uid).dontAnimate().centerCrop()
				.placeholder(R.drawable.user_pic_default).into(ivUserIcon);

		tv_talk.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// 跳转到聊天
				Intent intent = new Intent(context, SendMessageActivity.class);
				// Passes this view's uid and uName under the keys "userid" and "username".
				intent.putExtra("userid", uid);
				intent.putExtra("username", uName);
				context.startActivity(intent);
			}
		});

		tv_person.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Wraps uid and uName in a Follow and passes it under the "follow" extra.
				Follow follow = new Follow();
				follow.setUid(uid);
				follow.setUsername(uName);
				Intent intent = new Intent(context, PersonInfoActivityNew.class);
				intent.putExtra("follow", follow);
				context.startActivity(intent);
			}
		});

		final ViewPager vp_search = (ViewPager) findViewById(R.id.vp_personinfo_shuai);
		final PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.psts_personinfo_shuai);

		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object returned by instantiateItem is the page view itself, so
				// identity comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				// Fixed at two, matching the two views added to viewContainer.
				return 2;
			}

			// ViewPager逐个滑动，复用这几个view
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

				((ViewPager) container).removeView(viewContainer.get(position));

			}

			// Re-adds the stored view for the position instead of building a new one, so a page
			// keeps its state across being removed and shown again.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				((ViewPager) container).addView(viewContainer.get(position));

				return viewContainer.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				if (position == 0)
					return "个人信息";
				else
					return "出售记录";

			}
		};

		// The strip is bound to the pager after the adapter is set, so it can read the two page
		// titles.
		vp_search.setAdapter(adapter);

		strip.setShouldExpand(true);
		strip.setViewPager(vp_search);
		strip.setDividerColor(0);
		strip.setUnderlineHeight(0);
		strip.setIndicatorHeight(8);
		strip.setTextColor(Color.rgb(137, 142, 141));
		strip.setIndicatorColor(Color.rgb(70, 157, 230));

	}

	/**
	 * 用户信息的初始化
	 * 
	 * @param result
	 */
	public void initInfo(HashMap<String, String> result) {

		String username = result.get("username");

		tv_name.setText(username);
		String bio = result.get("bio");
		// The bio is written only when present; username and level are set from the map without a
		// null check.
		if(bio!=null){
			tv_sign.setText(bio);
		}
		String level = result.get("level");
		tv_group.setText(level);
	}

	/**
	 * 加载数据
	 */
	private class GetDataTaskInfo extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			HashMap<String, String> info = ApiCaller.getUserInfo(uid);
			return info;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// A null result is ignored without any message, and unlike PersonDataView there is no
			// check that the view is still active.
			if (result != null) {
				initInfo(result);
			}

			super.onPostExecute(result);
		}

	}

}
