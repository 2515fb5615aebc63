/*
 * Holds one RecyclerView row showing an Article's title and image, recolored from ThemeResUtil on
 * each bind. setArticle fills the views and routes taps on the card or the image to itemClick.
 * itemClick opens an in-app browser for articles with a URL, and otherwise stores the article
 * through LogicControl and opens ContentActivity. setImage records the resized URL in a field that
 * the image's long-press handler reuses to drag the picture through OneStepHelper when it is
 * showing.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;

import java.io.File;
import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class SubjectArticleViewHolder extends RecyclerView.ViewHolder {
	private LinearLayout llContent;
	private ImageView ivSubject;
	private TextView tvTitle;
	private CardView flContainer;
	private Context context;
	private Article article;
	private OneStepHelper mOneStepHelper;

	public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
		this.mOneStepHelper = mOneStepHelper;
	}

	public SubjectArticleViewHolder(View itemView, Context c) {
		super(itemView);
		this.context = c;
		ivSubject = (ImageView) itemView.findViewById(R.id.iv_subject);
		tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		flContainer = (CardView) itemView.findViewById(R.id.fl_container);
		llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
	}

	public void checkTheme() {
		llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tvTitle.setTextColor(ThemeResUtil.getTitleColor());
	}

	/**
	 * Theme colors are applied even for a null article; content and listeners change only for a
	 * non-null one.
	 */
	public void setArticle(Article article2) {
		checkTheme();
		article = article2;
		if (article != null) {
			setTitle(article.getTitle());
			setImage(article.getPic_url());
			// A single listener instance serves both the card and the image.
			NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					itemClick();
				}
			};
			flContainer.setOnClickListener(noDoubleClickListener);
			ivSubject.setOnClickListener(noDoubleClickListener);
		}
	}

	/**
	 * Last URL passed to Glide by setImage; longClickImg reads it, so setImage must run before a
	 * long press can drag the image.
	 */
	private String url;
	public void setImage(String p) {
		url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(p);
		Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(ivSubject);

		ivSubject.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return longClickImg(v);
			}
		});
	}

	public void setTitle(String t) {
		t = StringUtil.removeAMP(t);
		tvTitle.setText(Html.fromHtml(t));
	}

	/**
	 * A non-empty URL opens WebBrowserActivity and also uses the URL as the title. An empty one
	 * stores the article locally, then opens ContentActivity with aid, id and idtype. getUrl must
	 * not return null.
	 */
	private void itemClick() {
		String url = article.getUrl();
		// URL
		if (!url.equals("")) {
			Intent intent = new Intent(context, WebBrowserActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("title", url);
			context.startActivity(intent);
		}
		// BBS
		else {
			Intent intent = new Intent(context, ContentActivity.class);
			ArrayList<Article> select_list = LogicControl.getArticlesWithAid(article.getAid());
			// With no stored copy this article is inserted; otherwise the first stored match is
			// re-inserted with articletype "home".
			if (select_list == null || select_list.isEmpty()) {
				LogicControl.insertArticle(article);
			} else {
				Article article2 = select_list.get(0);
				article2.setArticletype("home");
				LogicControl.insertArticle(article2);
			}
			intent.putExtra("aid", article.getAid());
			intent.putExtra("id", article.getId());
			intent.putExtra("idtype", article.getIdtype());
			context.startActivity(intent);
		}
	}

	/**
	 * Returns false, leaving the long press unconsumed, when no image URL is recorded or when no
	 * image file can be found.
	 */
	private boolean longClickImg(View v) {
		if (!(url != null && !url.equals(""))) {
			return false;
		}
		if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
			String originalImgUrl = HtmlParseUtil.revisesRemoteImageURLToOriginal(url);
			String originalImgPath = Define.getFilenameForUrl(originalImgUrl);
			File imgFile = new File(originalImgPath);
			Bitmap mBitmap = null;
			try {
				// Blocks until Glide delivers the full-size bitmap; on failure the Glide
				// disk-cache file, if present, is decoded through BitmapUtils instead.
				mBitmap = Glide.with(context).asBitmap().load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
			} catch (Exception e) {
				File cf = GlideDiskCacheAccessor.getCacheFile(url);
				if (cf != null) {
					mBitmap = BitmapUtils.toRectBitmap(BitmapUtils.loBitmap620(context, cf.getPath()));
				}
				e.printStackTrace();
			}
			// Tries three files in order: the path for the original-size URL, the path for the
			// displayed URL, then Glide's disk-cache file. The first that exists is dragged with
			// the bitmap, and if none does, a toast reports the error.
			if (imgFile.exists() && mBitmap != null) {
				mOneStepHelper.dragImage(v, mBitmap, imgFile, StringUtil.getMineType(url));
				return true;
			} else {
				String originalImgPath2 = Define.getFilenameForUrl(url);
				File imgFile2 = new File(originalImgPath2);
				if (imgFile2.exists() && mBitmap != null) {
					mOneStepHelper.dragImage(v, mBitmap, imgFile2, StringUtil.getMineType(url));
					return true;
				} else {
					File file = GlideDiskCacheAccessor.getCacheFile(url);
					if (file != null && file.exists() && mBitmap != null) {
						mOneStepHelper.dragImage(v, mBitmap, file, StringUtil.getMineType(url));
						return true;
					} else {
						Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		} else {
			itemClick();
			return true;
		}
	}
}
