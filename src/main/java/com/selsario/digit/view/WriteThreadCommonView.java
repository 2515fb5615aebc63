/*
 * Provides a compose form for a thread whose only field is the title. It fills that title from a
 * draft Article when one is given, and reports the trimmed title to its caller. shouldSaveAsDraft
 * compares the title, content and selected type against the draft, or against an empty form when
 * there is none. saveAsDraft then writes the Article through LogicControl, inserting it the first
 * time and updating it afterwards. The same Article object is kept and changed in place, so after
 * a first save, later checks compare against what was just saved.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.DateTools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteThreadCommonView extends ThreadBaseView {

	public CameraCommand cameraCommand;
	
	private EditText et_title;
	private Context context;
	private int type_id = 0;// 默认创建普通帖子
	private String fid = "";
	private Article article = null;

	public WriteThreadCommonView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.write_thread_common, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initialize();
	}

	public WriteThreadCommonView(Context context, int type_id, Article article, String fid) {
		super(context);
		this.context = context;
		this.fid = fid;
		this.type_id = type_id;
		this.article = article;
		View view = LayoutInflater.from(context).inflate(R.layout.write_thread_common, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initialize();
	}

	@Override
	public void initialize() {
		// initView must run before initData, because initData writes into et_title, which is only
		// looked up in initView.
		initView();
		initData();
	}

	@Override
	public void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
	}

	@Override
	public void initData() {
		if (article != null) {
			et_title.setText(article.getTitle());
		}
	}

	@Override
	public String getTitle() {
		return et_title.getText().toString().trim(); 
	}

	@Override
	public boolean shouldSaveAsDraft(String content, int selectType) {
		return !compareSubjectAndContent(content, selectType);
	}

	@Override
	public boolean saveAsDraft(String content, int selectType) {
		// 保存草稿，不存在时新增
		boolean isUdpate = true;
		// Without a loaded draft, a new Article is made and keyed by the current time in
		// milliseconds, and isUdpate turns false so the row is inserted rather than updated. The
		// Article stays in the field, so the next save takes the update path.
		if (article == null) {
			article = new Article();
			article.setAid(String.valueOf(System.currentTimeMillis()));
			isUdpate = false;
		}
		article.setTitle(et_title.getText().toString().trim());
		article.setContent(content);
		article.setFid(fid);
		// selectType is stored as text here and parsed back with Integer.parseInt in
		// compareSubjectAndContent.
		article.setArticletype(String.valueOf(selectType));
		article.setTypeId(String.valueOf(type_id));
		article.setIs_draft("1");
		String dateLine = DateTools.timestampToStr(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
		article.setDateline(dateLine);
		boolean success;
		if (isUdpate) {
			success = LogicControl.updateArticle(article);
		} else {
			success = LogicControl.insertArticle(article);
		}
		return success;
	}

	@Override
	public HashMap<String, String> prepareSendThread() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("subject", et_title.getText().toString().trim());
		hashMap.put("special", "0");
		return hashMap;
	}
	
	/**
	 * Returns true only when nothing changed. With no draft, the title must be blank and
	 * checkEmptyContent must accept the content. With a draft, the title, content and type must
	 * all equal the stored ones.
	 */
	public boolean compareSubjectAndContent(String content, int selectType) {
		boolean subject_bool = false;
		boolean content_bool = false;
		boolean type_bool = false;
		if ((article == null && et_title.getText().toString().trim().equals(""))
				|| (article != null && et_title.getText().toString().trim().equals(article.getTitle()))) {
			subject_bool = true;
		}
		if ((article == null && checkEmptyContent(content))
				|| (article != null && content.equals(article.getContent()))) {
			content_bool = true;
		}
		if (article == null
				|| (article != null && selectType == Integer.parseInt(article.getArticletype()))) {
			type_bool = true;
		}
		return subject_bool && content_bool && type_bool;
	}
	
	/**
	 * 检测内容是否是初始内容
	 */
	public boolean checkEmptyContent(String contentJson) {
		boolean isEmpty = false;
		try {
			// Absent keys keep their empty-string default, so JSON with no imgSrcArray key counts
			// as not empty, because that value must equal "[]". For example
			// {"content":"","images":"","imgSrcArray":[],"imgTagArray":[]} is empty. Unparseable
			// input is only logged and returns false, so the form counts as changed.
			JSONObject jsonObject = new JSONObject(contentJson);
			String content = "";
			String images = "";
			String imgSrcArray = "";
			String imgTagArray = "";
			if (jsonObject.has("content")) {
				content = jsonObject.getString("content");
			}
			if (jsonObject.has("images")) {
				images = jsonObject.getString("images");
			}
			if (jsonObject.has("imgSrcArray")) {
				imgSrcArray = jsonObject.getString("imgSrcArray");
			}
			if (jsonObject.has("imgTagArray")) {
				imgTagArray = jsonObject.getString("imgTagArray");
			}
			if (content.equals("") && images.equals("") && imgSrcArray.equals("[]") && imgTagArray.equals("[]")) {
				isEmpty = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isEmpty;
	}
}
