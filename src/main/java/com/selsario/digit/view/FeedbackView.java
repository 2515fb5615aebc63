/*
 * Feedback screen. It inflates the feedback layout into this LinearLayout and wires a back button
 * plus three rows, each opening a fixed forum thread URL. Every row sends its URL through
 * openArticleInApp. That method turns a site article or forum thread link into an Article record,
 * stores it through LogicControl and opens ContentActivity. Other http links go to
 * WebBrowserActivity. The constructor's context starts those activities and is cast to Activity
 * when the screen closes.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;

import java.util.ArrayList;

public class FeedbackView extends LinearLayout {
	public Context context;
	
	public FeedbackView(Context context, Intent intent) {
		super(context);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.feedback, null);
		// The layout is inflated without a parent, so it is attached here and fills this view in
		// both directions.
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	private void initButtons() {
		// Back closes the hosting screen. The cast requires the constructor's context to be an
		// Activity; any other context throws ClassCastException on tap.
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				
			}
		});
		
		LinearLayout ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
		ll_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These thread links start with the forum prefix tested in openArticleInApp, so
				// they open in ContentActivity rather than the browser.
				String urlString = "http://bbs.site.example/thread-175686-1-1.html";
				openArticleInApp(urlString);
				
			}
			
		});
		
		LinearLayout ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_question.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String urlString = "http://bbs.site.example/thread-176294-1-1.html";
				openArticleInApp(urlString);
				
			}
			
		});
		
		LinearLayout ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String urlString = "http://bbs.site.example/thread-167186-1-1.html";
				openArticleInApp(urlString);
				
			}
			
		});
	}
	
	private void initialize() {
		initButtons();
	}
	
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}
	/**
	 * Builds an Article from the id embedded in a site URL, reuses any content already stored for
	 * that id, saves the record and opens it. urlString must be non-null.
	 */
	public void openArticleInApp(String urlString){
		// 在app内部打开
    	Article article =null;
    	if (urlString.startsWith(String.format("%1$sarticle-", "http://www.site.example/"))) {
			// 在app里打开
			String[] array = urlString.split("-");
			String aid = array[1];
			article = new Article();
			article.setAid(aid);
			article.setId(aid);
			article.setIdtype("aid");
			article.setArticletype("home");
			
			// The lookup is by aid. When a stored copy exists, its content is carried onto the new
			// Article. The stored copy's aid, idtype and id are then overwritten with the new
			// values before Article.copy is called with both records.
			ArrayList<Article> list = LogicControl.getArticlesWithAid(aid);
			if (list != null && list.size() > 0) {
				// 已经存在
				Article storedArticle = list.get(0);
				article.setContent(storedArticle.getContent());
				storedArticle.setAid(article.getAid());
				storedArticle.setIdtype(article.getIdtype());
				storedArticle.setId(article.getId());
				Article.copy(article, storedArticle);
			}
			// The record is inserted whether or not a stored copy was found.
			LogicControl.insertArticle(article);
		} else if (urlString.startsWith(String.format("%1$sthread-", "http://bbs.site.example/"))) {
			// 在app里打开
			String[] array = urlString.split("-");
			String tid = array[1];
			article = new Article();
			article.setId(tid);
			article.setAid(tid);
			article.setIdtype("tid");
			article.setArticletype("bbs");
			
			ArrayList<Article> list = LogicControl.getArticlesWithAid(tid);
			if (list != null && list.size() > 0) {
				// 已经存在
				Article storedArticle = list.get(0);
				article.setContent(storedArticle.getContent());
				storedArticle.setAid(article.getAid());
				storedArticle.setIdtype(article.getIdtype());
				storedArticle.setId(article.getId());
				Article.copy(article, storedArticle);
			}
			LogicControl.insertArticle(article);
		}
    	// article is non-null only when one of the two prefixes matched. ContentActivity receives
    	// the aid, id and idtype plus a needRefresh flag of true.
    	if (article != null) {
			Intent intent = new Intent(context, ContentActivity.class);
			intent.putExtra("aid", article.getAid());
			intent.putExtra("id", article.getId());
			intent.putExtra("idtype",  article.getIdtype());
			intent.putExtra("needRefresh", true);
			startActivity(intent);
		} else if (urlString.startsWith("http")){
			Intent intent = new Intent(context, WebBrowserActivity.class);
			intent.putExtra("URL", urlString);
			intent.putExtra("title", urlString);
			startActivity(intent);
		}
	}
}
