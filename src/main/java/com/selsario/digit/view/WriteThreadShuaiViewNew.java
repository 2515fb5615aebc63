/*
 * Provides a form view for composing a sale listing, with fields for product name, condition,
 * postage, category, contact, price, title, description, location and photos, all saved into a
 * Draft. The constructors inflate the layout and run initialize, which builds the widgets, loads
 * the category list and then fills the fields from a stored draft. The hosting Activity forwards
 * onActivityResult and onKeyDown here, because the photo picker, image manager and city picker all
 * report back through it. doSend validates the form, asks ApiCaller whether a GT step is needed,
 * and reaches sendInBackground either directly or through the GT callbacks. sendInBackground saves
 * the draft, queues a SaleTask and closes the Activity. The images list is shared by the thumbnail
 * adapter, TaskManager and the draft.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ImageManageActivity;
import com.selsario.digit.adapter.PhotoShuaiItem;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.FITEditText;
import com.selsario.digit.component.FinenessListviewAdapter;
import com.selsario.digit.component.HorizontalListView2;
import com.selsario.digit.component.WrapWidthListView;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.module.postman.SaleTask;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.mrwujay.cascade.activity.ChoseCityActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The constructor's Context is cast to Activity wherever the view finishes the screen, starts a
 * picker or hides the keyboard, so it must be an Activity. GT.Callback is what lets checkNeedGt
 * pass this view to GT.start.
 */
public class WriteThreadShuaiViewNew extends LinearLayout implements GT.Callback {
	private FITEditText et_content;//内容
	private EditText et_title;//标题
	private EditText et_price;//价格
	private EditText et_count;//数量
	private EditText et_name;//产品名称
	private EditText et_postage;//运费
	private EditText et_contact;//联系方式
	private EditText et_link;//商品链接
	private ImageView iv_emoji;
	/**
	 * Each of these TextViews holds placeholder text until the user chooses a value. isComplete
	 * compares against those exact strings ("选择", "点击选择", "所在地"), so renaming the placeholders in
	 * the layout would break validation.
	 */
	private TextView tv_fineness,tv_type,tv_address;
	private LinearLayout ll_fineness,ll_emoji;

	/** 成色下拉菜单 */
	private PopupWindow popupwindowFineness;
	/**
	 * This popup is built in initTypePopupWindowView from initData. It stays null until then,
	 * which is why toggleTypeMenu checks for null.
	 */
	private PopupWindow popupwindowType;
	/**
	 * The dialog is created when the check request is subscribed and cleared when it completes. It
	 * stays null whenever no check is running.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	private HorizontalListView2 hz_list;
	
	/**
	 * Fallback category list, used only when LogicControl has no types for the draft's fid. It
	 * holds seven entries with ids "109" to "115" and orders "0" to "6".
	 */
	private static ArrayList<ThreadType> THREAD_TYPES = new ArrayList<ThreadType>();
	static {
		ThreadType thType = new ThreadType();
		thType.setTypeId("109");
		thType.setOrder("0");
		thType.setName("手机");
		THREAD_TYPES.add(thType);
		
		thType = new ThreadType();
		thType.setTypeId("110");
		thType.setOrder("1");
		thType.setName("平板");
		THREAD_TYPES.add(thType);
		
		thType = new ThreadType();
		thType.setTypeId("111");
		thType.setOrder("2");
		thType.setName("电脑");
		THREAD_TYPES.add(thType);
		
		thType = new ThreadType();
		thType.setTypeId("112");
		thType.setOrder("3");
		thType.setName("相机");
		THREAD_TYPES.add(thType);
		
		thType = new ThreadType();
		thType.setTypeId("113");
		thType.setOrder("4");
		thType.setName("影音");
		THREAD_TYPES.add(thType);
		
		thType = new ThreadType();
		thType.setTypeId("114");
		thType.setOrder("5");
		thType.setName("外设");
		THREAD_TYPES.add(thType);
		
		thType = new ThreadType();
		thType.setTypeId("115");
		thType.setOrder("6");
		thType.setName("生活");
		THREAD_TYPES.add(thType);
	}
	

	/**
	 * Index into Define.FINENESS, or -1 when no condition is chosen. It is stored as its decimal
	 * string under the "fineness" extra key, so an untouched form stores "-1".
	 */
	private int fineness_id = -1;//成色类型

	/**
	 * Ordered local image paths, and the first one is shown as the cover. Each path also has an
	 * upload task in TaskManager, so every change to this list is matched by adding or removing
	 * tasks.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private GT gt;
	/**
	 * Set by onSuccess and cleared by onFail and onCancel. It is handed to SaleTask as is, so it
	 * stays null when checkNeedGt skips the GT step.
	 */
	private HashMap<String, String> gtParams=null;
	/**
	 * Holds the chosen category's type id, not its display name. It stays empty until a category
	 * is picked or restored from the draft.
	 */
	private String commodityType = "";//商品分类
	private ArrayList<ThreadType> threadTypes;
   
	/**
	 * Starts as an empty Draft; the second constructor may set its id. loadFromDraft replaces it
	 * with the stored copy when DraftDao finds one.
	 */
	private Draft draft = new Draft();

	/**
	 * Collects the subscription created by checkNeedGt.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Opens a form with a fresh Draft whose id keeps the Draft default. The result depends on what
	 * DraftDao.query returns for that id in loadFromDraft.
	 */
	public WriteThreadShuaiViewNew(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent and then added with MATCH_PARENT params so it
		// fills this view. initialize has to run after addView, because findViewById only searches
		// views that are already attached.
		View view = inflater.inflate(R.layout.write_thread_shuai_new, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * Reopens a saved draft: the "aid" extra becomes the draft id, with "0" used when the key is
	 * absent. loadFromDraft then queries DraftDao with that id.
	 */
	public WriteThreadShuaiViewNew(Context context, Intent intent) {
		super(context);
		this.context = context;
		// 草稿没发完的处理
		if(intent.getExtras()!=null){
			draft.setDraftId(intent.getExtras().getString("aid", "0"));
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.write_thread_shuai_new, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * Asks whether to keep the edits only when hasChange finds a difference; otherwise the
	 * Activity closes right away. "是" copies the fields into the draft, saves it, sends the
	 * "update_draft" broadcast and closes. "否" closes without saving.
	 */
	public void confirmBack() {
		AndroidUtils.hideSoftInput((Activity) context);
		if (hasChange()) {
			new AlertDialog.Builder(context).setMessage("是否保存到草稿箱 ")
					.setTitle(context.getString(R.string.app_name))
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							syncDataToDraft();
							DraftDao.createOrUpdate(draft);
							context.sendBroadcast(new Intent("update_draft"));
							dialog.dismiss();
							((Activity) context).finish();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((Activity) context).finish();
						}
					}).show();
		} else {
			((Activity) context).finish();
		}
	}

	/**
	 * Stops with a toast when DigitApp reports no network. Otherwise it continues only when every
	 * required field passes isComplete, and checkNeedGt decides the next step.
	 */
	public void doSend() {
		if (!DigitApp.getInstance().isConnectNet()) {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if(isComplete()) {
			checkNeedGt();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles two request codes. 1000 comes from the photo picker and from the image manager,
		// and both return a full list under "data". 500 comes from ChoseCityActivity.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				ArrayList<String> result = data.getStringArrayListExtra("data");
				ArrayList<String> toAdd = new ArrayList<String>();
				ArrayList<String> toDelete = new ArrayList<String>();
				if (result != null) {
					// Diffs the returned list against the current one. Example: images [a, b] and
					// result [b, c] give toAdd [c] and toDelete [a]. The task for a is removed, a
					// task for c is added, and images becomes [b, c] in the returned order.
					for (String path : result) {
						if (!images.contains(path)) {
							toAdd.add(path);
						}
					}
					for (String path : images) {
						if (!result.contains(path)) {
							toDelete.add(path);
						}
					}
					TaskManager.removeTasks(TaskManager.pathsToTasks(toDelete,
							draft.getFid()));
					TaskManager.addTasks(TaskManager.pathsToTasks(toAdd,
							draft.getFid()));
					images.clear();
					images.addAll(result);
				} else {
					TaskManager.removeTasks(TaskManager.pathsToTasks(images,
							draft.getFid()));
					images.clear();
				}
				// Refreshes the thumbnail strip and hides it when no images remain.
				mAdapter.notifyDataSetChanged();
				hz_list.setVisibility(images.isEmpty() ? View.GONE
						: View.VISIBLE);
				et_content.requestFocus();
			}else if(requestCode == 500&&data!=null&&data.getExtras()!=null){
			    if(data.getExtras().containsKey("resideprovince")
			    	&&data.getExtras().containsKey("residecity")
			    	&&data.getExtras().containsKey("residedist")){
			    
			    String resideprovince = data.getStringExtra("resideprovince");
				String residecity = data.getStringExtra("residecity");
				String residedist = data.getStringExtra("residedist");
				
			   		tv_address.setText(resideprovince+" "+residecity+" "+residedist);
			    }
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key's ACTION_DOWN and routes it to confirmBack. Every other key
		// returns false so the caller can handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back按钮按下的处理事件...
			confirmBack();
			return true;
		}
		return false;
	}

	@Override
	public void onSuccess(HashMap<String, String> gtParams) {
		this.gtParams = gtParams;
		sendInBackground();
	}

	@Override
	public void onFail(String s) {
		gtParams = null;
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onCancel() {
		gtParams = null;
		Toast.makeText(context, "验证已取消", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first failure. Quantity and link are
	 * never checked, so they may be blank.
	 */
	private boolean isComplete() {
		if (et_name.getText().toString().equals("")) {
			Toast.makeText(context, "产品名称不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Both the placeholder text and fineness_id are checked, so a label that was changed
		// without a chosen index still fails.
		if (tv_fineness.getText().toString().equals("选择") ||fineness_id==-1) {
			Toast.makeText(context, "请选择商品成色", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_postage.getText().toString().equals("")) {
			Toast.makeText(context, "邮费不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Likewise the category needs both a changed label and a non-empty commodityType.
		if (tv_type.getText().toString().equals("点击选择") || TextUtils.isEmpty(commodityType)) {
			Toast.makeText(context, "请选择商品分类", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_contact.getText().toString().equals("")) {
			Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_price.getText().toString().equals("")) {
			Toast.makeText(context, "出售价格不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_title.getText().toString().equals("")) {
			Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_content.getText().toString().equals("")) {
			Toast.makeText(context, "详细描述不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The location is only compared with its placeholder, since no separate value backs it.
		if (tv_address.getText().toString().equals("所在地")) {
			Toast.makeText(context, "请选择所在地", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (images.isEmpty()) {
			Toast.makeText(context, "请选择封面", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Runs the check on the io scheduler and delivers the answer on the main thread. The progress
	 * dialog is shown from doOnSubscribe on the thread that subscribes, which is the click thread
	 * when this is reached through doSend. true starts GT, and false goes straight to
	 * sendInBackground.
	 */
	private void checkNeedGt() {
		Subscription subscribe = ApiCaller
				.checkNeedGTObservable(
						DigitApp.getInstance().getAppSettings().uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						progressDialog = new ProgressDialog(getContext());
						progressDialog.setMessage("处理中...");
						progressDialog.setIndeterminate(true);
						progressDialog.show();
					}
				}).subscribe(new Observer<Boolean>() {
					@Override
					public void onCompleted() {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}

					// A failed check dismisses the dialog through onCompleted and then behaves as
					// if the answer were true. An error therefore leads to the GT step rather than
					// a direct send.
					@Override
					public void onError(Throwable e) {
						onCompleted();
						onNext(true);
					}

					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							// This view is passed as the callback, so the result arrives in
							// onSuccess, onFail or onCancel.
							gt = new GT(context).start(WriteThreadShuaiViewNew.this);
						} else {
							sendInBackground();
						}
					}
				});
		subscriptions.add(subscribe);
	}

	/**
	 * Opens the picker in chose_mode 1 with at most 10 selections, passing the current paths so
	 * they appear preselected. The result returns under request code 1000.
	 */
	private void chosePhotos() {
		Intent intent = new Intent(context, MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);
		intent.putExtra("max_chose_count", 10);// 最多只能弄10张吧
		intent.putExtra("data", images);
		((Activity) context).startActivityForResult(intent, 1000);
	}

	/**
	 * Compares each form value with what the draft last stored and returns true at the first
	 * difference. Because loadFromDraft snapshots an unsaved form into the draft, a new untouched
	 * form reports false. fineness is compared as text, so an unset -1 matches the stored "-1".
	 */
	private boolean hasChange() {
		//name
		if (!StringUtil.isStringsEquals(et_name.getText().toString(),
				(CharSequence) draft.getExtraMap().get("name"))) {
			return true;
		}
		//amount
		if (!StringUtil.isStringsEquals(et_count.getText().toString(),
				(CharSequence) draft.getExtraMap().get("amount"))) {
			return true;
		}
		//fineness
		if (!StringUtil.isStringsEquals(String.valueOf(fineness_id),
				(CharSequence) draft.getExtraMap().get("fineness"))) {
			return true;
		}
		//postage
		if (!StringUtil.isStringsEquals(et_postage.getText().toString(),
				(CharSequence) draft.getExtraMap().get("postage"))) {
			return true;
		}
		//commodity_type
		if (!StringUtil.isStringsEquals(String.valueOf(commodityType),
				(CharSequence) draft.getExtraMap().get("commodity_type"))) {
			return true;
		}
		//contact
		if (!StringUtil.isStringsEquals(et_contact.getText().toString(),
				(CharSequence) draft.getExtraMap().get("contact"))) {
			return true;
		}
		//price
		if (!StringUtil.isStringsEquals(et_price.getText().toString(),
				(CharSequence) draft.getExtraMap().get("price"))) {
			return true;
		}
		//link
		if (!StringUtil.isStringsEquals(et_link.getText().toString(),
				(CharSequence) draft.getExtraMap().get("link"))) {
			return true;
		}
		//标题
		if (!StringUtil.isStringsEquals(et_title.getText().toString(),
				draft.getTitle())) {
			return true;
		}
		//内容
		if (!StringUtil.isStringsEquals(et_content.getText().toString(),
				draft.getContent())) {
			return true;
		}
		//所在地
		if (!StringUtil.isStringsEquals(tv_address.getText().toString(),
				(CharSequence) draft.getExtraMap().get("address"))) {
			return true;
		}
		//图片
		ArrayList<String> imageList = draft.getImageList();
		if (images.size() != imageList.size()) {
			return true;
		}
		for (int i = 0; i < images.size(); i++) {
			if (!images.get(i).equals(imageList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs before loadFromDraft, so draft.getFid() here is read from the draft built in the
	 * constructor and not from a stored one.
	 */
	private void initData() {
		ArrayList<ThreadType> threadTypesDb = LogicControl.getThreadTypeWithFid(draft.getFid());
		if(threadTypesDb == null) {
			threadTypes = THREAD_TYPES;
		} else {
			threadTypes = threadTypesDb;
			ThreadType.getReOrderThreadTypes(threadTypes);
		}
		
 
		// Removes the activity, all and announcement categories from the list in place. After a
		// removal, i-- keeps the index on the element that slid into that slot. Example: removing
		// index 2 sets i to 1, and the loop moves back to 2. The fallback list contains none of
		// these names.
		for(int i=0;i<threadTypes.size();i++) {
			ThreadType threadType = threadTypes.get(i);
			// 去掉不能用于商品的分类
			if (threadType.getName().equals("活动")||threadType.getName().equals("全部")||threadType.getName().equals("公告")){
				threadTypes.remove(i);
				i--;
			}
		}

		// The type popup's adapter reads threadTypes, so it is built only after the list has been
		// chosen and filtered.
		initTypePopupWindowView();
	}
	/**
	 * 初始化成色选择菜单
	 */
	private void initFinenessPopupWindowView() {
		View layoutpopmenu = LayoutInflater.from(context).inflate(R.layout.wrapwidthmenu,
				null);
		WrapWidthListView lv_popmenu = (WrapWidthListView) layoutpopmenu.findViewById(R.id.lv_popmenu);
		final List<String> data = new ArrayList<String>();
		data.addAll(Arrays.asList(Define.FINENESS));
		final FinenessListviewAdapter popmenuadapter = new FinenessListviewAdapter(context, data);
		lv_popmenu.setAdapter(popmenuadapter); 
		lv_popmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    String select = (String) popmenuadapter.getItem(position);
				fineness_id = position;				
				tv_fineness.setText(select);
				tv_fineness.setTextColor(Color.rgb(0x40, 0x40, 0x40));
				popupwindowFineness.dismiss();
			}
		});

		popupwindowFineness = new PopupWindow(layoutpopmenu,
				 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupwindowFineness.setFocusable(true); 
		popupwindowFineness.setOutsideTouchable(true);//点餐钮外面能取消下拉菜单
		popupwindowFineness.update();
		popupwindowFineness.setBackgroundDrawable(new BitmapDrawable());
		// 自定义view添加触摸事件
		layoutpopmenu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindowFineness != null && popupwindowFineness.isShowing()) {
					popupwindowFineness.dismiss();
				}
				return false;
			}
		});

	}
	/**
	 * 初始化商品分类menu
	 */
	private void initTypePopupWindowView() {
		View layoutpopmenu = LayoutInflater.from(context).inflate(R.layout.wrapwidthmenu,
				null);
		WrapWidthListView  lv_popmenu = (WrapWidthListView ) layoutpopmenu.findViewById(R.id.lv_popmenu);
		lv_popmenu.setAdapter(new SelectedTypeListViewAdapter());
		lv_popmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			  
				// Position indexes threadTypes directly, because SelectedTypeListViewAdapter
				// builds its rows from the same list. The size check stops an empty list from
				// being indexed.
				if(threadTypes.size() > 0) {
					ThreadType threadtype = threadTypes.get(position);
					String tyname = threadtype.getName();
					tv_type.setText(tyname);
					tv_type.setTextColor(Color.rgb(0x40, 0x40, 0x40));
					// The label shows the category name, while commodityType keeps its type id for
					// the draft and for highlighting.
					commodityType = threadtype.getTypeId();
					
					popupwindowType.dismiss();
				}
			}
		});

		popupwindowType = new PopupWindow(layoutpopmenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupwindowType.setFocusable(true);
		popupwindowType.setOutsideTouchable(true);//点餐钮外面能取消下拉菜单
		popupwindowType.update();
		popupwindowType.setBackgroundDrawable(new BitmapDrawable());
		// 自定义view添加触摸事件
		layoutpopmenu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindowType != null && popupwindowType.isShowing()) {
					popupwindowType.dismiss();
				}
				return false;
			}
		});
	}
	/**
	 * The listeners below read ll_emoji and iv_emoji when they fire, not when they are registered.
	 * Those fields are assigned further down in this method, which finishes before any click can
	 * arrive.
	 */
	private void initView() {
		initFinenessPopupWindowView();
		et_name = (EditText)findViewById(R.id.et_name);
		et_name.requestFocus();
		et_name.requestFocusFromTouch();

		et_count = (EditText)findViewById(R.id.et_count);
		et_postage = (EditText)findViewById(R.id.et_postage);
		et_contact = (EditText)findViewById(R.id.et_contact);
		et_price = (EditText)findViewById(R.id.et_price);
		et_link = (EditText)findViewById(R.id.et_link);

		et_title = (EditText) findViewById(R.id.et_title);
		//点击标签时,关闭表情菜单
		et_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ll_emoji.getVisibility() == View.VISIBLE) {
		    		ll_emoji.setVisibility(View.GONE);
		    		iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
		    	}
			}
		});

	    et_content = (FITEditText)findViewById(R.id.mContentEditText);
		//点击内容时,关闭表情菜单
		et_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ll_emoji.getVisibility() == View.VISIBLE) {
		    		ll_emoji.setVisibility(View.GONE);
		    		iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
		    	}
			}
		});
		// 内容失去焦点, 则隐藏表情菜单
		et_content.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the emoji panel whenever the description field loses focus, whatever takes
				// the focus next.
				if(!hasFocus) {
					ll_emoji.setVisibility(View.GONE);
		    		iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}
			}
		});
	
		// The same id is looked up again below, so both assignments give the same ImageView.
		iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
		//所在地,默认无
		ImageView iv_address = (ImageView) findViewById(R.id.iv_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_fineness = (TextView) findViewById(R.id.tv_fineness);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Hides the keyboard using this view's window token before the type menu
					// toggles, so the menu is not covered.
					InputMethodManager imm = (InputMethodManager) context
						   .getSystemService(Context.INPUT_METHOD_SERVICE);
						  imm.hideSoftInputFromWindow(getWindowToken(), 0);
			   //关闭键盘
				toggleTypeMenu();
			}
		});

		//初始化listview
		hz_list = (HorizontalListView2) findViewById(R.id.hz_list);
		hz_list.setAdapter(mAdapter);
		// Tapping a thumbnail opens the image manager at that index. It uses request code 1000, so
		// its result goes through the same diff as the picker.
		hz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImageManageActivity.class);
				intent.putExtra("imagelist", images);
				intent.putExtra("index", position);
				((Activity) context).startActivityForResult(intent, 1000);
			}

		});
		ll_fineness = (LinearLayout) findViewById(R.id.ll_fineness);
		ll_fineness.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				   // Toggles the condition menu, hides the keyboard now, and closes the emoji
				   // panel 100 ms later, restoring the smiley icon.
				   toggleFinenessMenu();//点击切换下拉菜单显示和隐藏
				   postDelayed(new Runnable() {
						@Override
						public void run() {
						   if(ll_emoji.getVisibility() == View.VISIBLE) {
							 ll_emoji.setVisibility(View.GONE);
						     iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
					       }
						               
						 }
					  }, 100);
				     InputMethodManager imm = (InputMethodManager) context
					   .getSystemService(Context.INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(getWindowToken(), 0);
			   //关闭键盘
			}
		});
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        iv_emoji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the panel hides the keyboard first. After 100 ms it focuses the
				// description and shows the panel, and the icon switches to a keyboard glyph.
				// Closing the panel hides it at once, then after 100 ms requests the keyboard for
				// the description and title, and the icon switches back to the smiley.
				if (ll_emoji.getVisibility() != View.VISIBLE) {
					// 关闭键盘
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					postDelayed(new Runnable() {
						public void run() {
							et_content.requestFocus();
							et_content.setFocusable(true);
							ll_emoji.setVisibility(View.VISIBLE);
						  }
					  }, 100);
					  iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);

				} else {
					ll_emoji.setVisibility(View.GONE);
					postDelayed(new Runnable() {
						public void run() {
							ll_emoji.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(et_content, 0);
							imm.showSoftInput(et_title, 0);
						}
					}, 100);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}
			}
		});
        
		EmojiKeyboard emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);
		emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {

			@Override
			public void click(String code) {
				// "deleteEmoji" is a reserved code that removes an emoji from the description.
				// Every other code is inserted into the description as an emoji.
				if (code.equals("deleteEmoji"))
					EmojiUtil.deleteEmoji(et_content);
				else
					//自定义输入表情
					EmojiUtil.insertEmoji(et_content,code);
			}
		});

		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chosePhotos();	
			}
		}); 
		
		//选择所在地
		tv_address.setOnClickListener(new OnClickListener() {
		
			public void onClick(View v) {
					Intent intent = new Intent(context, ChoseCityActivity.class);
					((Activity) context).startActivityForResult(intent, 500);
			}
		});
		
		//选择所在地
		iv_address.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
					Intent intent = new Intent(context, ChoseCityActivity.class);
					((Activity) context). startActivityForResult(intent, 500);
			}
		});
	}

	/**
	 * Order matters. initView creates the widgets and the fineness popup. initData picks
	 * threadTypes and builds the type popup. loadFromDraft then fills the widgets and matches the
	 * saved category against threadTypes.
	 */
	private void initialize() {
		initView();
		initData();
		loadFromDraft();
	}
	
	/**
	 * When DraftDao has no stored draft, the new one gets fid "46" and type id "0". It is then
	 * synced from the still-empty form, which gives it a timestamp id if it has none and a
	 * baseline that makes hasChange start out false. The draft's images are then copied in and an
	 * upload task is queued for each one.
	 */
	private void loadFromDraft() {
		Draft draftQuery = DraftDao.query(draft.getDraftId());
		if (draftQuery != null) {
			draft = draftQuery;
		} else {
			draft.setFid("46");
			draft.setTypeId("0");

			syncDataToDraft();
		}
		
		images.addAll(draft.getImageList());
		TaskManager.addTasks(TaskManager.pathsToTasks(images, draft.getFid()));
		
		et_title.setText(draft.getTitle());	
		// The stored description is turned into spannable text by EmojiParser before it is shown.
		SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(
				draft.getContent(), 25, 25);
			
		et_content.setText(ssb);
		
		//商品分类
		 for(ThreadType threadType : threadTypes) {
			if(TextUtils.equals(threadType.getTypeId(),draft.getExtraMap().get("commodity_type"))) {
				commodityType = draft.getExtraMap().get("commodity_type");
				tv_type.setText(threadType.getName());
				tv_type.setTextColor(Color.rgb(0x40, 0x40, 0x40));	
			}	 
		 }
		 
	    //产品名
		if (draft.getExtraMap().containsKey("name")) {
			et_name.setText(draft.getExtraMap().get("name"));
		}
		//价格
		if (draft.getExtraMap().containsKey("price")) {
			et_price.setText(draft.getExtraMap().get("price"));
		}
		//商品数量
		if (draft.getExtraMap().containsKey("amount")) {
			et_count.setText(draft.getExtraMap().get("amount"));
		}
		//商品成色
		if (draft.getExtraMap().containsKey("fineness")) {
			// A value that is not a number falls back to -1. Any parsed number is used directly as
			// an index into Define.FINENESS, so it must be within that array's range.
			try{				
				fineness_id = Integer.valueOf(draft.getExtraMap().get("fineness"));
			} catch(Exception e) {
				fineness_id = -1;
			}
	
			if(fineness_id != -1) {
				tv_fineness.setText(Define.FINENESS[fineness_id]);
				tv_fineness.setTextColor(Color.rgb(0x40, 0x40, 0x40));
			}
		}
		//所在地
		if (draft.getExtraMap().containsKey("address")) {
			tv_address.setText(draft.getExtraMap().get("address"));
		}
		//卖家联系方式
		if (draft.getExtraMap().containsKey("contact")) {
			et_contact.setText(draft.getExtraMap().get("contact"));
		}
		//邮费
		if (draft.getExtraMap().containsKey("postage")) {
			et_postage.setText(draft.getExtraMap().get("postage"));
		}
		//链接
		if (draft.getExtraMap().containsKey("link")) {
			et_link.setText(draft.getExtraMap().get("link"));
		}
	}

	/**
	 * Saves the draft with status 2 and broadcasts "update_draft" before queuing the sale. The
	 * image upload tasks are removed and a single SaleTask carrying the draft and gtParams is
	 * added. The Activity then closes.
	 */
	private void sendInBackground() {
		syncDataToDraft();
		draft.setStatus(2);
		DraftDao.createOrUpdate(draft);
		context.sendBroadcast(new Intent("update_draft"));

		TaskManager.removeTasks(TaskManager.pathsToTasks(images, draft.getFid()));
		TaskManager.addTask(new SaleTask(draft, gtParams));

		AndroidUtils.hideSoftInput((Activity) context);
		((Activity) context).finish();
	}

	/**
	 * Timestamps are whole seconds: 12345 ms becomes 12. The id is filled only when empty and
	 * createAt only when it is 0, while modifyAt is updated on every call. The extra map is
	 * replaced by a new one that always holds all nine keys, using empty strings for blank fields.
	 */
	private void syncDataToDraft() {
		draft.setTitle(et_title.getText().toString());
		draft.setContent(et_content.getText().toString());
		draft.setImageList(images);
		long timestamp = System.currentTimeMillis() / 1000;
		if (TextUtils.isEmpty(draft.getDraftId())) {
			draft.setDraftId(String.valueOf(timestamp));
		}
		if (draft.getCreateAt() == 0) {
			draft.setCreateAt(timestamp);
		}
		draft.setModifyAt(timestamp);
		HashMap<String, String> extra = new HashMap<>();//都要赋值,若没有填写内容则也该空字符串
		extra.put("name", et_name.getText().toString());//产品名称
		extra.put("price", et_price.getText().toString());//价格
		extra.put("amount", et_count.getText().toString());//数量
		extra.put("fineness", String.valueOf(fineness_id));//成色
		extra.put("address", tv_address.getText().toString());//所在地
		extra.put("contact", et_contact.getText().toString());//卖家联系方式
		extra.put("postage", et_postage.getText().toString());//邮费	
		extra.put("commodity_type", commodityType);//商品分类
		extra.put("link", et_link.getText().toString());//商品链接
		draft.setExtraMap(extra);
	}
	
	/**
	 * 打开或关闭成色菜单
	 */
	@SuppressLint("NewApi")
	private void toggleFinenessMenu() {
		if (popupwindowFineness != null) {
			if (popupwindowFineness.isShowing()) {
				popupwindowFineness.dismiss();
			} else {

				if (Build.VERSION.SDK_INT >= 19) {
					popupwindowFineness.showAsDropDown(ll_fineness, -100, 0, Gravity.BOTTOM);
				} else {
					popupwindowFineness.showAsDropDown(ll_fineness);
				}
			}
		}
	}

	/**
	 * 打开或关闭类型菜单
	 */
	@SuppressLint("NewApi")
	private void toggleTypeMenu() {
		if (popupwindowType != null) {
			if (popupwindowType.isShowing()) {
				popupwindowType.dismiss();
			} else {

				if (Build.VERSION.SDK_INT >= 19) {
					popupwindowType.showAsDropDown(tv_type, -50, 0, Gravity.BOTTOM);
				} else {
					popupwindowType.showAsDropDown(tv_type);
				}
			}
		}
	}

	/**
	 * Initialized with the fields, before the constructor body runs, so initView can attach it to
	 * hz_list. getItem returns null, so click handlers work from position. Recycled views get
	 * setCover on both branches, so only position 0 ever shows as the cover.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

			@Override
			public int getViewTypeCount() {
				return 2;
			}


			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new PhotoShuaiItem(context);
				}
				((PhotoShuaiItem) convertView).setImage(images.get(position));
				if (position == 0) {
					((PhotoShuaiItem) convertView).setCover(true);
				} else {
					((PhotoShuaiItem) convertView).setCover(false);
				}
				return convertView;
			}
	};

	/**
	 * A non-static inner class, so it reads the outer threadTypes and commodityType directly. A
	 * row is highlighted when its type id equals the current commodityType.
	 */
	class ThreadTypeItem extends LinearLayout {
		ImageView iv_icon;
		TextView tv_name;
		
		public ThreadTypeItem(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.threadtype_item, null);
			addView(view);
			iv_icon = (ImageView) findViewById(R.id.iv_icon);
			tv_name = (TextView) findViewById(R.id.tv_name);
		}
		
		/**
		 * The same index is used in CATEGORYNORMAL and CATEGORYHIGH, so the two arrays must list
		 * the categories in the same order.
		 */
		public void setImage(String name, int position) {
			int icon_index = Define.getCategroyIndex(name);
			int icon_res = Define.CATEGORYNORMAL[icon_index];
			if(TextUtils.equals(threadTypes.get(position).getTypeId(), commodityType)) {
				icon_res = Define.CATEGORYHIGH[icon_index];
			}
			iv_icon.setImageResource(icon_res);
		}
		
		public void setName(String name, int position) {
			if(TextUtils.equals(threadTypes.get(position).getTypeId(), commodityType)) {
				// The selected row uses blue rgb(70, 157, 230), and every other row uses the
				// 0x404040 grey used elsewhere for chosen values.
				tv_name.setTextColor(Color.rgb(70, 157, 230));

			} else {
				tv_name.setTextColor(Color.rgb(0x40, 0x40, 0x40));	
			}
			tv_name.setText(name);
		}
	}
	
	/**
	 * Rows come from threadTypes. Reused rows have both icon and name set again, so the highlight
	 * follows commodityType each time a row is drawn.
	 */
	private class SelectedTypeListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return threadTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = new ThreadTypeItem(context);
			}			
			((ThreadTypeItem)convertView).setImage(threadTypes.get(position).getName(), position);
			((ThreadTypeItem)convertView).setName(threadTypes.get(position).getName(), position);		
			return convertView;
		}
	}
}
