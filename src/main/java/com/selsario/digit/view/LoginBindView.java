/*
 * Builds a login screen from the login_bind layout with username, password and security-question
 * fields. The constructor inflates the layout and calls initialize(), which first wires the
 * buttons and creates the progress dialog through initButtons(), then fills the question spinner.
 * Both the login button and the title submit through login(), which checks the network and the
 * required fields, then clears the app's cookies and shows the dialog. Another button opens
 * LoginSinaActivity with a URL and a title as extras.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginSinaActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@SuppressWarnings("deprecation")
public class LoginBindView extends LinearLayout {
	private Spinner mySpinner;
	private List<String> list=new ArrayList<String>();
	private ArrayAdapter<String> adapter;	
	EditText tv_username,tv_password,tv_safe_answer;
	/**
	 * The index of the chosen security question. Position 0 is the placeholder entry that means no
	 * question is set.
	 */
	int questionId;
	public Context context;
	private ProgressDialog dialog;

	public LoginBindView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.login_bind, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initButtons() {
		ImageView btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyboard is hidden before finishing. The cast needs the view to be hosted in
				// an Activity context.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LoginBindView.this.getWindowToken(), 0); 
				((Activity)context).finish();
			}
		});
		Button btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		Button btn_login_sina = (Button) this.findViewById(R.id.btn_login_sina);
		btn_login_sina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	     		// Checked here so the web login activity is not opened while offline.
	     		boolean isConnectNet = DigitApp.getInstance().isConnectNet();
	     		if(isConnectNet==false){
	     			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
	     			return;
	     		}
	     		String url="https://www.forum.example/api/forum_api/v1/api.php?apikeys=YOUR_API_KEY&modules=plugin&sina_login=1";
	     		Intent intent = new Intent(context, LoginSinaActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("title", "微博登录");
				context.startActivity(intent);
			}
		});
		TextView tv_title=(TextView)this.findViewById(R.id.tv_title);
		tv_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		
		tv_username=(EditText)this.findViewById(R.id.tv_username);
		tv_password=(EditText)this.findViewById(R.id.tv_password);
		tv_safe_answer=(EditText)this.findViewById(R.id.tv_safe_answer);
		// Created here, so dialog exists before any button can call login().
		initProgressDialog();
	}

	private void login() {
		boolean isConnectNet = DigitApp.getInstance().isConnectNet();
		// The checks run in order and stop at the first failure: network, then empty username,
		// then empty password. Only after all pass are the cookies cleared.
		if (isConnectNet == false) {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(tv_username.getText().toString().equals("")){			
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(tv_password.getText().toString().equals("")){			
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DigitApp.getInstance().cookies=null;
		if(this.dialog!=null){
			this.dialog.show();
		}
	}
	
	private void initialize() {
		initButtons();
		// Eight entries. The spinner position becomes questionId, so this order fixes the ids.
		list.add("安全提问 (未设置请忽略)");
		list.add("母亲的名字");
		list.add("爷爷的名字");
		list.add("父亲出生的城市");
		list.add("你其中一位老师的名字");
		list.add("你个人计算机的型号");
		list.add("你最喜欢的餐馆名称");
		list.add("驾驶执照最后四位数字");
		mySpinner = (Spinner)this.findViewById(R.id.spinner_city);  
		// 适配器  
		adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);  
		// 设置样式  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		// 加载适配器  
		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				questionId=position;
				LinearLayout ll_safe_container = (LinearLayout) findViewById(R.id.ll_safe_container);
				// The answer is only needed for a real question, so choosing the placeholder at
				// position 0 hides the answer container.
				if(questionId==0){
					ll_safe_container.setVisibility(View.GONE);
				}
				else{
					ll_safe_container.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		 
		boolean isConnectNet = DigitApp.getInstance().isConnectNet();
		// Only warns. The form is still built and can be used once the network returns.
		if(isConnectNet==false){
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在登录...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}
}
