/*
 * Binds a Thread2 listing to a card inflated from secondhand_single_item, showing title, author,
 * price, a relative time, the author avatar, a cover image, a state badge and an optional place.
 * setThread or setThreadByFind stores the thread, fills each view through setTime, setImage,
 * setState and setPlace, and tags the view with the thread. They then re-attach click handlers
 * that read the stored thread when fired. A tap opens ShuaishuaiActivity for the thread. A long
 * press drags share text through OneStepHelper when it is showing, and otherwise acts as a tap.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ThemeResUtil;

import smartisanos.api.OneStepHelper;

public class SecondHandSingleItemView extends RelativeLayout {
	// UI
	private ImageView iv_icon;
	private CircleImageView iv_authorpic;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_author;
	private TextView tv_price;
	private LinearLayout ll_place;
	private LinearLayout ll_state;
	private LinearLayout ll_content;
	private TextView tv_place;
	private ImageView iv_state;
	private TextView tv_divider;
	private CardView cv_content;
	// logic
	private Thread2 thread;
	private Context context;
	/**
	 * Optional; while it is null, every long press falls back to opening the thread.
	 */
	private OneStepHelper mOneStepHelper;
	public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
		this.mOneStepHelper = mOneStepHelper;
	}

	public SecondHandSingleItemView(Context context) {
		super(context);
		initialize(context);
	}

	public SecondHandSingleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public SecondHandSingleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public SecondHandSingleItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context);
	}


	/**
	 * 初始化
	 * @param pContext
	 */
	private void initialize(Context pContext) {
		this.context = pContext;
		inflate(pContext, R.layout.secondhand_single_item, this);
		initWidgetReferences();
	}

	/**
	 * 设置主题颜色
	 */
	private void checkTheme() {
		ll_content.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tv_author.setTextColor(ThemeResUtil.getTitleColor());
		tv_title.setTextColor(ThemeResUtil.getTitleColor());
		tv_time.setTextColor(ThemeResUtil.getContentColor());
		tv_divider.setBackgroundColor(ThemeResUtil.getNoticeDividerColor());
	}

	/**
	 * 初始化控件
	 */
	private void initWidgetReferences() {
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_authorpic = (CircleImageView) findViewById(R.id.iv_authorpic);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_place = (LinearLayout) findViewById(R.id.ll_place);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_divider = (TextView) findViewById(R.id.tv_divider);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		cv_content = (CardView) findViewById(R.id.cv_content);
	}

	/**
	 * 通过Find过来的数据
	 * @param t
	 */
	public void setThreadByFind(final Thread2 t) {
		if (t != null) {
			thread = t;
			checkTheme();
			tv_title.setText(t.getTitle());
			tv_author.setText(t.getAuthor());
			// Example: price "120" is shown as "¥120".
			tv_price.setText(String.format("¥%1$s", t.getPrice()));
			// Prefers dateline and falls back to dbdateline when dateline is null or empty.
			if (t.getDateline() == null || t.getDateline().equals("")) {
				setTime(t.getDbdateline());
			} else {
				setTime(t.getDateline());
			}
			Glide.with(context).load(Define.avatarmiddle + t.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(iv_authorpic);
			setImage(t.getPpic());
			setState(t.getClosed(), t.getStamp());
			setPlace(t.getPadd());
			setTag(t);

			// Listeners are replaced on every bind, so a reused view always acts on the thread it
			// currently shows.
			cv_content.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					itemClick();
				}
			});
			cv_content.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return longClick_Content(v);
				}
			});
		}
	}


	/**
	 * 设置帖子数据
	 * @param t
	 */
	public void setThread(final Thread2 t) {
		if (t != null) {
			thread = t;
			tv_title.setText(t.getTitle());
			tv_author.setText(t.getAuthor());
			tv_price.setText(String.format("¥%1$s", t.getPrice()));
			if (t.getDateline() == null || t.getDateline().equals("")) {
				setTime(t.getDbdateline());
			} else {
				setTime(t.getDateline());
			}
			Glide.with(context).load(Define.avatarmiddle + t.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(iv_authorpic);
			setImage(t.getPpic());
			setState(t.getClosed(), t.getStamp());
			setPlace(t.getPadd());
			setTag(t);

			cv_content.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					itemClick();
				}
			});
			cv_content.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return longClick_Content(v);
				}
			});
		}
	}


	/**
	 * 设置时间
	 * @param time
	 */
	public void setTime(String time) {
		String date = time;
		if (date != null && !date.equals("")) {
			// 用于格式化日期
			long timestamp = 0;
			try {
				// Seconds become milliseconds, the unit DateTools and System.currentTimeMillis
				// use.
				timestamp = Long.parseLong(date) * 1000;
			} catch (Exception e) {
				timestamp = System.currentTimeMillis();
			}
			DateTools.timestampToStr(timestamp, "yyyy年M月d日 HH:mm");
			if (DateTools.isToday(timestamp)) {
				date = "今天";
			} else if (DateTools.isNDaysAgo(timestamp, 1)) {
				date = "昨天";
			} else {
				long currentTime = System.currentTimeMillis();
				// Whole days elapsed, truncated, so 364 days still shows month-day and 365
				// switches to years.
				long day = (currentTime - timestamp) / 1000 / 86400;
				if (day < 365) {
					date = DateTools.timestampToStr(timestamp, "M-d");
				} else {
					long year = day / 365;
					date = year + "年前";
				}
			}
		}
		tv_time.setText(date);
	}


	/**
	 * 设置状态
	 */
	public void setState(String closed, String tstmp) {
		if (tstmp.equals("21")) {
			ll_state.setVisibility(VISIBLE);
			iv_state.setImageResource(R.drawable.ic_trade_weigui);
		} else if (closed.equals("1")) {
			ll_state.setVisibility(VISIBLE);
			iv_state.setImageResource(R.drawable.ic_trade_end);
		} else {
			ll_state.setVisibility(GONE);
		}
	}


	/**
	 * 设置地址
	 */
	public void setPlace(String placeStr) {
		if (!placeStr.equals("")) {
			ll_place.setVisibility(VISIBLE);
			tv_place.setText(placeStr);
		} else {
			ll_place.setVisibility(GONE);
		}
	}


	/**
	 * 设置图片
	 */
	public void setImage(String p) {
		p = HtmlParseUtil.revisesRemoteImageURLTo500px(p);
		Glide.with(context).asBitmap().load(p).centerCrop().dontAnimate().placeholder(R.drawable.article_default).into(iv_icon);
	}


	/**
	 * Item点击
	 */
	private void itemClick() {
		Intent intent = new Intent(context, ShuaishuaiActivity.class);
		String id = thread.getTid();
		intent.putExtra("aid", id);
		intent.putExtra("id", id);
		intent.putExtra("idtype", "tid");
		context.startActivity(intent);
	}


	/**
	 * 长按
	 * @param v
	 */
	private boolean longClick_Content(View v) {
		if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
			mOneStepHelper.dragText(v, shareString());
			return true;
		} else {
			itemClick();
			return true;
		}
	}


	/**
	 * 获取要分享的文字
	 */
	private String shareString() {
		StringBuilder s = new StringBuilder();
		if (thread != null) {
			s.append("分享了").append(" ").append(thread.getAuthor()).append(" ").append("在示例社区的帖子《")
					.append(thread.getTitle()).append("》：");
			String url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.forum.example/", thread.getTid());
			String suffix = " 来自@示例社区";
			s.append(url);
			s.append(suffix);
		}
		return s.toString();
	}
}
