/*
 * Builds the editing form for a poll thread: a title, two toggles, an expiration day count with
 * plus and minus buttons, and a list of option rows that stops growing by appending at 20 rows.
 * Each constructor inflates the layout and runs initialize, which wires the listeners, fills the
 * form from an existing draft article or with two blank options, and then snapshots the parameters
 * into curParamHash. shouldSaveAsDraft rebuilds the parameters into newParamHash and compares them
 * with that snapshot. saveAsDraft writes newParamHash, so it must run after shouldSaveAsDraft.
 * prepareSendThread turns the form into post fields.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.component.MyToggleButton;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.DateTools;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteThreadVoteView extends ThreadBaseView {

	private LinearLayout ll_item_container;
	private MyToggleButton tb_visable, tb_viewable;
	private EditText et_title, et_days;
	private ImageView iv_plus, iv_minus;
	private Button btn_add_item;
	private WriteThreadBaseView.MyCallBack myCallBack;
	private int type_id = 1;// 投票
	private Article article = null;
	/**
	 * Parameters captured at the end of initData; this is the baseline that later edits are
	 * compared against.
	 */
	private Map<String, String> curParamHash = new HashMap<>();
	/**
	 * Latest parameters, refreshed by shouldSaveAsDraft; until then the map is empty, so
	 * saveAsDraft saves nothing and returns false.
	 */
	private Map<String, String> newParamHash = new HashMap<>();
	/**
	 * Option rows keyed by the integer tag of their row view; removing a row deletes its key, so
	 * keys can have gaps while shown rows and entries stay in step.
	 */
	private Map<Integer, EditText> ietmMap = new HashMap<>();
	private Context context;
	private String fid;

	/**
	 * Blank form: article and fid stay null, so initData adds two empty options.
	 */
	public WriteThreadVoteView(Context context) {
		super(context);
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.write_thread_vote, null);
		this.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.initialize();
	}

	public WriteThreadVoteView(Context context, int type_id, Article article,
			String fid) {
		super(context);
		this.context = context;
		this.type_id = type_id;
		this.article = article;
		this.fid = fid;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.write_thread_vote, null);
		this.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.initialize();
	}

	@Override
	public void initialize() {
		this.initView();
		this.initData();
	}

	@Override
	public void initView() {
		ll_item_container = (LinearLayout) this
				.findViewById(R.id.ll_item_container);
		tb_visable = (MyToggleButton) this.findViewById(R.id.tb_visable);
		tb_viewable = (MyToggleButton) this.findViewById(R.id.tb_viewable);
		et_title = (EditText) this.findViewById(R.id.et_title);
		et_days = (EditText) this.findViewById(R.id.et_days);
		iv_plus = (ImageView) this.findViewById(R.id.iv_plus);
		iv_minus = (ImageView) this.findViewById(R.id.iv_minus);
		btn_add_item = (Button) findViewById(R.id.btn_add_item);

		// Each click flips the checked state that prepareSendThread and generalParamHashMap read
		// as "1" or "0".
		tb_visable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tb_visable.setChecked(!tb_visable.getChecked());
			}
		});
		tb_viewable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tb_viewable.setChecked(!tb_viewable.getChecked());
			}
		});

		iv_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field becomes 0; otherwise the count drops by one but never below 0, so
				// 1 goes to 0 and 0 stays 0.
				if (et_days.getText().toString().trim().equals("")) {
					et_days.setText("0");
				} else {
					int count = Integer.parseInt(et_days.getText().toString()
							.trim());
					if (count > 0)
						--count;
					et_days.setText(String.valueOf(count));
				}
			}
		});
		iv_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field becomes 1; otherwise the parsed count rises by one, so 7 becomes
				// 8.
				if (et_days.getText().toString().trim().equals("")) {
					et_days.setText("1");

				} else {
					int count = Integer.parseInt(et_days.getText().toString()
							.trim());
					++count;
					et_days.setText(String.valueOf(count));
				}
			}
		});
		btn_add_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addItemView(-1, "");
			}
		});
	}

	@Override
	public void initData() {
		if (article != null) {
			et_title.setText(article.getTitle());
			try {
				// The JSON holds the keys generalParamHashMap writes and saveAsDraft stores
				// through Gson, so a saved draft reloads into the same fields.
				JSONObject jsonObject = new JSONObject(
						article.getThreadsortshow());
				tb_visable.setChecked(jsonObject.getInt("visibilitypoll") == 0 ? false
						: true);
				tb_viewable.setChecked(jsonObject.getInt("overt") == 0 ? false
						: true);
				et_days.setText(jsonObject.getString("expiration"));
				// Options were stored comma-joined; each piece gets its own row keyed 0, 1 and so
				// on, so the first two stay non-removable.
				String[] items = jsonObject.getString("polloption").split(",");
				ll_item_container.removeAllViews();
				for (int i = 0; i < items.length; i++) {
					addItemView(i, items[i]);
				}
				// Tops up to two rows: a stored "a" gives one filled row plus one blank row
				// appended at key 1; two or more items add none.
				for (int i = 0; i < 2 - items.length; i++) {
					addItemView(-1, "");
				}

			} catch (JSONException e) {
				// A missing key stops the loading here, yet the snapshot below still records
				// whatever was filled in.
				e.printStackTrace();
			}
		} else {
			addItemView(-1, "");
			addItemView(-1, "");
		}

		// Taken after the rows exist, so an untouched new form snapshots polloption as "," from
		// two empty rows and later compares equal.
		curParamHash = generalParamHashMap();
	}

	@Override
	public String getTitle() {
		return et_title.getText().toString().trim();
	}

	public String getDays() {
		return et_days.getText().toString().trim();
	}

	/**
	 * Counts shown option rows, since each added row puts one entry and each removal deletes it.
	 */
	public int getItemCount() {
		return ietmMap.size();
	}

	@Override
	public boolean shouldSaveAsDraft(String content, int selectType) {
		// Stores the rebuilt map for saveAsDraft. A draft is needed when the title, content or
		// type differs, or when any poll parameter differs from the snapshot.
		newParamHash = generalParamHashMap();
		if (!compareSubjectAndContent(content, selectType)
				|| !compareParamHashMap(curParamHash, newParamHash)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean saveAsDraft(String content, int selectType) {
		boolean success = false;
		boolean exist = true;
		if (newParamHash != null && newParamHash.size() > 0) {
			// A new draft gets its aid from the current time in milliseconds and is inserted; a
			// loaded article is updated in place.
			if (article == null) {
				article = new Article();
				article.setAid(String.valueOf(System.currentTimeMillis()));
				exist = false;
			}
			Gson g = new Gson();
			article.setTitle(et_title.getText().toString().trim());
			article.setContent(content);
			// Serialises the four poll parameters as JSON, the form that initData parses back.
			article.setThreadsortshow(g.toJson(newParamHash));
			article.setFid(fid);
			article.setArticletype(String.valueOf(selectType));
			article.setTypeId(String.valueOf(type_id));
			article.setIs_draft("1");
			String dateLine = DateTools.timestampToStr(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			article.setDateline(dateLine);
			if (exist) {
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
		postData.put("subject", et_title.getText().toString().trim());// subject
																		// 投票主题
		postData.put("visibilitypoll", tb_visable.getChecked() ? "1" : "0");// visibilitypoll
																			// 实时可见
		postData.put("overt", tb_viewable.getChecked() ? "1" : "0");// overt
																	// 游客可见
		postData.put("expiration", et_days.getText().toString().trim());// expiration
																		// 距离结束天数
		postData.put("special", "1");// special 投票类型
		// Options are numbered by position in ietmMap iteration, not by key, so rows keyed 0, 1
		// and 3 after a removal are sent as polloption[0] to polloption[2] without gaps.
		int index = 0;
		for (Map.Entry<Integer, EditText> entry : ietmMap.entrySet()) {
			postData.put("polloption[" + index + "]", entry.getValue().getText().toString().trim());
			index++;
		}

		return postData;
	}

	public Map<String, String> generalParamHashMap() {
		Map<String, String> paramHash = new HashMap<>();
		paramHash.put("visibilitypoll", tb_visable.getChecked() ? "1" : "0");
		paramHash.put("overt", tb_viewable.getChecked() ? "1" : "0");
		paramHash.put("expiration", et_days.getText().toString().trim());
		// Joins option texts with commas and leaves none after the last; empty rows still count,
		// so rows "Yes" and "" give "Yes,".
		String polloption = "";
		int i = 0;
		for (Map.Entry<Integer, EditText> entry : ietmMap.entrySet()) {
			EditText et = entry.getValue();
			polloption += et.getText().toString().trim();
			if (i != ietmMap.size() - 1) {
				polloption += ",";
			}
			i++;
		}
		paramHash.put("polloption", polloption);
		return paramHash;
	}

	/**
	 * With no article, the form matches only if the title is empty and the content is null or
	 * empty, whatever the type; with an article, title, content and the parsed article type must
	 * all equal the stored ones.
	 */
	public boolean compareSubjectAndContent(String content, int selectType) {
		boolean subject_equal = false;
		boolean content_equal = false;
		boolean type_equal = false;
		if (article == null && et_title.getText().toString().trim().equals("")
				|| article != null && et_title.getText().toString().trim().equals(article.getTitle())) {
			subject_equal = true;
		}
		if (article == null && checkEmptyContent(content) || (article != null && content.equals(article.getContent()))) {
			content_equal = true;
		}
		if (article == null || (article != null && (selectType == Integer.parseInt(article.getArticletype())))) {
			type_equal = true;
		}
		return subject_equal && content_equal && type_equal;
	}

	/**
	 * True only when both maps have the same size and every key of map1 is in map2 with an equal
	 * value; two empty maps give false, since result becomes true only on a matching entry.
	 */
	public boolean compareParamHashMap(Map<String, String> map1,
			Map<String, String> map2) {
		boolean result = false;
		if (map1.size() == map2.size()) {
			for (Map.Entry<String, String> entry : map1.entrySet()) {
				if (map2.containsKey(entry.getKey())) {
					String value1 = entry.getValue();
					String value2 = map2.get(entry.getKey());
					if (value1 != null && value1 != null) {
						if (value1.equals(value2)) {
							result = true;
						} else {
							return false;
						}
					} else if (value1 == null && value2 == null) {
						result = true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return result;
	}

	public boolean checkEmptyContent(String contentJson) {
		return (contentJson == null || contentJson.equals(""));
	}

	private void addItemView(int index, String item) {
		LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_param.gravity = Gravity.CENTER;
		final View view = LayoutInflater.from(context).inflate(
				R.layout.write_thread_vote_item, null);

		// -1 means append: the index starts at the current child count and moves past any key
		// still held by another row in ietmMap, so no existing entry is replaced.
		if (index == -1) {
			// For example, with rows keyed 0 to 3 and row 2 removed, the count is 3 and key 3 is
			// taken, so the new row gets key 4. The 20-row cap counts shown rows and only applies
			// here, not to rows loaded by initData.
			index = ll_item_container.getChildCount();
			// at most 20 options
			if (index >= 20) {
				return;
			}
			while (ietmMap.containsKey(index)) {
				index++;
			}
		}

		// The tag is the map key, so the cancel listener can find and remove this row's entry.
		view.setTag(index);
		final EditText et_item = (EditText) view.findViewById(R.id.et_item);
		et_item.setText(item);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);

		// the first two options cannot be removed
		if (index < 2) {
			// Removal is blocked by giving these rows no click listener; the icon is only dimmed,
			// to alpha 50 out of 255.
			iv_cancel.setAlpha(50);
		} else {
			iv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_item_container.removeView(view);
					ietmMap.remove(view.getTag());
				}
			});
		}

		// Top padding of 10 scaled by Define.DENSITY spaces the rows apart.
		view.setPadding(0, (int) (10 * Define.DENSITY), 0, 0);
		ll_item_container.addView(view, layout_param);
		ietmMap.put(index, et_item);
	}

	@Override
	public void setMyCallBack(WriteThreadBaseView.MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
	}

}
