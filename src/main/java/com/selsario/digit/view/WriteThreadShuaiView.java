/*
 * Builds and runs a form for a listing thread with name, price, count, fineness, time, address,
 * contact, postage and one cover image. Each constructor inflates the layout and calls initialize,
 * which wires the listeners and then fills the fields from an optional Article and records them in
 * curParamHash. shouldSaveAsDraft must run before saveAsDraft: it rebuilds newParamHash, and
 * saveAsDraft stores that map as JSON on the Article and inserts or updates it through
 * LogicControl. prepareSendThread maps the same fields to typeoption keys for posting. The cover
 * picker result comes back to the hosting Activity, which has to pass it on to onActivityResult
 * here.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.component.PhotoPopup;
import com.selsario.digit.component.WriteThreadBaseViewPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.DateTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteThreadShuaiView extends ThreadBaseView {

	private EditText et_title,et_name, et_price, et_count, et_fineness, et_time, et_address, et_contact, et_postage;
	private ImageView iv_cover, iv_minus, iv_plus, iv_drawdown;
	private FrameLayout fl_cover;
	private TextView tv_click_upload;
	private RelativeLayout rl_fineness;

	private Context context;
	/**
	 * fineness_id is 1-based, as the popup callback sets it, and FINENESS is indexed with
	 * fineness_id - 1.
	 */
	private int fineness_id = 1, type_id = 0;
	private Article article = null;
	private WriteThreadBaseViewPopup popup;
	private PhotoPopup photoPopup;

	/**
	 * curParamHash is the snapshot taken when the form was loaded, and newParamHash is the latest
	 * snapshot from shouldSaveAsDraft; the two are compared to find edits.
	 */
	private Map<String, String> curParamHash = new HashMap<>(),newParamHash =  new HashMap<>();
	/**
	 * cover holds either the stored pic_url of a loaded article or the bare local path picked in
	 * onActivityResult. fid stays "46" when the one-argument constructor is used.
	 */
	private String cover = "",fid = "46";
	public CameraCommand cameraCommand;

	public WriteThreadShuaiView(Context context) {
		super(context);
		this.context = context;
		// The layout is inflated with no parent and added at full size, and it must be in place
		// before initialize, because initView looks up its children by id.
		addView(LayoutInflater.from(context).inflate(R.layout.write_thread_shuai, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	public WriteThreadShuaiView(Context context, int type_id, Article article,String fid) {
		super(context);
		this.context = context;
		// fid, type_id and article are set before initialize, because initData reads article and
		// saveAsDraft later writes fid and type_id.
		this.fid = fid;
		this.type_id = type_id;
		this.article = article;
		addView(LayoutInflater.from(context).inflate(R.layout.write_thread_shuai, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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
		et_count = (EditText) findViewById(R.id.et_count);
		et_fineness = (EditText) findViewById(R.id.et_fineness);
		et_time = (EditText) findViewById(R.id.et_time);
		et_address = (EditText) findViewById(R.id.et_address);
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_postage = (EditText) findViewById(R.id.et_postage);

		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		fl_cover = (FrameLayout) findViewById(R.id.fl_cover);
		tv_click_upload = (TextView) findViewById(R.id.tv_click_upload);
		rl_fineness = (RelativeLayout) findViewById(R.id.rl_fineness);

		fl_cover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chosePhotos();
			}
		});

		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count field is read as 1; any other text must be digits, or parseInt
				// throws.
				String text = et_count.getText().toString().trim();
				int count = text.equals("") ? 1 : Integer.parseInt(text);
				// The count never drops below 1 through this button.
				if(count>1)count--;
				et_count.setText(String.valueOf(count));
			}
		});

		iv_plus = (ImageView) findViewById(R.id.iv_plus);
		iv_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count field is read as 0, so a tap gives 1.
				String text = et_count.getText().toString().trim();
				int count = text.equals("") ? 0 : Integer.parseInt(text);
				count++;
				et_count.setText(String.valueOf(count));
			}
		});


		iv_drawdown = (ImageView) findViewById(R.id.iv_drawdown);
		iv_drawdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取当前控件位置
				int[] location = new int[2];
				rl_fineness.getLocationOnScreen(location);
				//设置左偏移量
				location[0] = location[0] - (int) (10 * Define.DENSITY);
				location[1] = location[1] + rl_fineness.getHeight() - rl_fineness.getPaddingBottom();
				// The popup is built once and reused, so its starting selection is the fineness
				// that was set when it was first opened.
				if (null == popup) {
					List<String> list = new ArrayList<>();
					list.addAll(Arrays.asList(Define.FINENESS));
					popup = new WriteThreadBaseViewPopup(context, list, fineness_id - 1, 1);
					popup.setWriteThreadBaseViewPopupCallBack(new WriteThreadBaseViewPopup.WriteThreadBaseViewPopupCallBack() {
						@Override
						public void writeThreadBaseViewPopupOnItemClick(int fineness_id) {
							// The callback gives a 1-based id, which is kept both for the label
							// and for saving and sending.
							WriteThreadShuaiView.this.fineness_id = fineness_id;
							et_fineness.setText(Define.FINENESS[fineness_id - 1]);
						}
					});
				}

				if (!popup.isShowing()) {
					// The popup is placed at fixed offsets of 190 and 240 dp, converted to pixels
					// with DENSITY.
					popup.showAsDropDown(rl_fineness, (int) (190 * Define.DENSITY), (int) (240 * Define.DENSITY));
				}
			}
		});
		et_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is expected to hold year-month-day joined by hyphens; any other text
				// that does not split into three parts opens the picker on today's date.
				String[] date = et_time.getText().toString().split("-");
				Calendar c = Calendar.getInstance();
				if(date.length==3){
					// Calendar months are 0-based, so the stored month has one subtracted.
					c.set(Integer.parseInt(date[0]),Integer.parseInt(date[1])-1,Integer.parseInt(date[2]));
				}
				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// One is added back to the month, and month and day are
								// zero-padded to two digits, so month index 2 with day 5 are
								// written as 03 and 05.
								et_time.setText(new StringBuilder().append(year).append("-").append(
										monthOfYear + 1 >= 10 ? (monthOfYear + 1) : "0" + (monthOfYear + 1)).append("-").append(
										(dayOfMonth >= 10) ? dayOfMonth : "0" + dayOfMonth).toString());
							}
						},
						c.get(Calendar.YEAR), // 传入年份
						c.get(Calendar.MONTH), // 传入月份
						c.get(Calendar.DAY_OF_MONTH) // 传入天数
				).show();
			}
		});

	}

	@Override
	public void initData() {
		// Shows the default first fineness label before any stored article is applied.
		et_fineness.setText(Define.FINENESS[fineness_id -1]);
		if(article!=null){
			et_title.setText(article.getTitle());
			cover = article.getPic_url();
			// The cover preview is decoded at 140 dp square from the stored picture path.
			iv_cover.setImageBitmap(BitmapUtils.loadPreviewBitmap(article.getPic_url(), (int) (140 * Define.DENSITY), (int) (140 * Define.DENSITY)));
			try {
				// The keys read here match those written by generalParamHashMap, so a saved draft
				// reloads into the same fields. If a key is missing, the JSONException skips the
				// fields after it.
				JSONObject jsonObject = new JSONObject(article.getThreadsortshow());
				et_name.setText(jsonObject.getString("name"));
				et_price.setText(jsonObject.getString("price"));
				et_count.setText(jsonObject.getString("amount"));
				// The stored fineness is 1-based, as the popup sets it, and is kept for saving and
				// sending.
				fineness_id = Integer.valueOf(jsonObject.getString("fineness"));
				et_fineness.setText(Define.FINENESS[fineness_id - 1]);
				et_time.setText(jsonObject.getString("time"));
				et_address.setText(jsonObject.getString("address"));
				et_contact.setText(jsonObject.getString("contant"));
				et_postage.setText(jsonObject.getString("postage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The baseline is taken after loading, so reopening a draft without edits leaves both
		// snapshots equal.
		curParamHash = generalParamHashMap();
	}

	@Override
	public String getTitle() {
		return et_title.getText().toString().trim();
	}

	@Override
	public String getCover() {
		return cover;
	}

	public String getPrice(){
		return et_price.getText().toString().trim();
	}

	public String getName(){
		return et_name.getText().toString().trim();
	}

	public String getTime(){
		return et_time.getText().toString().trim();
	}

	public String getAddress(){
		return et_address.getText().toString().trim();
	}

	public String getContact(){
		return et_contact.getText().toString().trim();
	}

	public String getPostage(){
		return et_postage.getText().toString().trim();
	}

	@Override
	public boolean shouldSaveAsDraft(String content, int selectType) {
		// The snapshot is refreshed here, and saveAsDraft reads it.
		newParamHash = generalParamHashMap();
		// Returns true as soon as the title, content, cover, type or any field value differs from
		// the loaded state.
		return !(compareSubjectAndContentAndCover(content, selectType)&&compareParamHashMap(curParamHash,newParamHash));
	}

	@Override
	public boolean saveAsDraft(String content, int selectType) {
		boolean success = false;
		// newParamHash starts as an empty map, so unless shouldSaveAsDraft ran first, nothing is
		// stored and false is returned.
		if(newParamHash!=null&&newParamHash.size()>0){
			boolean exist = true;
			if(article==null){
				article = new Article();
				// A new draft gets its aid from the current time in milliseconds, and it is
				// inserted; an article that already exists is updated.
				article.setAid(String.valueOf(System.currentTimeMillis()));
				exist = false;
			}
			Gson gson = new Gson();
			article.setTitle(et_title.getText().toString().trim());
			article.setContent(content);
			article.setPic_url(cover);
			// The field map is stored as JSON under the same keys that initData reads back.
			article.setThreadsortshow(gson.toJson(newParamHash));
			article.setFid(fid);
			article.setArticletype(String.valueOf(selectType));
			article.setTypeId(String.valueOf(type_id));
			article.setIs_draft("1");
			String dateLine = DateTools.timestampToStr(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
			article.setDateline(dateLine);
			// The result is whatever LogicControl reports for the insert or update.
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
		postData.put("typeoption[price]",et_price.getText().toString().trim());
		postData.put("typeoption[PAmount]",et_count.getText().toString().trim());
		// The numeric fineness id is sent, not its label.
		postData.put("typeoption[PFineness]",String.valueOf(fineness_id).trim());
		postData.put("typeoption[PTime]",et_time.getText().toString().trim());
		postData.put("typeoption[PAdd]",et_address.getText().toString().trim());
		postData.put("typeoption[PContact]",et_contact.getText().toString().trim());
		postData.put("typeoption[transportFee]",et_postage.getText().toString().trim());
		// This form posts with the first sort id; the other form uses the second.
		postData.put("sortid", Define.SHUAI_SHUAI_SORT_ID[0]);
		return postData;
	}

	public Map<String, String> generalParamHashMap(){
		Map<String, String> paramHash = new HashMap<>();
		paramHash.put("name",et_name.getText().toString().trim());
		paramHash.put("price",et_price.getText().toString().trim());
		paramHash.put("amount",et_count.getText().toString().trim());
		paramHash.put("fineness",String.valueOf(fineness_id).trim());
		paramHash.put("time",et_time.getText().toString().trim());
		paramHash.put("address",et_address.getText().toString().trim());
		// The key is spelled "contant" here and in initData, and the two must match for drafts to
		// reload.
		paramHash.put("contant",et_contact.getText().toString().trim());
		paramHash.put("postage",et_postage.getText().toString().trim());
		return paramHash;
	}

	/**
	 * 比对标题、内容、封面和类型
	 */
	public boolean compareSubjectAndContentAndCover(String content, int selectType){
		boolean subject_equal = false;
		boolean content_equal = false;
		boolean cover_equal = false;
		boolean type_equal = false;
		// Without an article, a field counts as unchanged only while it is blank; with an article,
		// it must equal the stored value.
		if((article==null&& et_title.getText().toString().trim().equals(""))||(article!=null&& et_title.getText().toString().trim().equals(article.getTitle())))
			subject_equal = true;
		// checkEmptyContent treats both null and "" as empty.
		if((article==null&& checkEmptyContent(content))||(article!=null&& content.equals(article.getContent())))
			content_equal = true;
		// A null cover counts as unchanged only when there is no article.
		if((article==null&&(cover==null||cover.equals("")))||(article!=null&&cover!=null&&cover.equals(article.getPic_url())))
			cover_equal = true;
		// The type always matches for a new form; for a loaded one, the stored article type is
		// parsed as an int and compared.
		if((article==null)||(article!=null&&selectType==Integer.parseInt(article.getArticletype())))
			type_equal = true;
		return subject_equal&&content_equal&&cover_equal&&type_equal;
	}

	/**
	 * 比对参数
	 */
	public boolean compareParamHashMap(Map<String, String> map1, Map<String, String> map2) {
		boolean rsc = false;
		// Maps of different size differ at once. rsc is only set true by a matching entry, so two
		// empty maps also compare as unequal, and a key missing from map2 gives false.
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

	public boolean checkEmptyContent(String contentJson){
		if(contentJson==null||contentJson.equals("")){
			return true;
		}
		return false;
	}

	/**
	 * startActivityForResult activity results
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 3 is the one chosePhotos uses.
			case 3: {
				ArrayList<String> paths = data.getStringArrayListExtra("data");
				if (paths != null && paths.size() > 0) {
					String path = paths.get(0);
					Glide.with(context).load("file://" + path)
							.placeholder(R.drawable.loadfaild).centerCrop()
							.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(iv_cover);
					cover = path;
					// Clears the upload hint once an image is shown.
					tv_click_upload.setText("");
				}
			}break;
			default:
				break;
		}
	}

	/**
	 * 选择图片
	 */
	public void chosePhotos() {
		// Starts the picker in single-choice mode, with at most one image and an empty
		// preselection. context is cast to Activity, so this view must be created with an
		// Activity.
		Intent intent = new Intent(context, MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);// 选择模式（单选/多选）
		intent.putExtra("max_chose_count", 1);// 最大选择数
		ArrayList<String> photos = new ArrayList<String>();
		intent.putExtra("data", photos);
		((Activity) context).startActivityForResult(intent, 3);
	}
}
