/*
 * Builds and runs a shorter listing form with name, price range, fineness and contact, and no
 * cover image. Construction inflates the layout, wires the fineness popup, fills the fields from
 * an optional Article's JSON and records them in curParamHash. shouldSaveAsDraft rebuilds
 * newParamHash and compares title, content, type and fields with that baseline. saveAsDraft, which
 * relies on that rebuilt map, stores it as JSON and inserts or updates the Article.
 * prepareSendThread builds the post fields, with the second sort id and an array-style fineness
 * key.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selsario.digit.R;
import com.selsario.digit.component.WriteThreadBaseViewPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.DateTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteThreadTaoView extends ThreadBaseView {

	private EditText et_title,et_name, et_price, et_fineness, et_contact;
	private ImageView iv_drawdown;
	private RelativeLayout rl_fineness;

	private Context context;
	/**
	 * fineness_id is 1-based, as the popup callback below sets it; FINENESS is indexed with
	 * fineness_id - 1.
	 */
	private int fineness_id = 1, type_id = 1;
	private Article article = null;
	private WriteThreadBaseViewPopup popup;

	/**
	 * curParamHash is the snapshot from loading, and newParamHash is the latest one from
	 * shouldSaveAsDraft.
	 */
	private Map<String, String> curParamHash = new HashMap<>(),newParamHash =  new HashMap<>();
	/**
	 * fid stays "46" when the one-argument constructor is used.
	 */
	private String fid = "46";
	public CameraCommand cameraCommand;

	public WriteThreadTaoView(Context context) {
		super(context);
		this.context = context;
		// The layout is added at full size before initialize, because initView finds the fields by
		// id.
		addView(LayoutInflater.from(context).inflate(R.layout.write_thread_tao, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	public WriteThreadTaoView(Context context, int type_id, Article article,String fid) {
		super(context);
		this.context = context;
		this.fid = fid;
		this.type_id = type_id;
		// article is set before initialize, because initData reads it.
		this.article = article;
		addView(LayoutInflater.from(context).inflate(R.layout.write_thread_tao, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	@Override
	public void initialize() {
		initView();
		initData();
	}

	@Override
	public void initView() {
		et_title = (EditText) findViewById(R.id.et_title);

		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_fineness = (EditText) findViewById(R.id.et_fineness);
		et_contact = (EditText) findViewById(R.id.et_contact);
		rl_fineness = (RelativeLayout) findViewById(R.id.rl_fineness);

		iv_drawdown = (ImageView) findViewById(R.id.iv_drawdown);
		iv_drawdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is created once and reused, so its first selection is fixed at the
				// first open.
				if (null == popup) {
					List<String> list = new ArrayList<>();
					list.addAll(Arrays.asList(Define.FINENESS));
					// The index is passed 0-based, as in the other form, which subtracts one.
					popup = new WriteThreadBaseViewPopup(context, list, fineness_id - 1, 1);
					popup.setWriteThreadBaseViewPopupCallBack(new WriteThreadBaseViewPopup.WriteThreadBaseViewPopupCallBack() {
						@Override
						public void writeThreadBaseViewPopupOnItemClick(int fineness_id) {
							WriteThreadTaoView.this.fineness_id = fineness_id;
							et_fineness.setText(Define.FINENESS[fineness_id - 1]);
						}
					});
				}

				// The popup is shown only when not already visible, at fixed 190 and 240 dp
				// offsets.
				if (!popup.isShowing()) {
					popup.showAsDropDown(rl_fineness, (int) (190 * Define.DENSITY), (int) (240 * Define.DENSITY));
				}
			}
		});

	}

	@Override
	public void initData() {
		// Sets the default label before any stored fineness is applied.
		et_fineness.setText(Define.FINENESS[fineness_id - 1]);
		if(article!=null){
			et_title.setText(article.getTitle());
			try {
				JSONObject jsonObject = new JSONObject(article.getThreadsortshow());
				et_name.setText(jsonObject.getString("name"));
				// The price field holds a range, stored under the key "range".
				et_price.setText(jsonObject.getString("range"));
				// The stored value is raised to at least 1, so a stored 0 shows the first FINENESS
				// label instead of indexing at -1.
				fineness_id = Math.max(1, Integer.valueOf(jsonObject.getString("fineness")));
				et_fineness.setText(Define.FINENESS[fineness_id - 1]);
				et_contact.setText(jsonObject.getString("contant"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The baseline is taken after loading, so an untouched draft compares as unchanged.
		curParamHash = generalParamHashMap();
	}

	public String getName(){
		return et_name.getText().toString().trim();
	}

	public String getPrice(){
		return et_price.getText().toString().trim();
	}

	public String getContact(){
		return et_contact.getText().toString().trim();
	}

	@Override
	public String getTitle() {
		return et_title.getText().toString().trim();
	}

	@Override
	public boolean shouldSaveAsDraft(String content, int selectType) {
		// Refreshes newParamHash, which saveAsDraft then reads.
		newParamHash = generalParamHashMap();
		return !(compareSubjectAndContent(content, selectType)&&compareParamHashMap(curParamHash,newParamHash));
	}

	@Override
	public boolean saveAsDraft(String content, int selectType) {
		boolean success = false;
		// Without an earlier shouldSaveAsDraft, newParamHash is still empty, and nothing is saved.
		if(newParamHash!=null&&newParamHash.size()>0){
			boolean exist = true;
			if(article==null){
				article = new Article();
				// New drafts get a time-based aid and are inserted; loaded ones are updated.
				article.setAid(String.valueOf(System.currentTimeMillis()));
				exist = false;
			}
			Gson gson = new Gson();
			article.setTitle(et_title.getText().toString().trim());
			article.setContent(content);
			// Stored under the same keys initData reads back.
			article.setThreadsortshow(gson.toJson(newParamHash));
			article.setFid(fid);
			article.setArticletype(String.valueOf(selectType));
			article.setTypeId(String.valueOf(type_id));
			article.setIs_draft("1");
			String dateLine = DateTools.timestampToStr(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
			article.setDateline(dateLine);
			if(exist)success = LogicControl.updateArticle(article);
			else success = LogicControl.insertArticle(article);
		}
		return success;
	}

	@Override
	public HashMap<String,String> prepareSendThread() {
		HashMap<String,String> postData = new HashMap<>();
		postData.put("subject",et_title.getText().toString().trim());
		postData.put("typeoption[PName]",et_name.getText().toString().trim());
		postData.put("typeoption[PRange]",et_price.getText().toString().trim());
		// The key ends in [] and carries the numeric id, not the label.
		postData.put("typeoption[PFineness][]",String.valueOf(fineness_id));
		postData.put("typeoption[PContant]",et_contact.getText().toString().trim());
		// This form uses the second sort id.
		postData.put("sortid", Define.SHUAI_SHUAI_SORT_ID[1]);
		return postData;
	}

	public Map<String, String> generalParamHashMap(){
		Map<String, String> paramHash = new HashMap<>();
		paramHash.put("name",et_name.getText().toString().trim());
		paramHash.put("range",et_price.getText().toString().trim());
		paramHash.put("fineness",String.valueOf(fineness_id));
		paramHash.put("contant",et_contact.getText().toString().trim());
		return paramHash;
	}

	/**
	 * 比对标题、内容和类型
	 */
	public boolean compareSubjectAndContent(String content, int selectType){
		boolean subject_equal = false;
		boolean content_equal = false;
		boolean type_equal = false;
		if((article==null&& et_title.getText().toString().trim().equals(""))||(article!=null&& et_title.getText().toString().trim().equals(article.getTitle())))
			subject_equal = true;
		// With no article, content counts as unchanged only when it is exactly "".
		if((article==null&& content.equals(""))||(article!=null&& content.equals(article.getContent())))
			content_equal = true;
		// A new form always matches on type; a loaded one compares against the parsed stored type.
		if((article==null)||(article!=null&&selectType==Integer.parseInt(article.getArticletype())))
			type_equal = true;
		return subject_equal&&content_equal&&type_equal;
	}

	/**
	 * 比对参数
	 */
	public boolean compareParamHashMap(Map<String, String> map1, Map<String, String> map2) {
		boolean rsc = false;
		// Sizes must match, and rsc only turns true on a matching entry, so two empty maps compare
		// as unequal.
		if(map1.size()!=map2.size())return false;
		for(Map.Entry<String, String> entry : map1.entrySet()){
			if(map2.containsKey(entry.getKey())){
				String value1 = entry.getValue();
				String value2 = map2.get(entry.getKey());
				if(value1==null||value1==null){
					if(value1==null&&value2==null)rsc = true;
					else return false;
				}else{
					if(value1.equals(value2))rsc = true;
					else return false;
				}
			}else {
				rsc = false;
				break;
			}
		}
		return rsc;
	}
}
