/*
 * Renders one forum thread as a card. setThread stores the thread, applies theme colors, then
 * fills up to three preview images, the author avatar and name, the post time, the category label,
 * the reply and recommend counts and the HTML title. Tapping the avatar opens a profile screen for
 * the author. Tapping the card, or long-pressing it while the one-step panel is hidden, stores an
 * Article built from the thread and opens the content screen. All handlers and listeners read the
 * shared thread field, so setThread must run before any of them.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;
import java.util.Date;

import smartisanos.api.OneStepHelper;

public class ThreadItemViewWithPics extends RelativeLayout
{

	/**
	 * Kept from init so Glide loads and startActivity calls use the context this view was built
	 * with.
	 */
	private Context context;

	/**
	 * Set only by setThread with a non-null value; every handler and click listener reads it.
	 */
	private Thread2 thread;

	private CardView cvContent;
	private LinearLayout llContent;
	private CircleImageView ivAuthorPic;
	private RoundedImageView ivPic, ivPic1, ivPic2;
	private TextView tvAuthorName, tvTime, tvTitle, tvCategory, tvPraise,
			tvComment;

	/**
	 * Optional; when null, a long press always opens the thread instead of dragging share text.
	 */
	private OneStepHelper mOneStepHelper;

	public ThreadItemViewWithPics(Context context)
	{
		super(context);
		init(context);
	}

	public ThreadItemViewWithPics(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ThreadItemViewWithPics(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ThreadItemViewWithPics(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		// Inflates the layout into this view itself, so the findViewById calls below find the new
		// children.
		View.inflate(context, R.layout.thread_item_pics, this);
		cvContent = (CardView) findViewById(R.id.cv_content);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		ivAuthorPic = (CircleImageView) findViewById(R.id.iv_author_pic);
		ivPic = (RoundedImageView) findViewById(R.id.iv_pic);
		ivPic1 = (RoundedImageView) findViewById(R.id.iv_pic1);
		ivPic2 = (RoundedImageView) findViewById(R.id.iv_pic2);
		tvAuthorName = (TextView) findViewById(R.id.tv_author_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvCategory = (TextView) findViewById(R.id.tv_category);
		tvPraise = (TextView) findViewById(R.id.tv_praise);
		tvComment = (TextView) findViewById(R.id.tv_comment);
	}

	public void setmOneStepHelper(OneStepHelper mOneStepHelper)
	{
		this.mOneStepHelper = mOneStepHelper;
	}

	private void checkTheme()
	{
		llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tvTitle.setTextColor(ThemeResUtil.getTitleColor());
		tvAuthorName.setTextColor(ThemeResUtil.getContentColor());
		tvTime.setTextColor(ThemeResUtil.getContentColor());
		tvCategory.setTextColor(ThemeResUtil.getContentColor());
	}
	
	/**
	 * A null thread is ignored, so the previous content and listeners stay in place.
	 */
	public void setThread(Thread2 thread)
	{
		if (thread != null)
		{
			this.thread = thread;
			checkTheme();
			handlePic();
			handleAuthor();
			handleTime();
			handleCategory();
			handleComment();
			handlePraise();
			setTitle(thread.getTitle());
			// Listeners are replaced on each call and read the field when fired, so they act on
			// the latest thread.
			cvContent.setOnClickListener(new NoDoubleClickListener()
			{
				@Override
				public void onNoDoubleClick(View v)
				{
					itemClick();
				}

			});
			cvContent.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					return longClickContent(v);
				}
			});
		}
	}

	private void handleAuthor()
	{
		// The avatar URL is the avatarmiddle prefix with the author id appended; the placeholder
		// shows until loading finishes.
		Glide.with(context)
				.load(Define.avatarmiddle + thread.getAuthorid())
				.centerCrop()
				.dontAnimate()
				.placeholder(R.drawable.user_pic_default)
				.into(ivAuthorPic);
		setAuthorName(thread.getAuthor());
		ivAuthorPic.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v)
			{
				// The profile screen receives a Follow holding only the author's id and name.
				Follow follow = new Follow();
				follow.setUid(thread.getAuthorid());
				follow.setUsername(thread.getAuthor());
				Intent intent = new Intent(context, PersonInfoActivityNew.class);
				intent.putExtra("follow", follow);
				context.startActivity(intent);
			}
		});
	}

	private void handleTime()
	{
		Date date;
		String time;
		try
		{
			// The dateline is in seconds and is multiplied by 1000 for milliseconds, e.g.
			// "1500000000" becomes 1500000000000. Any parse failure, such as an empty or
			// non-numeric value, falls back to the current time.
			date = new Date(Long.parseLong(thread.getDateline()) * 1000);
			time = DateTools.getDateString(date);
		}
		catch (Exception e)
		{
			date = new Date(System.currentTimeMillis());
			time = DateTools.getDateString(date);
		}
		setTime(time);
	}

	private void handleCategory()
	{
		String catName = thread.getCatname();
		// An empty category name is replaced by the name of the first thread type matching the
		// type id; if none matches, the label stays empty.
		if (catName.equals(""))
		{
			ArrayList<ThreadType> threadTypes = LogicControl
					.getThreadTypeWithId(thread.getTypeid());
			if (threadTypes != null && threadTypes.size() > 0)
			{
				catName = threadTypes.get(0).getName();
			}
		}
		// Any display order other than "0" marks a pinned thread, which gets a fixed prefix before
		// the category name.
		if (!thread.getDisplayorder().equals("0"))
			catName = "置顶  " + catName;
		setCategory(catName);
	}

	private void handleComment()
	{
		String commentString = thread.getReplies();
		// -1 marks a failed parse, in which case the raw reply string is shown unchanged. Parsed
		// values above 999 show as "999+", e.g. "1500" gives "999+", while "007" gives "7".
		int commentNum = -1;
		try
		{
			commentNum = Integer.parseInt(commentString);
		}
		catch (Exception e)
		{
			
		}
		if (commentNum > 999)
		{
			commentString = "999+";
		}
		else if (commentNum != -1)
		{
			commentString = "" + commentNum;
		}
		setComment(commentString);
	}
	
	private void handlePraise()
	{
		// Uses the same parsing and capping rule as handleComment, applied to the recommend count.
		String praiseString = thread.getRecommends();
		int praiseNum = -1;
		try
		{
			praiseNum = Integer.parseInt(praiseString);
		}
		catch (Exception e)
		{
			
		}
		if (praiseNum > 999)
		{
			praiseString = "999+";
		}
		else if (praiseNum != -1)
		{
			praiseString = "" + praiseNum;
		}
		setPraise(praiseString);
	}

	public void handlePic()
	{
		// Hides all three slots first, so a reused view showing fewer images does not keep old
		// ones visible.
		resetImageView();
		ArrayList<String> imageList = thread.getImageList();
		if (imageList != null && imageList.size() >= 1)
		{
			// At most three slots are filled; five images fill slots 0 to 2, and one image shows
			// only the first.
			int size = Math.min(3, imageList.size());
			for (int i = 0; i < size; i++)
			{
				getPicImageView(i).setVisibility(View.VISIBLE);
				String picUrl = imageList.get(i);
				// Images on the forum's own host are rewritten to a 680px variant before loading;
				// other URLs load as given.
				if (picUrl.contains("selrenix.com"))
					picUrl = HtmlParseUtil.revisesRemoteImageURLTo680px(picUrl);

				Glide.with(context)
						.load(picUrl)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.drawable.article_default)
						.error(R.drawable.topic_default)
						.into(getPicImageView(i));
			}
		}
	}

	public void setCategory(String category)
	{
		tvCategory.setText(category);
	}

	public void setAuthorName(String name)
	{
		tvAuthorName.setText(name);
	}

	public void setTime(String time)
	{
		tvTime.setText(time);
	}

	public void setTitle(String title)
	{
		// The title passes through StringUtil.removeAMP and is then rendered as HTML, so markup in
		// it is interpreted rather than shown literally.
		title = StringUtil.removeAMP(title);
		tvTitle.setText(Html.fromHtml(title));
	}
	
	public void setComment(String commentNum)
	{
		tvComment.setText(commentNum);
	}
	
	public void setPraise(String praiseNum)
	{
		tvPraise.setText(praiseNum);
	}

	private void resetImageView()
	{
		for (int i = 0; i < 3; i++)
		{
			getPicImageView(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Maps positions 0, 1 and 2 to the three fixed slots; any other position gets a new view that
	 * is not in the layout, so changes to it show nothing.
	 */
	private RoundedImageView getPicImageView(int position)
	{
		RoundedImageView ivPic;
		switch (position)
		{
		case 0:
			ivPic = this.ivPic;
			break;
		case 1:
			ivPic = ivPic1;
			break;
		case 2:
			ivPic = ivPic2;
			break;
		default:
			ivPic = new RoundedImageView(context);
			break;
		}
		return ivPic;
	}

	/**
	 * Builds a bbs Article using the tid as both aid and id, stores it, then opens the content
	 * screen keyed by that tid with idtype "tid".
	 */
	private void itemClick()
	{
		final Intent intent = new Intent(context, ContentActivity.class);
		Article article = new Article();
		article.setAid(thread.getTid());
		article.setId(thread.getTid());
		article.setTitle(thread.getTitle());
		article.setCommentnum(thread.getReplies());
		article.setAuthor(thread.getAuthor());
		article.setArticletype("bbs");
		article.setIdtype("tid");
		article.setCatid(thread.getTypeid());
		article.setDateline(thread.getDateline());
		article.setUid(thread.getAuthorid());
		article.setFid(thread.getFid());
		// Copies content from an already stored article with the same aid, so the insert below
		// carries that content over.
		ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
		if (list != null && list.size() > 0)
			article.setContent(list.get(0).getContent());
		LogicControl.insertArticle(article);
		intent.putExtra("aid", thread.getTid());
		intent.putExtra("id", thread.getTid());
		intent.putExtra("idtype", "tid");
		context.startActivity(intent);
	}

	/**
	 * While the one-step panel is showing, a long press drags the share text and consumes the
	 * event. Otherwise it opens the thread like a normal click and also consumes the event.
	 */
	private boolean longClickContent(View v) {
		if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
			mOneStepHelper.dragText(v, shareString());
			return true;
		} else {
			itemClick();
			return true;
		}
	}

	/**
	 * Returns an empty string when no thread is set. Otherwise it joins a fixed prefix containing
	 * the author and title, the thread page URL built from the tid (tid 123 gives
	 * thread-123-1-1.html on the forum host) and a fixed suffix.
	 */
	private String shareString() {
		String content = "";
		if (thread != null) {
			String prefix = String.format("分享了 %1$s 在数字尾巴的帖子《%2$s》：", thread.getAuthor(), thread.getTitle());
			String url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.selrenix.com/", thread.getTid());
			String suffix = " 来自@数字尾巴";
			content = prefix;
			content += url;
			content += suffix;
		}
		return content;
	}

}
