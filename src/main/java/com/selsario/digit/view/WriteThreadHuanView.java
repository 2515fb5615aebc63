/*
 * Provides a compose form with a title plus five extra fields: own and target product names, a
 * fineness picked from Define.FINENESS in a drop-down popup, a date from a date picker, and
 * contact text. The extra values are kept as a string map whose JSON goes into the Article's
 * threadsortshow and is read back by initData, so the keys written in generalParamHashMap must
 * match the ones read there. A snapshot taken after loading is compared with a fresh one in
 * shouldSaveAsDraft, which also fills newParamHash for the following saveAsDraft call.
 * prepareSendThread maps the same fields to form keys for posting.
 */
package com.selsario.digit.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteThreadHuanView extends ThreadBaseView {
	
	public CameraCommand cameraCommand;

	private EditText et_title;
	private EditText et_name;
	private EditText et_transfer_name;
	private EditText et_fineness;
	private EditText et_contact;
	private EditText et_time;
	private RelativeLayout rl_fineness;
	private ImageView iv_drawdown;
	private Context context;
	private WriteThreadBaseViewPopup popup;
	/**
	 * 1-based, as the popup callback below sets it; FINENESS is indexed with fineness_id - 1.
	 */
	private int fineness_id = 1;// 成色ID

	private int type_id = 2;// 默认创建换的帖子
	private Article article = null;
	/**
	 * Snapshot taken at the end of initData, after any draft values are loaded.
	 */
	private Map<String, String> curParamHash = new HashMap<String, String>();// 未更改以前的Param
	/**
	 * Filled by shouldSaveAsDraft; saveAsDraft does nothing while this is still the empty initial
	 * map.
	 */
	private Map<String, String> newParamHash = new HashMap<String, String>();// 最新的Param
	private String fid = "46";// 大厅Id  换的列表

	public WriteThreadHuanView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.write_thread_huan, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		initialize();
	}

	public WriteThreadHuanView(Context context, int type_id,
			Article article, String fid) {
		super(context);
		this.context = context;
		this.fid = fid;
		this.type_id = type_id;
		this.article = article;
		View view = LayoutInflater.from(context).inflate(
				R.layout.write_thread_huan, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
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
		et_transfer_name = (EditText) findViewById(R.id.et_transfer_name);
		et_time = (EditText) findViewById(R.id.et_time);
		et_fineness = (EditText) findViewById(R.id.et_fineness);
		et_contact = (EditText) findViewById(R.id.et_contact);
		rl_fineness = (RelativeLayout) findViewById(R.id.rl_fineness);
		iv_drawdown = (ImageView) findViewById(R.id.iv_drawdown);
		iv_drawdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built once, on the first tap, so its starting selection comes from
				// fineness_id at that moment.
				if (popup == null) {
					List<String> list = new ArrayList<String>();
					list.addAll(Arrays.asList(Define.FINENESS));
					popup = new WriteThreadBaseViewPopup(context, list,
							fineness_id - 1, 1);
					popup.setWriteThreadBaseViewPopupCallBack(new WriteThreadBaseViewPopup.WriteThreadBaseViewPopupCallBack() {

						@Override
						public void writeThreadBaseViewPopupOnItemClick(
								int position) {
							// position is stored as is and used minus one as the array index, so a
							// position of 1 shows FINENESS[0].
							fineness_id = position;
							et_fineness.setText(Define.FINENESS[position-1]);
						}
					});
				}
				// Tapping again while the popup is already open does nothing.
				if (!popup.isShowing()) {
					popup.showAsDropDown(rl_fineness, (int) (190 * Define.DENSITY),
							(int) (240 * Define.DENSITY));
				}
			}
		});

		et_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text of the form year-month-day seeds the picker; any other split leaves the
				// calendar at the current date. The month is lowered by one because Calendar
				// months count from zero.
				String[] date = et_time.getText().toString().split("-");
				Calendar c = Calendar.getInstance();
				if (date.length == 3) {
					c.set(Integer.parseInt(date[0]),
							Integer.parseInt(date[1]) - 1,
							Integer.parseInt(date[2]));
				}
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's zero-based month is raised by one, and month and day are
						// padded to two digits. For example, month index 2 and day 5 give
						// "-03-05", matching the format parsed above.
						et_time.setText(""
								+ year
								+ "-"
								+ (monthOfYear + 1 >= 10 ? (monthOfYear + 1)
										: ("0" + (monthOfYear + 1)))
								+ "-"
								+ (dayOfMonth >= 10 ? dayOfMonth : ("0" + dayOfMonth)));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

	}

	@Override
	public void initData() {
		// The default fineness is shown first so the field is filled even when there is no draft.
		et_fineness.setText(Define.FINENESS[fineness_id - 1]);
		if (article != null) { 
			et_title.setText(article.getTitle());
			try {
				// Each key is read with getString, which throws when the key is absent. A draft
				// missing one key therefore leaves the fields after it unfilled, and the exception
				// is only logged.
				JSONObject jsonObject = new JSONObject(article.getThreadsortshow()); 
				et_name.setText(jsonObject.getString("ownProduct"));
				et_transfer_name.setText(jsonObject.getString("targetProduct"));
				// The stored fineness is 1-based, as the popup sets it; an older draft's 0 stood
				// for the first entry.
				fineness_id = Math.max(1, Integer.valueOf((jsonObject.getString("fineness"))));
				et_fineness.setText(Define.FINENESS[fineness_id - 1]);
				et_time.setText(jsonObject.getString("time"));
				et_contact.setText(jsonObject.getString("contant"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Taken last so the baseline holds the loaded draft values, or the blank form and default
		// fineness for a new thread.
		curParamHash = generalParamHashMap();
	}

	@Override
	public String getTitle() {
		return et_title.getText().toString().trim();
	}
	
	public String getName() {
		return et_name.getText().toString().trim();
	}
	
	public String getTime() {
		return et_time.getText().toString().trim();
	}
	
	public String getTransferName() {
		return et_transfer_name.getText().toString().trim();
	}
	
	public String getContact() {
		return et_contact.getText().toString().trim();
	}

	@Override
	public boolean shouldSaveAsDraft(String content, int selectType) {
		newParamHash = generalParamHashMap();
		// A save is needed when the title, content or type, or any of the five extra fields,
		// differ from the baseline.
		return !compareSubjectAndContent(content, selectType) || !compareParamHashMap(curParamHash, newParamHash);
	}

	@Override
	public boolean saveAsDraft(String content, int selectType) {
		// 保存草稿，不存在时新增
		boolean success = false;;
		// newParamHash is only filled by shouldSaveAsDraft, so that must be called first;
		// otherwise the map is empty and false is returned without saving.
		if (newParamHash != null && newParamHash.size() > 0) {
			boolean isUdpate = true;
			if (article == null) {
				article = new Article();
				article.setAid(String.valueOf(System.currentTimeMillis()));
				isUdpate = false;
			}
			Gson gson = new Gson();
			article.setTitle(et_title.getText().toString().trim());
			article.setContent(content);
			// The map is stored as JSON under the same keys that initData reads back.
			article.setThreadsortshow(gson.toJson(newParamHash));
			article.setFid(fid);
			article.setArticletype(String.valueOf(selectType));
			article.setTypeId(String.valueOf(type_id));
			article.setIs_draft("1");
			String dateLine = DateTools.timestampToStr(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			article.setDateline(dateLine);
			if (isUdpate) {
				success = LogicControl.updateArticle(article);
			} else {
				success = LogicControl.insertArticle(article);
			}
		}
		return success;
	}
	
	@Override
	public HashMap<String, String> prepareSendThread() {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("subject", et_title.getText().toString().trim());
		postData.put("typeoption[PName]", et_name.getText().toString().trim());
		// PName and PTradeOwn both carry the own product name.
		postData.put("PTradeOwn", et_name.getText().toString().trim());
		postData.put("PTradeTarget", et_transfer_name.getText().toString().trim());
		// The 1-based fineness_id is sent, not the label.
		postData.put("typeoption[PFineness][]", String.valueOf(fineness_id));
		postData.put("typeoption[PTime]", et_time.getText().toString().trim());
		postData.put("typeoption[PContant]", et_contact.getText().toString().trim());
		postData.put("sortid", Define.SHUAI_SHUAI_SORT_ID[2]);
		return postData;
	}
	
	public Map<String, String> generalParamHashMap() {
		Map<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("ownProduct", et_name.getText().toString().trim());
		paramHash.put("targetProduct", et_transfer_name.getText().toString().trim());
		paramHash.put("fineness", String.valueOf(fineness_id));
		paramHash.put("contant", et_contact.getText().toString().trim());
		paramHash.put("time", et_time.getText().toString().trim());
		return paramHash;
	}
	
	/**
	 * Returns true when the title, content and type all match the draft. With no draft, it returns
	 * true when the title and content are empty strings.
	 */
	public boolean compareSubjectAndContent(String content, int selectType) {
		boolean subject_bool = false;
		boolean content_bool = false;
		boolean type_bool = false;
		if ((article == null && et_title.getText().toString().trim().equals(""))
				|| (article != null && et_title.getText().toString().trim().equals(article.getTitle()))) {
			subject_bool = true;
		}
		if ((article == null && content.equals(""))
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
	 * Returns true when both maps have the same size and each key of p1 is in p2 with an equal
	 * value; the first missing key or differing value returns false at once.
	 */
	public boolean compareParamHashMap(Map<String, String> p1, Map<String, String> p2) {
		if (p1.size() == p2.size()) {
			boolean isEqual = false;
			for (Map.Entry<String, String> entry : p1.entrySet()) {
				if (p2.containsKey(entry.getKey())) {
					String value1 = entry.getValue();
					String value2 = p2.get(entry.getKey());
					if (value1 == null || value1 == null) {
						if (value1 == null && value2 == null) {
							isEqual = true;
						} else {
							return false;
						}
					} else {
						if (value1.equals(value2)) {
							isEqual = true;
						} else {
							return false;
						}
					}
				} else {
					return false;
				}
			}
			return isEqual;
		} else {
			return false;
		}
	}
}
