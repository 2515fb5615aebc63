/*
 * Renders one live-stream Article as a card. setArticle loads the cover image, title, state badge,
 * state text and viewer count, then attaches tap and long-press handlers. setHomeArticle first
 * reapplies the theme colors and then calls setArticle; setArticle on its own leaves the colors
 * unchanged. A tap opens the article's URL in the in-app browser. A long press either drags share
 * text into the one-step panel or does the same as a tap.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RatioRoundedImageView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;

import smartisanos.api.OneStepHelper;

public class LiveItemView extends RelativeLayout{

	private Context context;
	private RatioRoundedImageView ivPic;
	private CardView cvContent;
	private TextView tvTitle;
	private TextView tvSign;
	private TextView tvState;
	private TextView tvViewNum;
	private TextView viewState;
	private LinearLayout llContent;

	/**
	 * Optional. While it is null, every long press behaves like a tap.
	 */
	private OneStepHelper mOneStepHelper;

	/**
	 * Last bound article. The click handlers read it when they fire, not when they are attached.
	 */
	private Article article;
	public LiveItemView(Context context) {
		super(context);
		initViews(context);
	}

	public LiveItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LiveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public LiveItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	private void initViews(Context context){
		this.context = context;
		inflate(context, R.layout.live_item,this);
		ivPic = (RatioRoundedImageView) findViewById(R.id.iv_pic);
		cvContent = (CardView) findViewById(R.id.cv_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		tvState = (TextView) findViewById(R.id.tv_state);
		tvViewNum = (TextView) findViewById(R.id.tv_view_num);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		viewState = (TextView) findViewById(R.id.view_state);
	}

	public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
		this.mOneStepHelper = mOneStepHelper;
	}

	private void checkTheme(){
		llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tvSign.setTextColor(ThemeResUtil.getTitleColor());
	}

	public void setHomeArticle(Article article){
		checkTheme();
		setArticle(article);
	}

	public void setArticle(Article article) {
		this.article = article;
		// A null article only clears the field and leaves the previous content on screen.
		if (article != null) {
			setImage(article.getPic_url());
			setTitle(article.getTitle());
			setState(article.getClick3());
			setStateString(article.getClick4());
			setViewNum(article.getViewnum());
			// Handlers are attached again on every bind and replace the earlier ones on the same
			// card.
			handleClick();
		}
	}

	private void handleClick(){
		cvContent.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				itemClick();
			}
		});
		cvContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return longClickContent(v);
			}
		});
	}

	public void setImage(String url) {
		// The URL is rewritten by HtmlParseUtil before Glide loads it center-cropped, with the
		// default article picture shown as the placeholder.
		String trueurl = HtmlParseUtil
				.revisesRemoteImageURLToMatchPx(url);
		Glide.with(context).load(trueurl).dontAnimate().
				centerCrop().placeholder(R.drawable.article_default).into(ivPic);
	}

	public void setTitle(String title) {
		// An empty or null title is skipped, so a reused card keeps its earlier title.
		if (!TextUtils.isEmpty(title)) {
			String ntitle = StringUtil.removeAMP(title);
			tvTitle.setText(Html.fromHtml(ntitle));
		}
	}

	/**
	 * click3 picks one of three badge backgrounds. "living" and "lived" also show the viewer
	 * count. Any other value, null included, shows the ready badge and hides the count.
	 */
	private void setState(String state) {
		if ("living".equals(state)) {
			tvViewNum.setVisibility(View.VISIBLE);
			viewState.setBackgroundResource(R.drawable.bg_live_living);
		} else if ("lived".equals(state)) {
			tvViewNum.setVisibility(View.VISIBLE);
			viewState.setBackgroundResource(R.drawable.bg_live_end);
		} else {
			tvViewNum.setVisibility(View.GONE);
			viewState.setBackgroundResource(R.drawable.bg_live_ready);
		}
	}

	public void setViewNum(String viewNum) {
		// The count is concatenated as a string, so a null viewnum shows as "null" followed by the
		// suffix.
		tvViewNum.setText(viewNum + " 人观看直播");
	}

	public void setStateString(String stateString) {
		tvState.setText(stateString);
	}

	private void itemClick(){
		String shareURL = article.getUrl();
		// Without a URL the tap does nothing. The URL is passed both as the address and as the
		// "title" extra.
		if (!TextUtils.isEmpty(shareURL)) {
			Intent openLinkIntent = new Intent(context, WebBrowserActivity.class);
			openLinkIntent.putExtra("URL", shareURL);
			openLinkIntent.putExtra("title", shareURL);
			context.startActivity(openLinkIntent);
		}
	}

	/**
	 * Drags the text into the one-step panel when it is showing. Otherwise the stream opens.
	 * Both cases consume the long press.
	 */
	private boolean longClickContent(View parentView) {
		boolean isHandle = false;
		if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
			mOneStepHelper.dragText(parentView, shareString());
			isHandle = true;
		} else {
			itemClick();
			isHandle = true;
		}
		return isHandle;
	}

	private String shareString() {
		String sharedString = "";
		if (article != null) {
			// %1$s takes the author and %2$s the title. A link and a fixed tail are appended after
			// them.
			String title = "分享了 %1$s 在示例社区的直播《%2$s》：";
			sharedString = String.format(title, article.getAuthor(), article.getTitle());
			String link;
			// Articles whose type is "home" link to an article page on the main site. Every other
			// type, including null, links to a forum thread page. Both links are keyed by aid.
			if ("home".equals(article.getArticletype())) {
				link = String.format("%1$sarticle-%2$s-1.html", "http://www.sample-forum.example/", article.getAid());
			} else {
				link = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.sample-forum.example/", article.getAid());
			}
			String mTail = " 来自@示例社区";
			sharedString += link;
			sharedString += mTail;
		}
		return sharedString;
	}
}
