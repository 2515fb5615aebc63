/*
 * Handles the screen shown after a WeChat authorization returns a code: a background task asks the
 * server whether that code is already bound, then either finishes the hosting activity or shows
 * two options, bind an existing account or register a new one. The code from the intent and the
 * unionid returned by the check are kept in fields, and the later bind task sends them together.
 * The context is cast to Activity to finish it and to start the bind or register screens, so the
 * view must be built with an Activity. Binding starts only when onActivityResult is called with
 * those screens' results.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginBindActivity;
import com.selsario.digit.activity.RegisterActivityNew;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

public class LoginWechatView extends LinearLayout{
	Toolbar tb_login_wechat;
	TextView tv_notice;
	LinearLayout ll_loading;
	LinearLayout ll_bind;
	CardView cv_bind_had;
	CardView cv_bind_new;
	
	/**
	 * Set by a back press and read in both tasks' onPostExecute, so a reply that arrives after
	 * cancelling is handled as cancelled.
	 */
	boolean iscancel=false;
	
	/**
	 * Filled from the "code" extra; both the check and the bind request send it.
	 */
	String code=null;
	/**
	 * Set only when the check answers "register"; the bind request needs it alongside code.
	 */
	String unionid=null;
	
	private Context context;

	/**
	 * Leaves code null, so initialize shows the error toast and finishes the activity straight
	 * away.
	 */
	public LoginWechatView(Context context) {
		super(context);
		this.context=context;
		addView(LayoutInflater.from(context).inflate(R.layout.login_wechat, null),
               new LinearLayout.LayoutParams(
                       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	public LoginWechatView(Context context,Intent intent){
		super(context);
		this.context=context;
		// Each check guards a missing intent or extras bundle; an absent key leaves code null.
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("code"))
			code=intent.getExtras().getString("code");
		addView(LayoutInflater.from(context).inflate(R.layout.login_wechat, null),
               new LinearLayout.LayoutParams(
                       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	private void initialize(){
		tb_login_wechat=(Toolbar)findViewById(R.id.tb_login_wechat);
		tb_login_wechat.setTitle("微信登录");
		tv_notice=(TextView)findViewById(R.id.tv_notice);
		ll_loading=(LinearLayout)findViewById(R.id.ll_loading);
		ll_bind=(LinearLayout)findViewById(R.id.ll_bind);
		cv_bind_had=(CardView)findViewById(R.id.cv_bind_had);
		cv_bind_new=(CardView)findViewById(R.id.cv_bind_new);
		
		// A missing or empty code ends the screen before any request is made.
		if(code==null||code.equals("")){
			Toast.makeText(context, "出现错误，请重试", Toast.LENGTH_SHORT).show();
			((Activity)context).finish();
		}else{
			// Runs on the thread-pool executor rather than the default serial one, so this request
			// does not wait behind other queued AsyncTasks.
			new GetDataTaskCheckBind().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
	
	private class GetDataTaskCheckBind extends AsyncTask<Object,Object,HashMap<String,String>>{

		@Override
		protected HashMap<String, String> doInBackground(Object... params) {
			// Runs off the UI thread; a null map is treated as a failed login in onPostExecute.
			HashMap<String,String> reslut=ApiCaller.getWechatBindCheck(code);
			return reslut;
		}
		
		@Override
	    protected void onPostExecute(HashMap<String,String> result)
	    {
			// After a back press the late reply also takes this failure path, which finishes the
			// activity again.
			if(result==null||iscancel){
				Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
				((Activity)context).finish();
				
			}else{
				String _result=result.get("result");
				if(_result.equals("ok")){
					// The bound flag is saved before two broadcasts are sent in order, bind
					// success first, then login success.
					if(DigitApp.getInstance().IsLogin()){
						DigitApp.getInstance().appSettings.wechatBound=true;
						DigitApp.getInstance().persistSave();
						Intent i1=new Intent();
						i1.setAction("dgtlebind_success");
						context.sendBroadcast(i1);
						Intent intent = new Intent();
						intent.setAction("login_sucess");
						context.sendBroadcast(intent);
						tv_notice.setText("登录成功，正在跳转...");
						((Activity)context).finish();
					}
				}else if(_result.equals("register")){
					// A "register" answer is usable only with a non-empty unionid, because the
					// bind request sends it.
					unionid=result.get("unionid");
					if(unionid==null||unionid.equals("")){
						Toast.makeText(context, "出现错误，请重试", Toast.LENGTH_SHORT).show();
						((Activity)context).finish();
					}else{
						needRegister();
					}
				}else{
					Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
					((Activity)context).finish();
				}
			}
			
			super.onPostExecute(result);
	    }
	}
	
	/**
	 * Swaps the loading panel for the bind panel; both cards start their screens with request code
	 * 101, so onActivityResult cannot tell which one returned.
	 */
	public void needRegister(){
		ll_loading.setVisibility(View.GONE);
		ll_bind.setVisibility(View.VISIBLE);
		tb_login_wechat.setTitle("绑定帐号");
		
		cv_bind_had.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginBindActivity.class);
               ((Activity) context).startActivityForResult(intent, 101);
            }
        });
        cv_bind_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivityNew.class);
                intent.putExtra("bind", true);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });
	}
	
	/**
     * startActivityForResult返回值
     */
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        // The result code must also be 101; any other result, such as the user backing out, leaves
        // the bind panel showing.
        if (requestCode == 101 && resultCode == 101) {
        	ll_loading.setVisibility(View.VISIBLE);
        	ll_bind.setVisibility(View.GONE);
        	tv_notice.setText("正在绑定，请稍等...");
        	new GetDataTaskWechatBind().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
    private class GetDataTaskWechatBind extends AsyncTask<Object,Object,String>{

		@Override
		protected String doInBackground(Object... params) {
			// Sends the authorization code with the unionid stored by the check task.
			String reslut=ApiCaller.getWechatBind(code,unionid);
			return reslut;
		}
		
		@Override
	    protected void onPostExecute(String result)
	    {
			if(!iscancel){
				// The login broadcast goes out whenever the user is logged in, before and
				// regardless of the bind outcome.
				if(DigitApp.getInstance().IsLogin()){
					Intent intent = new Intent();
					intent.setAction("login_sucess");
					context.sendBroadcast(intent);
				}
				if(result!=null){
					// Only the exact string "ok" counts as bound; any other reply gets the same
					// dialog as a null reply.
					if(result.equals("ok")){
						tv_notice.setText("登录成功并成功绑定，正在跳转...");
						DigitApp.getInstance().appSettings.wechatBound=true;
						DigitApp.getInstance().persistSave();
						((Activity)context).finish();
					}else{
						tv_notice.setText("登录成功，绑定失败...");
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("登录成功，但微信绑定失败，请重试微信登录进行绑定");
						builder.setTitle("注意");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										((Activity)context).finish();
									}
								});
						// Cancelling the dialog also finishes the activity, so every way out of it
						// closes the screen.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								((Activity)context).finish();
							}
						});
						builder.create().show();
					}
				}else{
					tv_notice.setText("登录成功，绑定失败...");
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("登录成功，但微信绑定失败，请重试微信登录进行绑定");
					builder.setTitle("注意");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									((Activity)context).finish();
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							((Activity)context).finish();
						}
					});
					builder.create().show();
				}
			}
			super.onPostExecute(result);
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The flag is set before finishing so a pending task's onPostExecute sees the
			// cancellation.
			iscancel=true;
			((Activity)context).finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
