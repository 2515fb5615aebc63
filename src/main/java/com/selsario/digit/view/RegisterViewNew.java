/*
 * Runs a four-step account sign-up screen as a LinearLayout. Step 1 takes a username and password,
 * step 2 an email, step 3 an optional avatar upload, and step 4 is a success panel; the int field
 * part records the current step, and only changePart writes it. When the username and email fields
 * lose focus they are checked against the server through background tasks, which set
 * isusernameRight and ismailRight; next() reads those flags to decide whether to advance at once
 * or run one more remote check. A config task started in the constructor supplies the form field
 * names that the register task posts. The avatar flow runs through onActivityResult with request
 * codes 201 (gallery), 202 (camera) and 203 (crop); it is a plain public method, so results reach
 * it only when the host calls it.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CropImageActivity;
import com.selsario.digit.activity.MyPersonDataActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every navigation and result call casts context to Activity, so the view must be built with an
 * Activity context or those calls throw ClassCastException.
 */
public class RegisterViewNew extends LinearLayout {

	Toolbar tb_register;
	Button btn_next, btn_start, btn_gotoinfo;
	LinearLayout ll_part1, ll_part2, ll_part3, ll_success, ll_registering;
	
	EditText et_username, et_password, et_password2, et_email;
	
	TextView tv_username_error, tv_password_error, tv_email_error,
		     tv_username_sep, tv_password_sep, tv_password2_sep, tv_email_sep;

	CircleImageView iv_userpic;
	ImageButton ib_chosepic;
	TextView tv_userpic;

	
	//int part:用户处于的注册页面,1=填写用户名，2=填写邮箱，3=上传头像，4=注册成功
	int part = 1;
	/**
	 * Local copy of the picture being cropped, set in onActivityResult just before
	 * CropImageActivity is started with request 203.
	 */
	String imagePath;
	String url;
	
	/**
	 * Server-provided form field names, null until GetDataTaskRegisterConfig succeeds;
	 * GetDataTaskRegister maps positions 0 to 3 onto username, password, repeated password and
	 * email.
	 */
	ArrayList<String> fielStrings;
	
	/**
	 * Kept in a field so that the 202 branch of onActivityResult can find the photo file it asked
	 * the camera to write.
	 */
	CameraCommand cameraCommand;
	
	/**
	 * Cached server verdicts, written only by the check tasks' onPostExecute; true lets next()
	 * skip a repeat request for that field.
	 */
	boolean isusernameRight = false, ismailRight = false;
	
	GetDataTaskRegister register;
	
	//intent带有bind时为绑定模式，注册成功后直接返回
	boolean bind = false;
	
	public Context context;

	
	
	
	/**
	 * Selects which field checkInput validates: 0 username, 1 password, 2 repeated password, 3
	 * email; the initial -1 matches no branch. The username and email watchers set it on every
	 * edit, so blurring those fields rechecks only after a change, while the password fields set
	 * it on blur.
	 */
	int changecursor = -1;
	/**用于显示的进度条*/
	private ProgressDialog dialog;
	
	public RegisterViewNew(Context context, Intent intent) {
		super(context);
		this.context = context;
		
		// The key only has to be present; its value is never read, and a null intent or missing
		// extras leave bind false.
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("bind"))
		{
			bind = true;
		}
		
		// Inflating with a null root drops the layout's own root params, so explicit MATCH_PARENT
		// params are given when adding it.
		View view = LayoutInflater.from(context).inflate(R.layout.register_new, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Must run after addView, because initButtons finds every child through findViewById on
		// the inflated layout.
		initialize();
		
		
	}
	
	private void initialize()
	{
		
		// The config request runs in parallel with the rest of setup; its result is applied later
		// on the UI thread.
		GetDataTaskRegisterConfig configTask = new GetDataTaskRegisterConfig();
		configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		initButtons();

		initProgressDialog();
		
		// Placed after initButtons because tb_register is assigned there; moving it earlier would
		// throw NullPointerException.
		tb_register.setTitle("注册帐号");
		
		
		
	}
	
	/** 初始化等待框 */
	public void initProgressDialog() {
		// Not cancelable, so the user cannot dismiss it while a check or register task runs; those
		// tasks dismiss it themselves when they finish.
		dialog = new ProgressDialog(context);
		dialog.setMessage("处理中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	public void initButtons()
	{
		tb_register = (Toolbar)findViewById(R.id.tb_register);
		
		ll_registering = (LinearLayout)findViewById(R.id.ll_registering);
		ll_part1 = (LinearLayout)findViewById(R.id.ll_part1);
		ll_part2 = (LinearLayout)findViewById(R.id.ll_part2);
		ll_part3 = (LinearLayout)findViewById(R.id.ll_part3);
		ll_success = (LinearLayout)findViewById(R.id.ll_success);
		
		tv_username_error = (TextView)findViewById(R.id.tv_username_error);
		tv_password_error = (TextView)findViewById(R.id.tv_password_error);
		tv_email_error = (TextView)findViewById(R.id.tv_email_error);
		
		tv_username_sep = (TextView)findViewById(R.id.tv_username_sep);
		tv_password_sep  = (TextView)findViewById(R.id.tv_password_sep);
		tv_password2_sep = (TextView)findViewById(R.id.tv_password2_sep);
		tv_email_sep = (TextView)findViewById(R.id.tv_email_sep);
		
		ib_chosepic = (ImageButton)findViewById(R.id.ib_chosepic);
		iv_userpic = (CircleImageView)findViewById(R.id.iv_userpic);
		
		tv_userpic = (TextView)findViewById(R.id.tv_userpic);

		btn_start = (Button)findViewById(R.id.btn_start);
		btn_gotoinfo = (Button)findViewById(R.id.btn_gotoinfo);
		
		
		et_username = (EditText)findViewById(R.id.et_username);
		et_username.requestFocus();
		et_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Marks the username as the last edited field, so the focus listener below
				// rechecks it.
				changecursor = 0;
				
			}
		});
		et_username.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					// Checks only when no other field has changed changecursor since the last
					// username edit, which avoids a server request on every blur.
					if(changecursor == 0)
					{
						checkInput();
					}
				}
			}
		});
		
		et_password = (EditText)findViewById(R.id.et_password);
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					// Password fields are revalidated on every blur, whether or not they were
					// edited.
					changecursor = 1;
					checkInput();
				}
			}
		});
		
		et_password2 = (EditText)findViewById(R.id.et_password2);

		et_password2.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					changecursor = 2;
					checkInput();
				}
			}
		});
		// Pressing the IME next action on the repeated-password field behaves like the next
		// button.
		et_password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//下面这坨不用看，是控制回车位置的
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					next();
					return true;
				}
				return false;
			}
		});
		
		
		et_email = (EditText)findViewById(R.id.et_email);
		et_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same role as the username watcher, tagging the email field as edited.
				changecursor = 3;
				
			}
		});
		
		et_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					if(changecursor == 3)
					{
						checkInput();
					}
				}
			}
		});
		et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//下面这坨不用看，是控制回车位置的
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					next();
					return true;
				}
				return false;
			}
		});
		
		//下一步
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				next();
			}
		});
		
		//换头像
		ib_chosepic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				// Item index 0 opens the gallery (201), 1 the camera (202); index 2 matches no
				// branch and simply closes the menu.
				String[] menu = { "从相册选择", "拍照", "取消" };

				builder.setItems(menu, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);// 调用android的图库
							intent.setType("image/*");
							((Activity)context).startActivityForResult(intent, 201);
							
							
						}
						if (which == 1) {
							
							// A millisecond timestamp name gives each capture a new file under the
							// app picture directory.
							String savePicName = System.currentTimeMillis() + ".jpg";
							String savePicPath = DigitApp.getInstance().getPicPath() + savePicName;
							cameraCommand = new CameraCommand(context, savePicPath, 202);
							
							cameraCommand.execute();
							
							
						}
					}
				});
				builder.show();
			}
		});
		
		//直接开始
		btn_start.setOnClickListener(new OnClickListener() {
			
			// Leaves the success panel by closing the host Activity.
			@Override
			public void onClick(View view) {
				((Activity)context).finish();
				
				
			}
		});
		
		//前往个人信息
		
		btn_gotoinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Goes through the startActivity helper below, which forwards to context.
				Intent intent = new Intent(context, MyPersonDataActivity.class);
				startActivity(intent);
				((Activity)context).finish();
				
			}
		});
		
	}
	
	/**当前阶段下一步*/
	public void next() {
		// Part 1 rules are tested in order and only the first failure is shown; e.g. username "a
		// b" reports the space error even if the passwords differ.
		if (part == 1) {
			if (et_username.getText().toString().equals("")) {
				showErrorTextViews(0, "用户名不能为空");
			} else if (et_username.getText().toString().contains(" ")) {
				showErrorTextViews(0, "用户名不能包含空格");
			} else if (et_password.getText().toString().equals("")) {
				showErrorTextViews(1, "密码不能为空");
			} else if (et_password.getText().toString().contains(" ") || et_password2.getText().toString().contains(" ")) {
				showErrorTextViews(1, "密码不能包含空格");
			} else if (!et_password.getText().toString().equals(et_password2.getText().toString())) {
				showErrorTextViews(2, "两次密码不一致");
			} else {
				// A username already accepted on blur advances straight to step 2; otherwise
				// GetDataTaskCheckName1 checks it under the progress dialog and advances on
				// success.
				if (!isusernameRight) {
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
					GetDataTaskCheckName1 task = new GetDataTaskCheckName1();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else {
					changePart(2);
				}
			}

		} else if (part == 2) {
			// Hides the keyboard before validating the email step.
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0); 
			if (et_email.getText().toString().equals("")) {
				showErrorTextViews(3, "邮箱不能为空");
			} else if (et_email.getText().toString().contains(" ")) {
				showErrorTextViews(3, "邮箱不能包含空格");
			} else {
				// check邮箱
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				// Either branch leaves the dialog showing; GetDataTaskRegister dismisses it, or
				// GetDataTaskCheckEmail1 dismisses it when the email is rejected.
				if (ismailRight) {
					GetDataTaskRegister task = new GetDataTaskRegister();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {

					GetDataTaskCheckEmail1 task = new GetDataTaskCheckEmail1();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}

			}
		} else if (part == 3) {
			// Step 3 to 4 needs no request; the avatar upload is optional.
			changePart(4);
		}
	}
	
	/**
	 * Any value other than 1, 2 or 3 selects the success state, which hides ll_registering and
	 * shows ll_success rather than toggling the three part panels.
	 */
	public void changePart(int changepart)
	{
		
		if(changepart == 1)
		{
			tb_register.setTitle("注册帐号");
			
			part = 1;
			ll_part1.setVisibility(View.VISIBLE);
			ll_part2.setVisibility(View.GONE);
			ll_part3.setVisibility(View.GONE);
			et_username.requestFocus();
		}
		else if(changepart == 2)
		{
			tb_register.setTitle("绑定邮箱");
			
			part = 2;
			ll_part1.setVisibility(View.GONE);
			ll_part2.setVisibility(View.VISIBLE);
			ll_part3.setVisibility(View.GONE);
			et_email.requestFocus();
		}
		else if(changepart == 3)
		{
			tb_register.setTitle("上传头像");
			
			// Step 3 starts as skippable; GetUploadAvatarTask later sets the label by upload
			// outcome.
			btn_next.setText("跳过，完成注册");
			part = 3;
			ll_part1.setVisibility(View.GONE);
			ll_part2.setVisibility(View.GONE);
			ll_part3.setVisibility(View.VISIBLE);
		}
		else
		{
			tb_register.setTitle("注册成功");
			
			part = 4;
			ll_registering.setVisibility(View.GONE);
			ll_success.setVisibility(View.VISIBLE);
		}
	}

	public void back() {
		// With all three step-1 fields empty the screen closes at once; with any text the user
		// must confirm first.
		if (part == 1) {
			if (et_username.getText().toString().equals("") && et_password.getText().toString().equals("")
					&& et_password2.getText().toString().equals("")) {
				((Activity)context).finish();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定放弃注册？");
				builder.setTitle("注意");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						((Activity)context).finish();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		} else if (part == 2) {
			// Back from step 2 returns to step 1 with its entered values kept; steps 3 and 4 close
			// the screen.
			changePart(1);
		}
		else
		{
			((Activity)context).finish();
		}
	}
	
	/**
	 * Consumes the back key so that back() decides between confirming, stepping back or finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	//显示错误提示
	public void showErrorTextViews(int visibleIndex, String errorText) {
		// Index 0 is username, 1 password, 2 repeated password, 3 email; an empty text clears the
		// message and turns the separator white, any other text turns it red, and null or another
		// index does nothing.
		if (errorText != null) {
			if (visibleIndex == 0) {
				tv_username_error.setText(errorText);
				
				if(errorText.equals(""))
				{
					tv_username_sep.setBackgroundColor(Color.WHITE);
				}
				else
				{
					tv_username_sep.setBackgroundColor(Color.rgb(244,67,54));
				}
			} else if (visibleIndex == 1) {
				tv_password_error.setText(errorText);
				if(errorText.equals(""))
				{
					tv_password_sep.setBackgroundColor(Color.WHITE);
				}
				else
				{
					tv_password_sep.setBackgroundColor(Color.rgb(244,67,54));
				}
			} else if (visibleIndex == 2) {
				// Index 2 shares the password error text view but colours the repeated-password
				// separator.
				tv_password_error.setText(errorText);
				if(errorText.equals(""))
				{
					tv_password2_sep.setBackgroundColor(Color.WHITE);
				}
				else
				{
					tv_password2_sep.setBackgroundColor(Color.rgb(244,67,54));
				}
			} else if (visibleIndex == 3) {
				tv_email_error.setText(errorText);
				if(errorText.equals(""))
				{
					tv_email_sep.setBackgroundColor(Color.WHITE);
				}
				else
				{
					tv_email_sep.setBackgroundColor(Color.rgb(244,67,54));
				}
			}

		}
	}
	
	public void checkInput()
	{
		// When offline, no field is validated and only a toast is shown.
		if (DigitApp.getInstance().isConnectNet()) {
			if(changecursor == 0)
			{
				if (et_username.getText().toString().equals("")) {
					showErrorTextViews(0, "用户名不能为空");
				} else if (et_username.getText().toString().contains(" ")) {
					showErrorTextViews(0, "用户名不能包含空格");
				} else {
					GetDataTaskCheckName task = new GetDataTaskCheckName();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else if(changecursor == 1)
			{
				if (et_password.getText().toString().equals("")) {
					showErrorTextViews(1, "密码不能为空");
				} else if (et_password.getText().toString().contains(" ")) {
					showErrorTextViews(1, "密码不能包含空格");
				} else {
					// The match test runs only once the repeated password has text, so blurring
					// the first password before typing the second reports no mismatch; e.g. "abc"
					// and "" clear both messages.
					if(!et_password2.getText().toString().equals(""))
					{
						if (et_password2.getText().toString().contains(" ")) {
							showErrorTextViews(2, "密码不能包含空格");
							
							return;
						}
						else if (!et_password.getText().toString().equals(et_password2.getText().toString())) {
							showErrorTextViews(2, "两次密码不一致");
							
							return;
						}
					
					}
					// Reached only when both passwords pass, so both error lines are cleared
					// together.
					showErrorTextViews(2, "");
					showErrorTextViews(1, "");
				}
			}
			else if(changecursor == 2)
			{
				// No empty check here: an empty repeat against a non-empty password reports a
				// mismatch.
				if (et_password2.getText().toString().contains(" ")) {
					showErrorTextViews(2, "密码不能包含空格");
				} 
				else if (!et_password.getText().toString().equals(et_password2.getText().toString())) {
					showErrorTextViews(2, "两次密码不一致");
				} 
				else
				{
					showErrorTextViews(2, "");
				}
			}
			else if(changecursor == 3)
			{
				if (et_email.getText().toString().equals("")) {
					showErrorTextViews(3, "邮箱不能为空");
				} else if (et_email.getText().toString().contains(" ")) {
					showErrorTextViews(3, "邮箱不能包含空格");
				} else {
					// The error is cleared right away; the task's result later overwrites it if
					// the server rejects the email.
					GetDataTaskCheckEmail task = new GetDataTaskCheckEmail();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					showErrorTextViews(3, "");
				}
			}
			
			
		} else {
			Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each request code is tested separately; the gallery and camera branches ignore resultCode
	 * and rely on data or the file's existence.
	 */
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 201 && data != null) {
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// First asks the content provider for the DATA column of the picked URI; a null path
			// falls back to the two lookups below.
			Cursor cursor = ((Activity)context).managedQuery(originalUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				if (path == null) {
					if (DocumentsContract.isDocumentUri(context, originalUri)) {

						String wholeID = DocumentsContract.getDocumentId(originalUri);
						// The document id is split at its first colon and the part after it is the
						// media row id; with no colon, indexOf gives -1 and the whole id is used.
						String id = wholeID.substring(wholeID.indexOf(':') + 1);

						String[] column = { MediaStore.Images.Media.DATA };

						String sel = MediaStore.Images.Media._ID + "=?";

						Cursor cursor1 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
								new String[] { id }, null);

						int columnIndex = cursor1.getColumnIndex(column[0]);

						if (cursor1.moveToFirst()) {

							path = cursor1.getString(columnIndex);

						}
						cursor1.close();
					} else {
						String[] projection = { MediaStore.Images.Media.DATA };

						cursor = context.getContentResolver().query(originalUri, projection, null, null, null);

						cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

						cursor.moveToFirst();

						path = cursor.getString(column_index);
					}
				}

				if (path != null) {
					// The chosen file is copied into the app picture directory under its own file
					// name, and the copy is what gets cropped.
					String filestr = DigitApp.getInstance().getPicPath() + StringUtil.getNamePart(path);
					FileUtil.copyFile(path, filestr);
					imagePath = filestr;
					Intent intent = new Intent(context, CropImageActivity.class);
					intent.putExtra("path", imagePath);
					((Activity)context).startActivityForResult(intent, 203);
				}
			}

		}
		// A finished capture is detected by the file existing at the path the command was given,
		// not by resultCode.
		if (requestCode == 202 && cameraCommand != null) {
			File file = new File(cameraCommand.getFilePath());
			if (file.exists()) {
				imagePath = file.getAbsolutePath();
				Intent intent = new Intent(context, CropImageActivity.class);
				intent.putExtra("path", imagePath);
				((Activity)context).startActivityForResult(intent, 203);
			}
			// Errors from this broadcast, including OutOfMemoryError, are printed and otherwise
			// ignored.
			try {
				context.sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		// The crop screen reports success with result code 203 and a path extra naming the image
		// to upload.
		if (requestCode == 203 && resultCode == 203
				&& data != null && data.getExtras() != null && data.getExtras().containsKey("path")) {
			String path = data.getExtras().getString("path");
			tv_userpic.setText("上传中，请稍等...");
			GetUploadAvatarTask getuploadavatartask = new GetUploadAvatarTask(path);
			getuploadavatartask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public void startActivity(Intent intent) {
		context.startActivity(intent);
		
	}
	
	/**
	 * Blur-time username check; the reply is "true|" for accepted, "false|" followed by a message
	 * to show, or anything else, which is shown as a format error.
	 */
	private class GetDataTaskCheckName extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.checkUsername(et_username.getText().toString());
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (result != null) {
				if (result.startsWith("true|")) {
					isusernameRight = true;
					showErrorTextViews(0, "");
					
				} else if (result.startsWith("false|")) {
					isusernameRight = false;
					// The server's message follows the prefix, so "false|taken" displays "taken".
					String message = result.substring("false|".length());
					showErrorTextViews(0, message);
				} else {
					isusernameRight = false;
					showErrorTextViews(0, "用户名格式不正确");
					
				}
			} else {
				// When offline, isusernameRight keeps its previous value; only the toast is shown.
				if (!DigitApp.getInstance().isConnectNet()) {
					
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					isusernameRight = false;
					showErrorTextViews(0, "用户名格式不正确");
					
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Loads the registration config; the map must hold both "field" and "url", but only the field
	 * list is kept.
	 */
	private class GetDataTaskRegisterConfig extends AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			HashMap<String, Object> hashMap = ApiCaller.getRegisterConfigResponse();
			
			return hashMap;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			
			if ((result != null) && result.containsKey("field") && result.containsKey("url")) {

				fielStrings = (ArrayList<String>) result.get("field");
				
			} else if (!DigitApp.getInstance().isConnectNet()) {
				Toast.makeText(context, "网络没有连接", Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Posts the registration using the server's field names; with no config it returns null, which
	 * onPostExecute reports as a failure.
	 */
	private class GetDataTaskRegister extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			String response = null;

			if (fielStrings != null) {

				HashMap<String, String> paramsHashMap = new HashMap<String, String>();

				// Names past the fourth are skipped; with fields [a,b,c,d] the map becomes
				// a=username, b=password, c=repeat, d=email.
				for (int i = 0; i < fielStrings.size(); i++) {
					if (i == 0) {
						paramsHashMap.put(fielStrings.get(0), et_username.getText().toString());
					} else if (i == 1) {
						paramsHashMap.put(fielStrings.get(1), et_password.getText().toString());
					} else if(i == 2){
						paramsHashMap.put(fielStrings.get(2), et_password2.getText().toString());
					}
					else if(i == 3){
						paramsHashMap.put(fielStrings.get(3), et_email.getText().toString());
					}

				}
				// Sent on every registration with an empty value.
				paramsHashMap.put("seccodeverify", "");
				response = ApiCaller.doRegisterWithParams(paramsHashMap);
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if ((result != null)) {
				// Outside bind mode, success moves on only if the app reports a login,
				// broadcasting login_sucess and opening step 3; in bind mode the Activity finishes
				// with result 101.
				if (result.startsWith("true|")) {
					// 成功注册
					//如果不是绑定，就会跳到头像优化界面，绑定就退出
					
					if(!bind)
					{
						if (DigitApp.getInstance().IsLogin()) {
							// 发送广播通知主页，登录成功
							Intent intent = new Intent();
							intent.setAction("login_sucess");
							context.sendBroadcast(intent);
							changePart(3);
							

						}
					}
					else
					{
						
			    		((Activity)context).setResult(101);
						((Activity)context).finish(); 
					}
				} else if (result.startsWith("false|")) {
					String message = result.substring("false|".length());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else {
					
					Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
				}
			} else if (!DigitApp.getInstance().isConnectNet()) {
				
				Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
			} else {
				
				Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every outcome, since next() showed it before this task or the email
			// check started.
			if(dialog != null)
			{
				dialog.dismiss();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Same request as GetDataTaskCheckName, but on success it also advances to step 2 and it
	 * always dismisses the dialog shown by next().
	 */
	private class GetDataTaskCheckName1 extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.checkUsername(et_username.getText().toString());
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (result != null) {
				if (result.startsWith("true|")) {
					isusernameRight = true;
					showErrorTextViews(0, "");
					changePart(2);
					
				} else if (result.startsWith("false|")) {
					isusernameRight = false;
					String message = result.substring("false|".length());
					showErrorTextViews(0, message);
					

				} else {
					isusernameRight = false;
					showErrorTextViews(0, "用户名格式不正确");
					
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					isusernameRight = false;
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					isusernameRight = false;
					showErrorTextViews(0, "用户名格式不正确");

				}
			}
			if(dialog != null)
			{
				dialog.dismiss();
			}

			
			super.onPostExecute(result);
		}
	}

	/**
	 * Blur-time email check; it uses the same reply prefixes and only updates ismailRight and the
	 * email error line.
	 */
	private class GetDataTaskCheckEmail extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.checkMail(et_email.getText().toString());
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			

			if (result != null) {
				if (result.startsWith("true|")) {
					// 提示邮箱没有问题
					ismailRight = true;
					showErrorTextViews(3, "");
					
				} else if (result.startsWith("false|")) {
					ismailRight = false;
					String message = result.substring("false|".length());
					showErrorTextViews(3, message);
				} else {
					ismailRight = false;
					showErrorTextViews(3, "邮箱格式不正确");
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					ismailRight = false;
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					ismailRight = false;
					showErrorTextViews(3, "邮箱格式不正确");
				}
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Email check started from next(); on success it chains GetDataTaskRegister and leaves the
	 * dialog for that task to dismiss, while every failure path dismisses it here.
	 */
	private class GetDataTaskCheckEmail1 extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.checkMail(et_email.getText().toString());
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (result != null) {
				if (result.startsWith("true|")) {
					// 提示邮箱没有问题
					ismailRight = true;
					showErrorTextViews(3, "");
					GetDataTaskRegister task = new GetDataTaskRegister();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (result.startsWith("false|")) {
					ismailRight = false;
					String message = result.substring("false|".length());
					showErrorTextViews(3, message);
					if(dialog != null)
					{
						dialog.dismiss();
					}
				} else {
					ismailRight = false;
					showErrorTextViews(3, "邮箱格式不正确");
					if(dialog != null)
					{
						dialog.dismiss();
					}
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					ismailRight = false;
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					if(dialog != null)
					{
						dialog.dismiss();
					}
				} else {
					ismailRight = false;
					showErrorTextViews(3, "邮箱格式不正确");
					if(dialog != null)
					{
						dialog.dismiss();
					}
				}
			}

			super.onPostExecute(result);
		}
	}
	
	private class GetUploadAvatarTask extends AsyncTask<String, String, String> {
		/**
		 * Path of the cropped image; it is read both for the upload and for showing the picture
		 * afterwards.
		 */
		String path = "";

		public GetUploadAvatarTask(String path) {
			this.path = path;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs the upload with the path given to the constructor, not with execute parameters.
			return ApiCaller.uploadavatar(path);
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is any reply that contains "true" anywhere, not only as a prefix.
			if (result != null && result.contains("true")) {
				ib_chosepic.setVisibility(View.GONE);
				iv_userpic.setVisibility(View.VISIBLE);
				// The local file is decoded to show the new avatar and is then saved under the
				// file name derived from the user's avatar URL.
				Bitmap bitmap = BitmapUtils.loadBitmap(context, path);
				iv_userpic.setImageBitmap(bitmap);
				
				tv_userpic.setText("添加成功");
				btn_next.setText("完成注册");
				
				
				// These locals shadow the url and imagePath fields, which stay unchanged.
				String url = Define.avatar + DigitApp.getInstance().appSettings.uid;
				
				String imagePath = Define.getFilenameForUrl(url);
				
				BitmapUtils.saveMyBitmap(imagePath, bitmap);
				
				// Broadcasts refresh_userpic after the local copy is saved.
				context.sendBroadcast(new Intent("refresh_userpic"));
				
				
				
			} else {
				// On failure the picker comes back and the button offers to skip again.
				ib_chosepic.setVisibility(View.VISIBLE);
				iv_userpic.setVisibility(View.GONE);
				tv_userpic.setText("添加失败，请重试");
				btn_next.setText("跳过，完成注册");
			}
			super.onPostExecute(result);
		}
	}
}
