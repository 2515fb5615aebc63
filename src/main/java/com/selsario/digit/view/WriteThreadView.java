/*
 * Implements a forum-thread compose screen as a LinearLayout inside an Activity, with a title,
 * emoji-capable content, up to nine attached images, a required cover image and a category picked
 * from a two-column list. The chosen images, cover and category live in view fields and are copied
 * into a Draft by syncDataToDraft, which runs before the draft is saved on a confirmed back press
 * or on send. The host Activity has to forward onActivityResult, onKeyDown and onDestroy to this
 * view. Sending runs network and completeness checks, asks the server whether a GT step is needed,
 * then saves the draft with status 2, swaps the per-image tasks for one ArticleTask and finishes
 * the Activity.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ImageManageActivity;
import com.selsario.digit.adapter.PhotoItem;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.FITEditText;
import com.selsario.digit.component.HorizontalListView2;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.component.WriteThread_Types_Item;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.module.postman.ArticleTask;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 发布论坛主题页面
 */
public class WriteThreadView extends LinearLayout implements GT.Callback {

	/**
	 * Request codes for the two MediaChoseActivity launches, with REQUEST_COVER equal to 1001;
	 * tapping an attached thumbnail also reuses REQUEST_IMAGE, so that result goes through the
	 * same image branch of onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 1000;
	private static final int REQUEST_COVER = REQUEST_IMAGE + 1;

	private ProgressDialog	progressDialog;
	private LinearLayout	ll_category_container;
	private EmojiKeyboard	emoji_keyboard;
	private ThreadType		category;
	private TextView		tv_chanel;
	private ImageView		iv_chanel;
	private Context			context;
	private LinearLayout	ll_emoji;
	private ImageView		iv_emoji;
	private EditText		et_title;
	private FITEditText		mContentEditText;
	private GT				gt;
	private HashMap<String, String>	gtParams;
	private CategoryAdapter	categoryAdapter;
	private RoundedImageView ivChosenPic;
	private LinearLayout llNoCover;
	private TextView tvCover;
	/**
	 * Holds the Rx subscription from checkNeedGT so onDestroy can unsubscribe it and no callback
	 * touches views after the screen closes.
	 */
	private CompositeSubscription	subscriptions		= new CompositeSubscription();
	private HorizontalListView2		listview;
	/**
	 * Starts as a blank Draft, may get an id and fid from the intent, and is replaced by the
	 * stored record in loadFromDraft when one exists.
	 */
	private Draft					draft				= new Draft();

	/**
	 * Ordered local paths of the attached images; while the screen is open each path is kept
	 * registered with TaskManager under the draft's fid.
	 */
	private ArrayList<String>		images				= new ArrayList<>();
	/**
	 * Empty string means no cover; isComplete refuses to send while it is empty.
	 */
	private String					cover				= "";

	/**
	 * Feeds the horizontal thumbnail strip from images; getItem and getItemId are placeholders
	 * because clicks are resolved by position.
	 */
	private BaseAdapter				attachmentAdapter	= new BaseAdapter() {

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
																// Reuses a recycled PhotoItem when given one, so
																// every row view is a PhotoItem.
																if(convertView == null) {
																	convertView = new PhotoItem(context);
																}
																((PhotoItem) convertView).setImage(images.get(position));
																return convertView;
															}
														};

	/**
	 * The draft keeps the Draft defaults for id and fid; loadFromDraft then looks it up and, if
	 * nothing is found, syncDataToDraft fills the id with the current epoch seconds.
	 */
	public WriteThreadView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.writethread, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	public WriteThreadView(Context context, Intent intent) {
		super(context);
		this.context = context;
		Bundle extras = intent.getExtras();
		if(extras != null) {
			// Without an "aid" extra the id is the current time in seconds, e.g. 1234567890123 ms
			// gives "1234567890".
			draft.setDraftId(extras.getString("aid", String.valueOf(System.currentTimeMillis() / 1000)));
			draft.setFid(extras.getString("fid", ""));
		}
		// Inflation and initialize must come after the extras are read, since CategoryAdapter
		// loads categories from draft.getFid() and loadFromDraft queries by draft id.
		addView(LayoutInflater.from(context).inflate(R.layout.writethread, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * Hides the keyboard, then finishes straight away if nothing differs from the draft; otherwise
	 * asks whether to save, where yes syncs, stores and broadcasts "update_draft" before finishing
	 * and no finishes without saving.
	 */
	public void confirmBack() {
		AndroidUtils.hideSoftInput((Activity) context);
		if(hasChange()) {
			new AlertDialog.Builder(context).setMessage("是否保存到草稿箱 ").setTitle(context.getString(R.string.app_name)).setPositiveButton("是", new DialogInterface.OnClickListener() {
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
		} else ((Activity) context).finish();
	}

	/**
	 * Does nothing beyond a toast when offline; isComplete shows its own toast for the first
	 * missing field, so only a complete form reaches checkNeedGT.
	 */
	public void doSend() {
		if(DigitApp.getInstance().isConnectNet()) {
			if(isComplete()) {
				checkNeedGT();
			}
		} else Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves images and cover untouched; only the content
		// focus request below still runs.
		if(resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE) {
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
					ArrayList<String> result = data.getStringArrayListExtra("data");
					ArrayList<String> toAdd = new ArrayList<>(), toDelete = new ArrayList<>();
					if(result != null) {
						// Diffs the old and new lists so only changed paths touch TaskManager,
						// e.g. images [a, b] and result [b, c] give toAdd [c] and toDelete [a],
						// then images becomes [b, c] in the result's order.
						for(String path : result) if( !images.contains(path)) toAdd.add(path);
						for(String path : images) if( !result.contains(path)) toDelete.add(path);
						TaskManager.removeTasks(TaskManager.pathsToTasks(toDelete, draft.getFid()));
						TaskManager.addTasks(TaskManager.pathsToTasks(toAdd, draft.getFid()));
						images.clear();
						images.addAll(result);
					} else {
						TaskManager.removeTasks(TaskManager.pathsToTasks(images, draft.getFid()));
						images.clear();
					}
					attachmentAdapter.notifyDataSetChanged();
					listview.setVisibility(images.isEmpty() ? GONE : VISIBLE);
				}
			} else if (requestCode == REQUEST_COVER) {
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
					ArrayList<String> result = data.getStringArrayListExtra("data");
					// Only the first returned path becomes the cover; an empty or null list clears
					// it, and updateCover redraws either way.
					if (result != null && !result.isEmpty()) {
						cover = result.get(0);
						updateCover();
					} else {
						cover = "";
						updateCover();
					}
				}
			}
		}
		// Returns focus to the content field after both pickers, whatever the result.
		mContentEditText.requestFocus();
	}

	/**
	 * Stores the recent-emoji history, stops the pending server check and dismisses its progress
	 * dialog so it is not left attached to a closing window.
	 */
	public void onDestroy() {
		if (emoji_keyboard != null)
			emoji_keyboard.saveHistoryEmoji();
		subscriptions.unsubscribe();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Consumes only back-key presses, sending them to confirmBack; all other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmBack();
			result = true;
		}
		return result;
	}

	/**
	 * Stores the parameters handed back by GT for sendInBackground to pass to ArticleTask; when no
	 * GT step runs, gtParams stays null.
	 */
	@Override
	public void onSuccess(HashMap<String, String> params) {
		gtParams = params;
		sendInBackground();
	}

	@Override
	public void onFail(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, "验证已取消", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the server check on the io scheduler and handles it on the main thread, showing an
	 * indeterminate progress dialog at subscription. A true result starts GT with this view as its
	 * callback, false sends right away; an error dismisses the dialog and is then treated like
	 * true.
	 */
	private void checkNeedGT() {
		Subscription subscribe = ApiCaller.checkNeedGTObservable(DigitApp.getInstance().getAppSettings().uid)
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
				})
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onCompleted() {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}

					@Override
					public void onError(Throwable e) {
						onCompleted();
						onNext(true);
					}

					@Override
					public void onNext(Boolean result) {
						if (result) {
							gt = new GT(context).start(WriteThreadView.this);
						} else sendInBackground();
					}
				});
		subscriptions.add(subscribe);
	}

	/**
	 * Opens the picker with chose_mode 1, at most nine items and the current list under "data";
	 * the chosen paths come back to onActivityResult under REQUEST_IMAGE.
	 */
	private void chosePhotos() {
		Intent intent = new Intent(context, MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);
		intent.putExtra("max_chose_count", 9);
		intent.putExtra("data", images);
		((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * Same picker capped at one item, given a one-element list holding the current cover or an
	 * empty list when none is set.
	 */
	private void choseCover() {
		ArrayList<String> coverList = new ArrayList<>();
		if (!TextUtils.isEmpty(cover)) coverList.add(cover);
		Intent intent = new Intent(context, MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);
		intent.putExtra("max_chose_count", 1);
		intent.putExtra("data", coverList);
		((Activity) context).startActivityForResult(intent, REQUEST_COVER);
	}

	/**
	 * Shows the chosen cover or the empty-cover placeholder; Glide skips both the disk and memory
	 * caches, so the path is decoded afresh each time.
	 */
	private void updateCover() {
		if (!TextUtils.isEmpty(cover)) {
			llNoCover.setVisibility(View.GONE);
			ivChosenPic.setVisibility(View.VISIBLE);
			tvCover.setVisibility(View.VISIBLE);
			Glide.with(context)
					.asBitmap()
					.load(cover)
					.centerCrop()
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.into(ivChosenPic);
		} else {
			llNoCover.setVisibility(View.VISIBLE);
			ivChosenPic.setVisibility(View.GONE);
			tvCover.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear search by type id over the adapter's list; returns null when no type matches.
	 */
	private ThreadType getCategoryById(String id) {
		for (ThreadType type : categoryAdapter.getThreadTypes()) {
			if (TextUtils.equals(id, type.getTypeId()))
				return type;
		}
		return null;
	}

	/**
	 * Compares the form with the draft's last synced state: title, content, image count and order,
	 * cover and category. Images in a new order return true early, e.g. [a, b] against [b, a]. A
	 * null category counts as unchanged, and a brand-new screen matches because loadFromDraft
	 * already synced its empty fields.
	 */
	private boolean hasChange() {
		boolean unchanged = StringUtil.isStringsEquals(et_title.getText().toString(), draft.getTitle()) &&
				StringUtil.isStringsEquals(mContentEditText.getText().toString(), draft.getContent());
		ArrayList<String> imageList = draft.getImageList();
		unchanged = unchanged && (images.size() == imageList.size());
		if (unchanged) {
			for (int i = 0; i < images.size(); i++) {
				if (!images.get(i).equals(imageList.get(i))) {
					return true;
				}
			}
		}
		unchanged = unchanged && TextUtils.equals(draft.getExtraMap().get("cover"), cover);
		// Only a selected category is compared, against the id syncDataToDraft stored, which is
		// "-1" when none was chosen.
		unchanged = unchanged && (category == null || TextUtils.equals(draft.getExtraMap().get("category_id"), category.getTypeId()));
		return !unchanged;
	}

	private void initViews() {
		mContentEditText = (FITEditText) findViewById(R.id.mContentEditText);
		iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
		ivChosenPic = (RoundedImageView) findViewById(R.id.iv_chosen_pic);
		llNoCover = (LinearLayout) findViewById(R.id.ll_no_cover);
		ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
		et_title = (EditText) findViewById(R.id.et_title);
		tv_chanel = (TextView) findViewById(R.id.tv_chanel);
		tvCover = (TextView) findViewById(R.id.tv_cover);
		// Tapping either text field closes the emoji panel and restores the emoji icon so the soft
		// keyboard can take its place.
		et_title.clearFocus();
		et_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_emoji.getVisibility() == View.VISIBLE) {
					ll_emoji.setVisibility(View.GONE);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}
			}
		});
		mContentEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_emoji.getVisibility() == View.VISIBLE) {
					ll_emoji.setVisibility(View.GONE);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}

			}
		});
		// Losing content focus closes the emoji panel, since emoji are only inserted into
		// mContentEditText.
		mContentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ll_emoji.setVisibility(View.GONE);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}
			}
		});
		// 展开表情
		iv_emoji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening hides the soft keyboard first and shows the panel 100 ms later, so both
				// do not share the screen; closing hides the panel and asks for the soft keyboard
				// after the same delay.
				if (ll_emoji.getVisibility() != View.VISIBLE) {
					// 打开
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							mContentEditText.requestFocus();
							mContentEditText.setFocusable(true);
							ll_emoji.setVisibility(View.VISIBLE);
						}
					}, 100);
					iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
				} else {
					ll_emoji.setVisibility(View.GONE);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							// 关闭
							ll_emoji.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(mContentEditText, 0);
							imm.showSoftInput(et_title, 0);
						}
					}, 100);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}

			}
		});
		// 增加图片
		ImageView iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chosePhotos();
			}
		});
		// 增加分类
		ll_category_container = (LinearLayout) this.findViewById(R.id.ll_category_container);

		// Tapping the backdrop hides the chooser as INVISIBLE rather than GONE; both fail the
		// VISIBLE checks below, so the next tap still reopens it.
		ll_category_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_category_container.setVisibility(View.INVISIBLE);
			}
		});
		final ListView lv_category = (ListView) findViewById(R.id.lv_category);
		lv_category.setAdapter(categoryAdapter = new CategoryAdapter());
		lv_category.setFadingEdgeLength(0);
		lv_category.setScrollbarFadingEnabled(true);
		lv_category.setSmoothScrollbarEnabled(true);
		lv_category.setVerticalScrollBarEnabled(true);
		lv_category.setScrollingCacheEnabled(false);
		lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);
		emoji_keyboard = (EmojiKeyboard) this.findViewById(R.id.emoji_keyboard);
		// The keyboard sends the marker "deleteEmoji" for backspace; any other string is inserted
		// into the content field.
		emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
			@Override
			public void click(String str) {
				if (str.equals("deleteEmoji")) {
					EmojiUtil.deleteEmoji(mContentEditText);
				} else {
					EmojiUtil.insertEmoji(mContentEditText, str);
				}
			}
		});
		iv_chanel = (ImageView) this.findViewById(R.id.iv_chanel);
		// The icon and the label below act as the same toggle with a 300 ms delay; opening also
		// closes the emoji panel and the soft keyboard so the list is not covered.
		iv_chanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_category_container.getVisibility() != View.VISIBLE) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_category_container.setVisibility(View.VISIBLE);
							ll_emoji.setVisibility(View.GONE);
							iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindowToken(), 0);

						}
					}, 300);

				} else {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_category_container.setVisibility(View.GONE);
						}
					}, 300);
				}
			}
		});

		tv_chanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_category_container.getVisibility() != View.VISIBLE) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_category_container.setVisibility(View.VISIBLE);
							ll_emoji.setVisibility(View.GONE);
							iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindowToken(), 0);

						}
					}, 300);

				} else {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_category_container.setVisibility(View.GONE);
						}
					}, 300);
				}
			}
		});

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		et_title.addTextChangedListener(watcher);
		mContentEditText.addTextChangedListener(watcher);

		// Estimates the soft-keyboard height on every layout pass and closes the emoji panel when
		// the keyboard is up. For example, root height 1920, visible frame 72 to 1100 and a 72 px
		// status bar give 1920 - 1028 - 72 = 820, above 1920 / 3 = 640, so the keyboard counts as
		// shown.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				getWindowVisibleDisplayFrame(r);
				int screenHeight = getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - (r.bottom - r.top);
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					keypadHeight -= getResources().getDimensionPixelSize(resourceId);
				}
				boolean isKeyboardShown = keypadHeight > screenHeight / 3;
				Log.d("Keyboard Size", "Size: " + keypadHeight + "visible: " + isKeyboardShown);
				if (isKeyboardShown && ll_emoji.getVisibility() == View.VISIBLE) {
					findViewById(R.id.ll_emoji).setVisibility(View.GONE);
				}
			}
		});
		listview = (HorizontalListView2) findViewById(R.id.hz_list);
		listview.setAdapter(attachmentAdapter);
		// Tapping a thumbnail opens ImageManageActivity with the list and tapped index under
		// REQUEST_IMAGE, so its returned list goes through the same diff as the picker.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImageManageActivity.class);
				intent.putExtra("imagelist", images);
				intent.putExtra("index", position);
				((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		// The cover area is made visible here and opens the single-image cover picker.
		RelativeLayout rlCover = (RelativeLayout) findViewById(R.id.rl_cover);
		rlCover.setVisibility(VISIBLE);
		rlCover.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				choseCover();
			}
		});
	}

	/**
	 * initViews must run first because loadFromDraft needs categoryAdapter, the text fields and
	 * the thumbnail list it creates.
	 */
	private void initialize() {
		initViews();
		loadFromDraft();
	}

	/**
	 * Checks title, content, category and cover in that order, toasting only the first missing
	 * one; a missing category also opens the category list. Returns true only when all four are
	 * set.
	 */
	private boolean isComplete() {
		if (et_title.getText().toString().equals(""))
			Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
		else if (mContentEditText.getText().toString().equals(""))
			Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
		else if (category == null) {
			Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show();
			showCategoryMenu();
		} else if (TextUtils.isEmpty(cover)) {
			Toast.makeText(context, "请选择封面图", Toast.LENGTH_SHORT).show();
		} else return true;
		return false;
	}

	/**
	 * With no stored draft, sets type id "0" and syncs the empty form so hasChange has a baseline,
	 * without writing to the database. Otherwise it adopts the stored draft and restores its text,
	 * category, images and cover.
	 */
	private void loadFromDraft() {
		Draft draftQuery = DraftDao.query(draft.getDraftId());
		if (draftQuery == null) {
			draft.setTypeId("0");
			syncDataToDraft();
		} else {
			draft = draftQuery;
			// Content is converted back through EmojiParser so stored emoji codes show as images;
			// title is set as plain text.
			mContentEditText.setText(EmojiParser.revisesEmotionToSSBuilder(draft.getContent(), 25 , 25));
			et_title.setText(draft.getTitle());
			// A restored draft opens with the category list closed; a category id that no longer
			// matches any type leaves category null and the label unchanged.
			ll_category_container.setVisibility(View.GONE);
			category = getCategoryById(draft.getExtraMap().get("category_id"));
			if (category != null) {
				int index = Define.getCategroyIndex(category.getName());
				iv_chanel.setImageResource(Define.CATEGORYHIGH[index]);
				tv_chanel.setText(category.getName());
				tv_chanel.setTextColor(Color.rgb(70, 157, 230));
				categoryAdapter.setCurrentCategory(category);
			}
			// Restored images are registered with TaskManager again so their tasks exist just as
			// for freshly picked images.
			images.addAll(draft.getImageList());
			TaskManager.addTasks(TaskManager.pathsToTasks(images, draft.getFid()));
			attachmentAdapter.notifyDataSetChanged();
			listview.setVisibility(images.isEmpty() ? GONE : VISIBLE);
			// The cover may be null if the draft's extra map has no entry; updateCover uses
			// TextUtils.isEmpty, which treats null like empty.
			cover = draft.getExtraMap().get("cover");
			updateCover();
		}
	}

	/**
	 * Syncs and saves the draft with status 2 and broadcasts "update_draft". It then drops the
	 * per-image tasks and queues one ArticleTask with the draft and gtParams, which is null when
	 * no GT step ran, before hiding the keyboard and finishing.
	 */
	private void sendInBackground() {
		syncDataToDraft();
		draft.setStatus(2);
		DraftDao.createOrUpdate(draft);
		context.sendBroadcast(new Intent("update_draft"));
		TaskManager.removeTasks(TaskManager.pathsToTasks(images, draft.getFid()));
		TaskManager.addTask(new ArticleTask(draft, gtParams));
		AndroidUtils.hideSoftInput((Activity) context);
		((Activity) context).finish();
	}

	/**
	 * Only opens the list, using the same 300 ms delay and side effects as the category toggles.
	 */
	private void showCategoryMenu() {
		if (ll_category_container.getVisibility() != View.VISIBLE) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_category_container.setVisibility(View.VISIBLE);
					ll_emoji.setVisibility(View.GONE);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
					AndroidUtils.hideSoftInput((Activity) context);
				}
			}, 300);
		}
	}

	/**
	 * Copies the form into the draft; an unchosen category is stored as "-1" and the image list is
	 * copied, so later edits to images do not alter the draft.
	 */
	private void syncDataToDraft() {
		HashMap<String, String> extraMap = draft.getExtraMap();
		if (category == null) extraMap.put("category_id", "-1");
		else extraMap.put("category_id", category.getTypeId());
		extraMap.put("cover", cover);
		draft.setExtraMap(extraMap);
		draft.setTitle(et_title.getText().toString());
		draft.setContent(mContentEditText.getText().toString());
		draft.setImageList(new ArrayList<>(images));
		// Timestamps are epoch seconds; the id is filled only when empty, createAt is set once
		// while it is 0, and modifyAt is updated on every sync.
		long time = System.currentTimeMillis() / 1000;
		if (TextUtils.isEmpty(draft.getDraftId())) draft.setDraftId(String.valueOf(time));
		if (draft.getCreateAt() == 0) draft.setCreateAt(time);
		draft.setModifyAt(time);
	}

	/**
	 * Lists thread types two per row; selectedType is an index into threadTypes, with -1 meaning
	 * nothing is highlighted.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private ArrayList<ThreadType> threadTypes;
		int selectedType = -1;

		CategoryAdapter() {
			loadCategoryData();
		}

		public ArrayList<ThreadType> getThreadTypes() {
			return threadTypes;
		}

		/**
		 * Highlights the entry whose type id matches; if several match, the last one stays
		 * selected.
		 */
		public void setCurrentCategory(ThreadType currentCategory) {
			for (int i = 0; i < getThreadTypes().size(); i++) {
				if (TextUtils.equals(getThreadTypes().get(i).getTypeId(), currentCategory.getTypeId())) {
					selectedType = i;
					notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Looks up the forum by the draft's fid, falling back to an empty Forum when none is
		 * found. It fetches its thread types and drops three reserved names; if none remain, a
		 * placeholder with type id "0" is added and set as the outer category, so isComplete does
		 * not block on category.
		 */
		private void loadCategoryData() {
			ArrayList<Forum> list = LogicControl.getForumWithId(draft.getFid());
			Forum forum = (list == null || list.isEmpty()) ? new Forum() : list.get(0);
			threadTypes = LogicControl.getThreadTypeWithFid(forum.getFid());
			if (threadTypes == null) 
				threadTypes = new ArrayList<>();
			for(int i = 0; i < threadTypes.size(); i ++) {
				ThreadType threadType = threadTypes.get(i);
				if(threadType.getName().equals("活动") || threadType.getName().equals("全部") 
						|| threadType.getName().equals("公告") ) {
					// Stepping i back after a removal keeps the element that slides into slot i
					// from being skipped.
					threadTypes.remove(i);
					i--;
				}
			}
			if (threadTypes.isEmpty()) {
				ThreadType threadType = new ThreadType();
				threadType.setName("无分类");
				threadType.setTypeId("0");
				threadTypes.add(threadType);
				category = threadType;
			}
			
			ThreadType.getReOrderThreadTypes(threadTypes);

		}

		@Override
		public int getCount() {
			// Rows are the type count divided by two, rounded up, e.g. 5 types give 2 + 1 = 3
			// rows.
			int i = threadTypes.size() / 2;
			return i + (threadTypes.size() % 2 == 0 ? 0 : 1);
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
			// Row n shows types 2n and 2n + 1, e.g. row 2 shows indices 4 and 5; with an odd count
			// the last row has only the first slot.
			int poi1 = position * 2;
			int poi2 = position * 2 + 1;
			ThreadType threadType1 = threadTypes.get(poi1);

			WriteThread_Types_Item ll = new WriteThread_Types_Item(context);
			int index1 = Define.getCategroyIndex(threadType1.getName());

			int nor_res1 = Define.CATEGORYNORMAL[index1];
			ll.setSelectedItem1(false);
			if (selectedType == poi1 ) {
				nor_res1 = Define.CATEGORYHIGH[index1];
				ll.setSelectedItem1(true);
			}
			// The second slot is drawn only when it exists; otherwise setIcon gets -1 and an empty
			// name for it.
			if (poi2 < threadTypes.size()) {// 两个
				ThreadType threadType2 = threadTypes.get(poi2);
				int index2 = Define.getCategroyIndex(threadType2.getName());
				int nor_res2 = Define.CATEGORYNORMAL[index2];
				
				ll.setSelectedItem2(false);
				if (selectedType == poi2) {
					ll.setSelectedItem2(true);
					nor_res2 = Define.CATEGORYHIGH[index2];
				}
				ll.setIcon(nor_res1, threadType1.getName(), poi1, nor_res2, threadType2.getName(), poi2);
			} else {
				ll.setIcon(Define.CATEGORYNORMAL[index1], threadType1.getName(), poi1, -1, "", -1);
			}

			// The last row hides its separator line.
			if (position == getCount() - 1) {
				ll.setSeparationLineVisible(false);
			} else {
				ll.setSeparationLineVisible(true);
			}
			ll.setCallback(new WriteThread_Types_Item.WriteThread_Types_ItemCallback() {

				@Override
				public void OnItemClick(int pos) {
					// 选择
					if (pos < threadTypes.size()) {
						selectedType = pos;

						categoryAdapter.notifyDataSetChanged();
						postDelayed(new Runnable() {
							@Override
							public void run() {
								ll_category_container.setVisibility(View.GONE);
								ThreadType c = threadTypes.get(selectedType);
								category = c;
								int index = Define.getCategroyIndex(c.getName());
								iv_chanel.setImageResource(Define.CATEGORYHIGH[index]);
								tv_chanel.setText(c.getName());
								tv_chanel.setTextColor(Color.rgb(70, 157, 230));
							}
						}, 100);

					}
				}
			});

			return ll;
		}

	}
}
