/*
 * Provides an account-binding login form that can move into a security-question stage. Both
 * constructors inflate login_new and call initialize(). The two-argument one sets bind, which only
 * chooses the activity result code on success. Three triggers submit the form: the GO key on
 * either field and the login card. Each goes to login() or loginWithAnswer() depending on
 * isinQuestion. Both methods check input, show the dialog and start a fresh GetDataTaskLogin. Its
 * result either finishes the activity, switches to the question stage through showQuestionPart(),
 * or shows a toast.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginBindViewNew extends LinearLayout {
	Spinner mySpinner;
	private List<String> list=new ArrayList<String>();
	private ArrayAdapter<String> adapter;	
	EditText et_username,et_password,et_safe_answer;
	/**
	 * The spinner position sent to ApiCaller.login(). It stays 0 until a selection is reported.
	 */
	int questionId;
	public Context context;
	private ProgressDialog dialog;
	LinearLayout ll_part1,ll_part2;
	TextView tv_reg,tv_login;
	Toolbar tb_login;
	/**
	 * The current login task, kept so a new submit can cancel the one before it.
	 */
	GetDataTaskLogin login;
	/**
	 * Chooses the submit path: false goes to login(), true goes to loginWithAnswer().
	 */
	boolean isinQuestion=false;
	/**
	 * When true, a successful login sets result code 100; otherwise it sets 101.
	 */
	boolean bind=false;

	public LoginBindViewNew(Context context) {
		super(context);
		bind=false;
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.login_new, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	public LoginBindViewNew(Context context,boolean isBind) {
		super(context);
		bind=isBind;
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.login_new, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initButtons() {	
		// Runs first, so dialog exists before any submit trigger can fire.
		initProgressDialog();
		tb_login=(Toolbar)findViewById(R.id.tb_login);
		tb_login.setTitle("绑定帐号");
		et_username=(EditText)findViewById(R.id.et_username);
		et_username.requestFocus();
		ll_part1=(LinearLayout)findViewById(R.id.ll_part1);
		ll_part2=(LinearLayout)findViewById(R.id.ll_part2);
		et_password=(EditText)findViewById(R.id.et_password);
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Other IME actions are left to the default handling.
				if(actionId==EditorInfo.IME_ACTION_GO){
					if(isinQuestion==false){
						login();
					}
					else
					{
						loginWithAnswer();
					}
					handled = true;
				}
				return handled;
			}
		});
		et_safe_answer=(EditText)findViewById(R.id.et_safe_answer);
		// Routes the same way as the password field, so pressing GO in the answer field also
		// submits during the question stage.
		et_safe_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId==EditorInfo.IME_ACTION_GO){
					if(isinQuestion==false){
						login();
					}
					else
					{
						loginWithAnswer();
					}
					handled = true;
				}
				return handled;
			}
		});
		CardView cv_login=(CardView)findViewById(R.id.cv_login);
		cv_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isinQuestion==false){
					login();
				}
				else
				{
					loginWithAnswer();
				}
			}
		});
		tv_login=(TextView)this.findViewById(R.id.tv_login);
		tv_login.setText("绑定数字尾巴帐号");
		tv_reg=(TextView)this.findViewById(R.id.tv_reg);
		// The register link and the WeChat and Weibo cards are hidden, leaving the login card as
		// the only submit button.
		tv_reg.setVisibility(View.GONE);
		CardView cv_login_wechat=(CardView)findViewById(R.id.cv_login_wechat);
		cv_login_wechat.setVisibility(View.GONE);
		CardView cv_login_sina=(CardView)findViewById(R.id.cv_login_sina);
		cv_login_sina.setVisibility(View.GONE);
		View tv_forget=this.findViewById(R.id.tv_forget);
		// Checked because findViewById returns null when the layout has no view with this id.
		if(tv_forget!=null){
			tv_forget.setVisibility(View.GONE);
		}
	}
	
	private void initialize() {	
		initButtons();
		list.add("安全提问 (未设置请忽略)");
		list.add("母亲的名字");
		list.add("爷爷的名字");
		list.add("父亲出生的城市");
		list.add("你其中一位老师的名字");
		list.add("你个人计算机的型号");
		list.add("你最喜欢的餐馆名称");
		list.add("驾驶执照最后四位数字");
		mySpinner = (Spinner)this.findViewById(R.id.spinner_question);  
		// 适配器  
		adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);  
		// 设置样式  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		// 加载适配器  
		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the index is stored. showQuestionPart() controls whether the answer part is
				// shown.
				questionId=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		 
	}
	
	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在提交...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}
	
	public void showQuestionPart(){
		tb_login.setTitle("安全提问");
		ll_part1.setVisibility(View.GONE);
		ll_part2.setVisibility(View.VISIBLE);
		tv_reg.setVisibility(View.INVISIBLE);
		// Nothing in this class sets it back to false, so every later submit goes through
		// loginWithAnswer().
		isinQuestion=true;
	}
	
	private void login() {
		boolean isConnectNet = DigitApp.getInstance().isConnectNet();
		if (isConnectNet == false) {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
			return;
		}	
		if(et_username.getText().toString().equals("")){			
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: "ab c" passes the empty check but is rejected here. The checks stop at the
		// first failure.
		if(et_username.getText().toString().contains(" "))
		{
			Toast.makeText(context, "用户名不能包含空格", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_password.getText().toString().equals("")){			
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_password.getText().toString().contains(" "))
		{
			Toast.makeText(context, "密码不能包含空格", Toast.LENGTH_SHORT).show();
			return;
		}
		if(this.dialog!=null){
			this.dialog.show();
		}
		// An AsyncTask can run only once, so each submit creates a new instance. cancel(true) on
		// the old task means it gets onCancelled() instead of onPostExecute(), so only the newest
		// task dismisses the dialog and finishes the activity.
		if(login==null){
			login = new GetDataTaskLogin();
		}
		else
		{
			login.cancel(true);
			login=null;
			login = new GetDataTaskLogin();
		}
		login.execute();
	}
	
	private void loginWithAnswer() {
		boolean isConnectNet = DigitApp.getInstance().isConnectNet();
		if (isConnectNet == false) {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
			return;
		}	
		// Only the answer is checked here. The username and password keep their first-stage
		// values, and the task reads every field again.
		if(et_safe_answer.getText().toString().equals("")){			
			Toast.makeText(context, "安全提问的答案不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(this.dialog!=null){
			this.dialog.show();
		}
		if(login==null){
			login = new GetDataTaskLogin();
		}
		else
		{
			login.cancel(true);
			login=null;
			login = new GetDataTaskLogin();
		}
		login.execute();
	}
	
	private class GetDataTaskLogin extends
	AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// Sends the username, password, questionId and answer in that order, read when the
			// task runs on the worker thread.
			HashMap<String, Object> reslut = ApiCaller.login(
				
				et_username.getText().toString(),
				et_password.getText().toString(),
				questionId,
				et_safe_answer.getText().toString()
				,true
			);		
			return reslut;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Dismissed first, so the dialog never stays up, whatever the outcome.
			if(dialog!=null){
				dialog.dismiss();
			}
			if(result!=null){
				 String message=(String)result.get("message");
				 // Success is judged by DigitApp's login state, not by the contents of the
				 // returned map.
				 if(DigitApp.getInstance().IsLogin()){	
					 if(bind){
						 ((Activity)context).setResult(100);
					 }
					 else{
						 ((Activity)context).setResult(101);
					 }
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LoginBindViewNew.this.getWindowToken(), 0);
					((Activity)context).finish();						 
				}
				else
				{
						// A message_val of login_question_empty moves to the question stage.
						// Otherwise a non-empty message is shown, with a generic failure toast as
						// the fallback.
						if(((String)result.get("message_val")).equals("login_question_empty")){
							showQuestionPart();
						}	
						else if (message!=null&&!message.equals("")) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();	
						}		
						else
						{
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();	
						}
				}
			}
			else
			{
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
}
