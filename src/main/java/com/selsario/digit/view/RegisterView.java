/*
 * A registration form built as a LinearLayout. It loads the server's field names and a captcha
 * image, checks each field as the user leaves it, and submits the form through ApiCaller. The
 * shared oldcursor field records which input was edited last, so a focus-loss handler only
 * re-checks a field the user has just changed. Network work runs in AsyncTask subclasses whose
 * onPostExecute updates the error views on the UI thread. A shared ProgressDialog is dismissed by
 * every task when it finishes.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.SlideMenuActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RegisterView extends LinearLayout {
	EditText tv_username;
	EditText tv_password;
	EditText tv_password2;
	EditText tv_email;
	ImageView iv_secode;
	EditText tv_secode;
	TextView tv_username_error;
	TextView tv_password_error;
	TextView tv_password2_error;
	TextView tv_email_error;

	GetDataTaskRegister register;

	/**
	 * Server-supplied parameter names, filled by the config task. GetDataTaskRegister maps them to
	 * inputs by position; while this is null, only the captcha answer is sent.
	 */
	ArrayList<String> fielStrings;
	/**
	 * Captcha path from the register config. It is used to build the image URL and the cache file
	 * name.
	 */
	String url;
	public Context context;
	int cursor = -1;
	/**
	 * Index of the input edited most recently: 0 username, 1 password, 2 confirm password, 3
	 * email, 4 captcha. It is -1 until the user types anything.
	 */
	int oldcursor = -1;
	/**
	 * Set when the launching intent carries a "bind" extra, whatever its value. It changes what
	 * happens after a successful registration.
	 */
	boolean bind = false;// 绑定

	/**
	 * One dialog shared by all tasks. It is shown only before submitting, but every task dismisses
	 * it.
	 */
	private ProgressDialog dialog;

	/**
	 * The intent may be null or have no extras; in that case bind stays false. Initialization must
	 * follow inflation, because initButtons looks up views inside the inflated layout.
	 */
	public RegisterView(Context context, Intent intent) {
		super(context);
		this.context = context;
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("bind")){
			bind = true;
		}
		addView(LayoutInflater.from(context).inflate(R.layout.register, null),
				new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		initialize();
	}

	private void initButtons() {
		Button btn_register = (Button) this.findViewById(R.id.btn_registerer);
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
				// Clears every error before re-validating, so at most one error is visible after
				// the click.
				hideErrorTextViews(-1, "");

				// The checks run in order and stop at the first failure. For example, username
				// "a", password "x", confirm "y" fails at the mismatch check, which shows error
				// index 2, and the email is not checked.
				if (tv_username.getText().toString().equals("")) {
					hideErrorTextViews(0, "用户名不能为空");
				} else if (tv_password.getText().toString().equals("")) {
					hideErrorTextViews(1, "密码不能为空");
				} else if (!tv_password.getText().toString()
						.equals(tv_password2.getText().toString())) {
					hideErrorTextViews(2, "两次密码不一致");
				} else if (tv_email.getText().toString().equals("")) {
					hideErrorTextViews(3, "邮箱不能为空");
				} else if (tv_secode.getText().toString().equals("")) {
					hideErrorTextViews(4, "验证码不能为空");
				} else {
					// Only reached when all local checks pass. GetDataTaskRegister dismisses the
					// dialog in onPostExecute.
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
					new GetDataTaskRegister().execute();
				}
			}
		});

		tv_username = (EditText) this.findViewById(R.id.tv_username);
		tv_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher on this form records its own field's index here. The matching focus
				// listener then knows this field was the one just changed.
				oldcursor = 0;
			}
		});

		tv_username.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when focus leaves this field, oldcursor still points at it, and its
				// text is non-empty. Example: typing "abc" here sets oldcursor to 0; moving to the
				// password field then starts the server username check. Leaving the field empty,
				// or leaving it unedited, triggers nothing.
				if (!hasFocus) {
					if (oldcursor == 0) {
						if (tv_username.getText().toString() == null
								|| tv_username.getText().toString()
								.equals("")) {
						} else {
							showErrorTextView();
						}
					}
				}
			}
		});

		tv_password = (EditText) this.findViewById(R.id.tv_password);
		tv_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				oldcursor = 1;
			}
		});

		tv_password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (oldcursor == 1) {
						if (tv_password.getText().toString() == null
								|| tv_password.getText().toString().equals(
										"")) {
						} else {
							showErrorTextView();
						}
					}

				}
			}
		});

		tv_password2 = (EditText) this.findViewById(R.id.tv_password2);
		tv_password2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				oldcursor = 2;
			}
		});

		tv_password2.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (oldcursor == 2) {
						if (tv_password2.getText().toString() == null
								|| tv_password2.getText().toString().equals(
										"")) {
						} else {
							showErrorTextView();
						}
					}

				}
			}
		});

		tv_email = (EditText) this.findViewById(R.id.tv_email);
		tv_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				oldcursor = 3;
			}
		});

		tv_email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (oldcursor == 3) {
						if (tv_email.getText().toString() == null
								|| tv_email.getText().toString().equals(
										"")) {
						} else {
							showErrorTextView();
						}
					}

				}
			}
		});

		iv_secode = (ImageView) this.findViewById(R.id.iv_secode);
		iv_secode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the captcha image reruns the config task, which downloads a new image
				// and refreshes the field names.
				new GetDataTaskRegisterConfig().execute();
			}
		});

		tv_secode = (EditText) this.findViewById(R.id.tv_secode);
		tv_secode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				oldcursor = 4;
			}
		});

		tv_secode.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (oldcursor == 4) {
						if (tv_secode.getText().toString() == null
								|| tv_secode.getText().toString().equals("")) {
						} else {
							showErrorTextView();
						}
					}

				}
			}
		});

		tv_username_error = (TextView) this
				.findViewById(R.id.tv_username_error);
		tv_password_error = (TextView) this
				.findViewById(R.id.tv_password_error);
		tv_password2_error = (TextView) this
				.findViewById(R.id.tv_password2_error);
		tv_email_error = (TextView) this.findViewById(R.id.tv_email_error);
		// Views are looked up after the listeners are attached. The listeners only use them later,
		// when events fire.
		hideErrorTextViews(-1, "");
	}

	/**
	 * Hides all four error views, then shows the one matching index. Any other index, such as -1
	 * or 4, leaves all four hidden. The name notwithstanding, this is the single method used both
	 * to show and to clear errors.
	 */
	private void hideErrorTextViews(int index, String str) {
		tv_username_error.setVisibility(View.INVISIBLE);
		tv_password_error.setVisibility(View.INVISIBLE);
		tv_password2_error.setVisibility(View.INVISIBLE);
		tv_email_error.setVisibility(View.INVISIBLE);
		if (index == 0)
			tv_username_error.setVisibility(View.VISIBLE);
		else if (index == 1)
			tv_password_error.setVisibility(View.VISIBLE);
		else if (index == 2)
			tv_password2_error.setVisibility(View.VISIBLE);
		else if (index == 3)
			tv_email_error.setVisibility(View.VISIBLE);
		// only the username and email error views take the message text
		if (str != null && !str.equals("")) {
			if (index == 0)
				tv_username_error.setText(str);
			else if (index != 1 && index != 2 && index == 3)
				tv_email_error.setText(str);
		}
	}

	/**
	 * Checks the field named by oldcursor. Username and non-empty email go to the server
	 * asynchronously; the password, confirm and captcha checks are local. When offline, only a
	 * toast appears and the error views are left as they were.
	 */
	void showErrorTextView() {
		if (DigitApp.getInstance().isConnectNet()) {
			if (oldcursor == 0) {
				new GetDataTaskCheckName().execute();
			} else if (oldcursor == 1) {
				// For the first password field, a mismatch is reported only when both fields are
				// non-empty. This avoids flagging a mismatch before the confirmation has been
				// typed.
				if (tv_password.getText().toString().equals("")) {
					hideErrorTextViews(1, "密码不能为空");
				} else if (!tv_password.getText().toString().equals("")
						&& !tv_password2.getText().toString().equals("")
						&& !tv_password.getText().toString().equals(
								tv_password2.getText().toString())) {
					hideErrorTextViews(2, "两次密码不一致");
				} else {
					hideErrorTextViews(-1, "");
				}
			} else if (oldcursor == 2) {
				// For the confirm field the comparison is direct. An empty confirmation against a
				// non-empty password therefore counts as a mismatch.
				if (!tv_password.getText().toString().equals(
						tv_password2.getText().toString())) {
					hideErrorTextViews(2, "两次密码不一致");
				} else {
					hideErrorTextViews(-1, "");
				}
			} else if (oldcursor == 3) {
				if (tv_email.getText().toString().equals("")) {
					hideErrorTextViews(3, "邮箱不能为空");
				} else {
					new GetDataTaskCheckEmail().execute();
				}
			} else if (oldcursor == 4) {
				if (tv_secode.getText().toString().equals("")) {
					hideErrorTextViews(4, "验证码不能为空");
				} else {
					hideErrorTextViews(-1, "");
				}
			} else {
				hideErrorTextViews(-1, "");
			}
		} else {
			Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The order matters: views and the dialog must exist before the config task's onPostExecute
	 * touches iv_secode and dialog.
	 */
	private void initialize() {
		initButtons();
		initProgressDialog();
		new GetDataTaskRegisterConfig().execute();
	}

	/**
	 * Runs on a worker thread. It fetches the register config and, when both "field" and "url" are
	 * present, downloads the captcha image to a file derived from its URL.
	 */
	private class GetDataTaskRegisterConfig extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		protected HashMap<String, Object> doInBackground(Object... resources) {
			HashMap<String, Object> data = ApiCaller.getRegisterConfigResponse();
			if (data != null && data.containsKey("field")
					&& data.containsKey("url")) {
				fielStrings = (ArrayList<String>) data.get("field");
				url = (String) data.get("url");

				// download a fresh captcha image, replacing any cached copy
				String bitmapUrl = String.format(
						"%s/api/app_api/v1/%s&apikeys=%s",
						"http://www.app.example/", url, "YOUR_API_KEY");
				String filePath = Define.getFilenameForUrl(bitmapUrl);
			
				// Deleting the cached file first makes the following download replace the previous
				// captcha, rather than reuse it.
				File file = new File(filePath);
				if (file != null && file.exists()) {
					file.delete();
				}
				// The download runs synchronously inside doInBackground, so onPostExecute can read
				// the file once the task returns.
				ApiCaller.getPicture(bitmapUrl, filePath, true, null);

			}
			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Back on the UI thread, the fields are read again from the result. The cache path is
			// rebuilt from the same URL, so it points at the file written in doInBackground.
			if (dialog != null)
				dialog.dismiss();

			if (result != null && result.containsKey("field")
					&& result.containsKey("url")) {
				fielStrings = (ArrayList<String>) result.get("field");
				url = (String) result.get("url");

				String bitmapUrl = String.format(
						"%s/api/app_api/v1/%s&apikeys=%s",
						"http://www.app.example/", url, "YOUR_API_KEY");
				String filePath = Define.getFilenameForUrl(bitmapUrl);
                // Decodes the downloaded file and shows it. The third argument is passed to
                // BitmapUtils as given.
                Bitmap bmp=BitmapUtils.loadBitmap(context, filePath,400);
                iv_secode.setImageBitmap(bmp);

			} else {
				// A missing or incomplete config only produces feedback when offline. Otherwise
				// the image view keeps its previous content.
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没有连接", Toast.LENGTH_LONG).show();
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Sends the email text to the server and parses a reply of the form "true|text" or
	 * "false|text".
	 */
	private class GetDataTaskCheckEmail extends AsyncTask<Object, Object, String> {
		protected String doInBackground(Object... resources) {
			return ApiCaller.checkMail(tv_email.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();
			if (result != null) {
				// A "true|" reply clears the errors. A "false|" reply shows the text after the
				// prefix under the email field; for example "false|abc" shows "abc". Any other
				// reply shows a fixed format message.
				if (result.startsWith("true|")) {
					result.substring("true|".length());
					hideErrorTextViews(-1, "");
				} else if (result.startsWith("false|")) {
					String message = result.substring("false|".length());
					hideErrorTextViews(3, message);
				} else {
					hideErrorTextViews(3, "邮箱格式不正确");
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					// A null result while online is treated the same as an unrecognized reply.
					hideErrorTextViews(3, "邮箱格式不正确");
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Same reply protocol as the email check, but the errors go to the username view, index 0.
	 */
	private class GetDataTaskCheckName extends AsyncTask<Object, Object, String> {
		protected String doInBackground(Object... resources) {
			return ApiCaller.checkUsername(tv_username.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();
			if (result != null) {
				if (result.startsWith("true|")) {
					result.substring("true|".length());
					hideErrorTextViews(-1, "");
				} else if (result.startsWith("false|")) {
					String message = result.substring("false|".length());
					hideErrorTextViews(0, message);
				} else {
					hideErrorTextViews(0, "用户名格式不正确");
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}else {
					hideErrorTextViews(0, "用户名格式不正确");
				}
			}
			super.onPostExecute(result);
		}
	}

	private class GetDataTaskRegister extends AsyncTask<Object, Object, String> {
		/**
		 * Reads the input texts from the worker thread, and builds the request from the server
		 * field names plus the captcha answer.
		 */
		protected String doInBackground(Object... resources) {

			HashMap<String, String> params = new HashMap<String, String>();
			// the server supplies the form field names in order: username, password, password2, email
			if (fielStrings != null) {
				// Only positions 0 to 3 are filled. Extra names in fielStrings are skipped, and a
				// shorter list leaves the later inputs out of the request.
				for (int i = 0; i < fielStrings.size(); i++) {
					if (i == 0)
						params.put(fielStrings.get(0), tv_username.getText()
								.toString());
					else if (i == 1)
						params.put(fielStrings.get(1), tv_password.getText()
								.toString());
					else if (i == 2)
						params.put(fielStrings.get(2), tv_password2.getText()
								.toString());
					else if (i == 3)
						params.put(fielStrings.get(3), tv_email.getText()
								.toString());
				}
			}
			// The captcha answer is always sent, under a fixed key that is not taken from the
			// config.
			params.put("seccodeverify", tv_secode.getText().toString());

			// Returns the raw reply. onPostExecute parses it with the same "true|" and "false|"
			// prefixes as the checks.
			return ApiCaller.doRegisterWithParams(params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();
			if (result != null) {
				// On success, the text after "true|" is shown as a toast. The context is then cast
				// to Activity and finished, so this view must be hosted by an Activity.
				if (result.startsWith("true|")) {
					String message = result.substring("true|".length());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					// Without bind, the broadcast and the switch to SlideMenuActivity happen only
					// if the app reports a logged-in user after registering. Otherwise the screen
					// simply closes.
					if(!bind){
						Intent intent = new Intent();
						intent.setAction("login_sucess");
						if(DigitApp.getInstance().IsLogin()){
							intent.putExtra("uid",DigitApp.getInstance().appSettings.uid);
							intent.putExtra("username",DigitApp.getInstance().appSettings.username);
							context.sendBroadcast(intent);
							Intent backintent=new Intent(context,SlideMenuActivity.class);
							startActivity(backintent);
						}
					}
					// With bind, result code 101 is set before finish, so the caller receives it
					// in its result callback.
					if(bind){
						((Activity)context).setResult(101);
					}
					((Activity) context).finish();
				} else if (result.startsWith("false|")) {
					String message = result.substring("false|".length());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Cancelable is false, so the user cannot dismiss the dialog; it stays until a task calls
	 * dismiss.
	 */
	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	/**
	 * Routes a URL either to the in-app article reader or to the web browser screen. The id is
	 * taken from the segment after the first "-" in the whole URL; for example
	 * "...article-42-1.html" gives "42".
	 */
	public void openArticleInApp(String url) {
		Article item = null;
		if (url.startsWith(String.format("%1$sarticle-", "http://www.app.example/"))) {
			/**
			 * aid
			 */
			String[] array = url.split("-");
			String aid = array[1];
			item = new Article();
			item.setAid(aid);
			item.setId(aid);
			item.setIdtype("aid");
			item.setArticletype("home");

			ArrayList<Article> oldarticles = LogicControl
					.getArticlesWithAid(aid);
			// When a stored article with this id exists, its content is carried into the new item.
			// The old item's ids are aligned and the two are passed to Article.copy before the
			// item is stored.
			if (oldarticles != null && oldarticles.size() > 0) {
				Article olditem = oldarticles.get(0);
				item.setContent(olditem.getContent());
				olditem.setAid(item.getAid());
				olditem.setIdtype(item.getIdtype());
				olditem.setId(item.getId());
				Article.copy(item, olditem);
			}

			// 将文章内容存入数据库
			LogicControl.insertArticle(item);
		} else if (url.startsWith(String.format("%1$sthread-", "http://bbs.app.example/"))) {
			/**
			 * tid
			 */
			String[] array = url.split("-");
			String tid = array[1];
			item = new Article();
			item.setId(tid);
			item.setAid(tid);
			item.setIdtype("tid");
			item.setArticletype("bbs");
			ArrayList<Article> oldarticles = LogicControl
					.getArticlesWithAid(tid);
			if (oldarticles != null && oldarticles.size() > 0) {
				Article olditem = oldarticles.get(0);
				item.setContent(olditem.getContent());
				olditem.setAid(item.getAid());
				olditem.setIdtype(item.getIdtype());
				olditem.setId(item.getId());
				Article.copy(item, olditem);
			}

			// 将文章内容存入数据库
			LogicControl.insertArticle(item);
		}
		// item is non-null only when one of the two prefixes matched. needRefresh asks
		// ContentActivity to reload the content.
		if (item != null) {
			Intent intent = new Intent(context, ContentActivity.class);
			intent.putExtra("aid", item.getAid());
			intent.putExtra("id", item.getId());
			intent.putExtra("idtype", item.getIdtype());
			intent.putExtra("needRefresh", true);
			this.startActivity(intent);
		} else if (url.startsWith("http")) {
			// Any other http URL opens in the browser screen, with the URL doubling as the title.
			// URLs not starting with "http" are ignored.
			Intent intent2 = new Intent(context, WebBrowserActivity.class);
			intent2.putExtra("URL", url);
			intent2.putExtra("title", url);
			this.startActivity(intent2);
		}
	}

	/**
	 * Lets this view start activities through its context, since a View has no startActivity of
	 * its own.
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}
}
