/*
 * Builds a comment or reply composer inside a LinearLayout. It fills a Draft from the launching
 * intent's extras, or from a stored draft, and lets the user type text with emoji and attach
 * photos. On leaving, the draft is either saved locally or queued as a comment upload.
 * `initialize` wires the views, loads the draft, fills the UI and then starts a background
 * permission check. The `photos` list is shared by the strip adapter, the picker result handler
 * and the draft sync, and image upload tasks are added or removed as it changes. The host Activity
 * must forward onActivityResult, onKeyDown and onDestroy to this view.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ImageManageActivity;
import com.selsario.digit.adapter.PhotoItem;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.HorizontalListView2;
import com.selsario.digit.component.PasteEditText;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.module.postman.CommentTask;
import com.selsario.digit.module.postman.ImageTask;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The context passed in is cast to Activity throughout, so it must be the hosting Activity.
 */
public class ReplyView extends LinearLayout {
	private PasteEditText ed_comment;
	private ImageView iv_emoji;
	private LinearLayout ll_emoji;
	private HorizontalListView2 listview;
	private EmojiKeyboard emoji_keyboard;

	private Context context;
	/**
	 * Holds every field that is saved or sent. loadDraft may replace this instance entirely with a
	 * stored one.
	 */
	private Draft draft = new Draft();
	/**
	 * Either empty or "_" followed by the intent's broadcast extra, and handed unchanged to
	 * CommentTask.
	 */
	private String broadcast = "";

	/**
	 * Local image paths in display order. hasChange compares them to the draft's list by position,
	 * so reordering counts as a change.
	 */
	private ArrayList<String> photos = new ArrayList<>();

	/**
	 * Unlike the Intent constructor, this reads no extras and never sets the draft type.
	 */
	public ReplyView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.reply, null),
				new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		initialize();
	}

	public ReplyView(Context context, Intent mIntent) {
		super(context);
		this.context = context;

		// Missing keys fall back to defaults: "0" for the article id and fid, and an empty string
		// for the quote fields and draft id.
		if (mIntent != null && mIntent.getExtras() != null) {
			Bundle data = mIntent.getExtras();

			draft.setArticleId(data.containsKey("id") ? data.getString("id")
					: "0");
			draft.setFid(data.containsKey("fid") ? data.getString("fid") : "0");
			draft.setQuoteComment(data.containsKey("quote") ? data
					.getString("quote") : "");
			draft.setQuoteAuthorId(data.containsKey("quote_authorid") ? data
					.getString("quote_authorid") : "");
			draft.setQuoteAuthorName(data.containsKey("quote_author") ? data
					.getString("quote_author") : "");
			draft.setQuoteDateline(data.getString("quote_dateline", ""));
			draft.setQuotePid(data.getString("quote_pid", ""));
			draft.setDraftId(data.getString("cid", ""));
			// For example, a broadcast extra of "abc" becomes "_abc".
			broadcast = data.containsKey("broadcast") ? "_"
					+ data.getString("broadcast") : "";
		}

		// The type is set whether or not extras were present, but a stored draft loaded later
		// replaces this object and its type.
		draft.setType(3);

		addView(LayoutInflater.from(context).inflate(R.layout.reply, null),
				new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// initialize looks up child views, so it must run after the layout has been added.
		initialize();
	}

	/**
	 * Hides the keyboard first, then asks about saving only when hasChange reports an edit. "Yes"
	 * syncs the UI into the draft and creates or updates it before finishing. "No" finishes
	 * without writing anything.
	 */
	public void confirmBack() {
		AndroidUtils.hideSoftInput((Activity) context);
		if (hasChange()) {
			new AlertDialog.Builder(context)
					.setMessage("是否保存修改? ")
					.setTitle(context.getString(R.string.app_name))
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									syncDataToDraft();
									DraftDao.createOrUpdate(draft);
									dialog.dismiss();
									((Activity) context).finish();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									((Activity) context).finish();
								}
							}).show();
		} else {
			((Activity) context).finish();
		}
	}

	/**
	 * Rejects sending when there is no network or the text is exactly empty; whitespace-only text
	 * still passes. The draft is saved with status 2 before the CommentTask is queued. Pending
	 * image tasks for the attached photos are removed first.
	 */
	public void doSend() {
		if (!DigitApp.getInstance().isConnectNet()) {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if (ed_comment.getText().toString().equals("")) {
			Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		syncDataToDraft();
		draft.setStatus(2);

		DraftDao.createOrUpdate(draft);

		TaskManager.removeTasks(TaskManager.pathsToTasks(photos, draft.getFid()));

		TaskManager.addTask(new CommentTask(draft, broadcast));
		// Lets any "update_draft" receivers refresh after the draft record changes.
		context.sendBroadcast(new Intent("update_draft"));

		AndroidUtils.hideSoftInput((Activity) context);
		((Activity) context).finish();
	}

	/**
	 * Prefers the draft stored under the current draft id. If none exists, the first matching
	 * comment draft from LogicControl is turned into a new Draft, the comment is deleted, and the
	 * draft is created and announced by broadcast. Finally the draft's images are appended to
	 * photos, which is empty at this point because initialize calls this once.
	 */
	public void loadDraft() {
		ArrayList<Comment> list = LogicControl.getCommentDraftsWithAid(draft
				.getDraftId());
		Draft draftQuery = DraftDao.query(draft.getDraftId());
		if (draftQuery != null) {
			draft = draftQuery;
		} else {
			if (list != null && !list.isEmpty()) {
				Comment comment = list.get(0);
				draft.setDraftId(comment.getId());
				draft.setFid(comment.getFid());
				draft.setTitle("");
				draft.setContent(comment.getMessage());
				draft.setImageList(getPathsFromAttachment(comment
						.getAttachment()));
				// Timestamps are in whole seconds, matching syncDataToDraft.
				draft.setCreateAt(System.currentTimeMillis() / 1000);
				draft.setModifyAt(System.currentTimeMillis() / 1000);
				LogicControl.deleteComment(comment);
				DraftDao.create(draft);
				DigitApp.getContext()
				.sendBroadcast(new Intent("update_draft"));
			}
			
		}
		photos.addAll(draft.getImageList());
		mAdapter.notifyDataSetChanged();
		listview.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Request code 3 is used both by the photo chooser and by ImageManageActivity, so both results
	 * go through the same diff. For example, photos [a, b] and result [b, c] give toAdd [c] and
	 * toDelete [a], and photos becomes [b, c] in the result's order.
	 */
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null
				&& data.getExtras() != null
				&& data.getExtras().containsKey("data")) {
			ArrayList<String> result = data.getStringArrayListExtra("data");
			ArrayList<String> toAdd = new ArrayList<>();
			ArrayList<String> toDelete = new ArrayList<>();

			if (result != null) {
				for (String path : result) {
					if (!photos.contains(path)) {
						toAdd.add(path);
					}
				}

				for (String path : photos) {
					if (!result.contains(path)) {
						toDelete.add(path);
					}
				}

				TaskManager.removeTasks(pathsToTasks(toDelete));
				TaskManager.addTasks(pathsToTasks(toAdd));

				photos.clear();
				photos.addAll(result);
			} else {
				// The extras carried a "data" key but it held no string list, so every photo and
				// its task is dropped.
				TaskManager.removeTasks(pathsToTasks(photos));
				photos.clear();
			}

		}
		// This refresh runs for every result, including cancelled ones, so the strip is hidden
		// whenever no photos remain.
		ed_comment.requestFocus();
		mAdapter.notifyDataSetChanged();
		listview.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);

	}

	public void onDestroy() {
		if (emoji_keyboard != null) {
			emoji_keyboard.saveHistoryEmoji();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmBack();
			return true;
		}
		return false;
	}

	/**
	 * getItem returns null and getItemId returns 0; the item click handler relies only on
	 * position.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are recycled: a new PhotoItem is created only when there is no convertView
				// to reuse.
				convertView = new PhotoItem(context);
			}
			((PhotoItem) convertView).setImage(photos.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return photos.size();
		}
	};

	/**
	 * Opens the chooser with mode 1, a limit of nine and the current paths under "data". The
	 * result arrives with request code 3.
	 */
	private void chosePhotos() {
		Intent intent = new Intent(context, MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);
		intent.putExtra("max_chose_count", 9);
		intent.putExtra("data", photos);
		((Activity) context).startActivityForResult(intent, 3);
	}

	/**
	 * Collects the src value of each img tag in order. For example, <img class="p" src="a.jpg">
	 * yields "a.jpg". The attachment must not be null, because Pattern.matcher throws on null
	 * input.
	 */
	private ArrayList<String> getPathsFromAttachment(String attachment) {
		ArrayList<String> paths = new ArrayList<>();
		String regex = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(attachment);

		while (m.find()) {
			String picUrl = m.group(1);
			paths.add(picUrl);
		}
		return paths;
	}

	/**
	 * Reports a change when the text differs from the draft content, or when the image list
	 * differs in size or at any position. Image lists are only compared when the text is equal.
	 */
	private boolean hasChange() {
		boolean change = false;
		if (!ed_comment.getText().toString().equals(draft.getContent()))
			change = true;
		else {
			ArrayList<String> imageList = draft.getImageList();
			if (imageList.size() == photos.size()) {
				for (int i = 0; i < photos.size(); i++) {
					if (!photos.get(i).equals(imageList.get(i))) {
						change = true;
						break;
					}
				}
			} else {
				change = true;
			}
		}

		return change;

	}

	private void initViews() {
		ed_comment = (PasteEditText) findViewById(R.id.ed_comment);

		iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
		ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
		listview = (HorizontalListView2) findViewById(R.id.hz_list);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);

		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		ed_comment.addTextChangedListener(mTextWatcher);

		// Tapping the text field closes an open emoji panel and restores the emoji icon, so the
		// panel and the keyboard are not both shown.
		ed_comment.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				if (ll_emoji.getVisibility() == View.VISIBLE) {
					ll_emoji.setVisibility(View.GONE);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}
				

			}
		});

		// Toggles between the emoji panel and the keyboard. When opening the panel, the keyboard
		// is hidden at once and the panel appears 300 ms later. The icon then shows a keyboard,
		// marking what the next tap will bring back.
		iv_emoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_emoji.getVisibility() != View.VISIBLE) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							ll_emoji.setVisibility(View.VISIBLE);
						}
					}, 300);
					iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
				} else {
					// The panel is hidden immediately and again inside the delayed runnable, just
					// before the keyboard is requested.
					ll_emoji.setVisibility(View.GONE);
					
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							ll_emoji.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(ed_comment, 0);
						}
					}, 300);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
				}
			}
		});

		listview.setAdapter(mAdapter);

		// Opens ImageManageActivity at the tapped index with the full list. Its result also uses
		// code 3, so onActivityResult applies the same add/remove diff.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(context, ImageManageActivity.class);
				intent.putExtra("imagelist", photos);
				intent.putExtra("index", position);
				((Activity) context).startActivityForResult(intent, 3);

			}
		});

		iv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chosePhotos();

			}
		});
		// hide the emoji panel once the soft keyboard shows up
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The keyboard height is estimated as root height minus the visible frame
						// height minus the status bar, and treated as shown when it exceeds a
						// third of the root height. For example, root 1920, frame 1000 and status
						// bar 60 give 860, which is above 640, so the panel is hidden.
						Rect r = new Rect();
						getWindowVisibleDisplayFrame(r);

						int screenHeight = getRootView().getHeight();
						int heightDifference = screenHeight
								- (r.bottom - r.top);
						int resourceId = getResources().getIdentifier(
								"status_bar_height", "dimen", "android");
						if (resourceId > 0) {
							heightDifference -= getResources()
									.getDimensionPixelSize(resourceId);
						}
						boolean visible = heightDifference > screenHeight / 3;
						Log.d("Keyboard Size", "Size: " + heightDifference
								+ "visible: " + visible);

						if (visible && ll_emoji.getVisibility() == View.VISIBLE) {
							ll_emoji.setVisibility(View.GONE);
						}
					}
				});

		emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {

			@Override
			public void click(String code) {
				// "deleteEmoji" is a sentinel code from the keyboard meaning delete; every other
				// code is inserted into the text field.
				if (code.equals("deleteEmoji")) {
					EmojiUtil.deleteEmoji(ed_comment);
				} else {
					EmojiUtil.insertEmoji(ed_comment, code);
				}
			}
		});
	}

	/**
	 * The order matters: views must exist before loadDraft touches the adapter and strip, and
	 * setContentFromDraft must read the draft after loading. The permission check runs last.
	 */
	private void initialize() {
		this.initViews();
		loadDraft();
		setContentFromDraft();

		new AuthorityTask().execute();
	}

	/**
	 * With a quote, the author name is prefixed to the emoji-rendered quote, colored by a span
	 * over the name's length, and used for the title and hint. Otherwise the quote box is hidden.
	 * In both cases the saved content is rendered with 25-size emoji and the cursor moves to the
	 * end.
	 */
	private void setContentFromDraft() {
		Toolbar tb_reply;
		tb_reply = (Toolbar) findViewById(R.id.tb_reply);

		TextView tv_quote = (TextView) findViewById(R.id.tv_quote);
		LinearLayout ll_quote = (LinearLayout) findViewById(R.id.ll_quote);

		if (TextUtils.isEmpty(draft.getQuoteComment())) {
			tv_quote.setText("");
			ll_quote.setVisibility(View.GONE);
			tb_reply.setTitle("评论");
		} else {
			String quoteHint = draft.getQuoteAuthorName()
					+ "："
					+ EmojiParser.revisesEmotionToSSBuilder(
							draft.getQuoteComment(), 25, 25);
			SpannableStringBuilder ssb = new SpannableStringBuilder(quoteHint);
			ForegroundColorSpan fcs = new ForegroundColorSpan(0xff469de6);
			ssb.setSpan(fcs, 0, draft.getQuoteAuthorName().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_quote.setText(ssb);
			tb_reply.setTitle("引用评论");
			ll_quote.setVisibility(View.VISIBLE);
			ed_comment.setHint("回复" + draft.getQuoteAuthorName());
		}

		SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(
				draft.getContent(), 25, 25);
		ed_comment.setText(ssb);
		ed_comment.setSelection(ed_comment.getText().length());
		// Upload tasks are queued for every photo loaded with the draft.
		TaskManager.addTasks(pathsToTasks(photos));
	}

	

	/**
	 * Creates one ImageTask per path, each tagged with the draft's current fid.
	 */
	private ArrayList<Task> pathsToTasks(ArrayList<String> pathsAtLocal) {
		ArrayList<Task> tasks = new ArrayList<>();
		for (String path : pathsAtLocal) {
			tasks.add(new ImageTask(path, draft.getFid()));
		}
		return tasks;
	}

	/**
	 * A missing draft id becomes the current time in seconds, and the creation time is set only
	 * while it is still 0. The modified time is updated on every call.
	 */
	private void syncDataToDraft() {
		draft.setContent(ed_comment.getText().toString());
		draft.setImageList(photos);
		long timestamp = System.currentTimeMillis() / 1000;
		if (TextUtils.isEmpty(draft.getDraftId()))
			draft.setDraftId(String.valueOf(timestamp));
		if (draft.getCreateAt() == 0L)
			draft.setCreateAt(timestamp);

		draft.setModifyAt(timestamp);
	}

	/**
	 * Calls ApiCaller off the main thread with the draft's fid and article id. Any non-empty
	 * returned message is shown as a toast, and an empty result shows nothing.
	 */
	private class AuthorityTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return ApiCaller.checkCommentAuthority(draft.getFid(),draft.getArticleId());
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}

		}
	}

}
