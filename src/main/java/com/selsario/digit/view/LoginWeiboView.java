/*
 * Shows bind options after a Weibo authorization and, once the existing-account login or the
 * registration screen reports success, sends the Weibo token data stored by ShareSDK to the
 * server. Define.is31 picks one of two tasks: a newer login call that also sends the refresh
 * token, or an older bind call that sends the auth value taken from the intent. On a "001" result
 * both tasks broadcast a login if the user is logged in, return result code 5461 and finish the
 * hosting activity. The context is cast to Activity throughout, so the view must be built with an
 * Activity that forwards onActivityResult.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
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

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginBindActivity;
import com.selsario.digit.activity.RegisterActivityNew;
import com.selsario.digit.define.Define;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

public class LoginWeiboView extends LinearLayout{
	private Context context;
	Toolbar toolbar;
	
	TextView tv_notice;
	LinearLayout ll_loading;
	LinearLayout ll_bind;
	
	CardView cv_bind_had;
	CardView cv_bind_new;
	
	boolean iscancel=false;
	
	String code=null;
	String unionid=null;
	/**
	 * Filled from the "auth" extra and read only by WeiboBindTask.
	 */
	private String auth;

	/**
	 * auth stays null with this constructor.
	 */
	public LoginWeiboView(Context context) {
		super(context);
		this.context=context;
		addView(LayoutInflater.from(context).inflate(R.layout.login_weibo, null),new LinearLayout.LayoutParams(
                       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	public LoginWeiboView(Context context,Intent intent){
		super(context);
		this.context=context;
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("auth"))
			auth=intent.getExtras().getString("auth");
		addView(LayoutInflater.from(context).inflate(R.layout.login_weibo, null),
               new LinearLayout.LayoutParams(
                       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	private void initialize(){
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("微博登录");
		
		tv_notice=(TextView)findViewById(R.id.tv_notice);
		ll_loading=(LinearLayout)findViewById(R.id.ll_loading);
		ll_bind=(LinearLayout)findViewById(R.id.ll_bind);
		
		cv_bind_had=(CardView)findViewById(R.id.cv_bind_had);
		cv_bind_new=(CardView)findViewById(R.id.cv_bind_new);
		
		// The existing-account screen uses request code 100 and the register screen 101; both get
		// the "bind" extra set to true.
		cv_bind_had.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginBindActivity.class);
                intent.putExtra("bind", true);
               ((Activity) context).startActivityForResult(intent, 100);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The result code must echo the request code; for example request 100 with result 101 is
    	// ignored and the bind panel stays.
    	if ((requestCode == 100 && resultCode == 100) || (requestCode == 101 && resultCode == 101)) {
        	ll_loading.setVisibility(View.VISIBLE);
        	ll_bind.setVisibility(View.GONE);
        	tv_notice.setText("正在绑定，请稍等...");
        	// The newer task gets the PlatformDb read here on the UI thread as its parameter,
        	// while the older task reads it inside doInBackground.
        	if (Define.is31) {
        		new WeiboLoginTask31().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ShareSDK.getPlatform(SinaWeibo.NAME).getDb());
        	} else {
        		new WeiboBindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			iscancel=true;
			((Activity)context).finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class WeiboBindTask extends AsyncTask<String, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// Expiry is sent as a decimal string, so 7200 becomes "7200".
			PlatformDb weiboDb = ShareSDK.getPlatform(SinaWeibo.NAME).getDb();
        	String accessToken = weiboDb.getToken();
        	long expiresIn = weiboDb.getExpiresIn();
        	String uid = weiboDb.getUserId();
        	HashMap<String, String> result = ApiCaller.weiboBind(accessToken, auth, String.valueOf(expiresIn), uid);
			return result;
		}
		
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
    		super.onPostExecute(result);
    		// The server message is shown before resultid is checked, so a failure can show two
    		// toasts in a row.
    		if (result.containsKey("message")) {
    			Toast.makeText(context, result.get("message"), Toast.LENGTH_SHORT).show();
    		}
    		// Without a resultid nothing else happens and the loading panel stays visible.
    		if (result.containsKey("resultid")) {
    			String resultid = result.get("resultid");
    			// Calling equals on the literal also handles a null resultid value.
    			if ("001".equals(resultid)) {
    				if(DigitApp.getInstance().IsLogin()){
    					Intent intent = new Intent();
    					intent.setAction("login_sucess");
    					context.sendBroadcast(intent);
    				}
    				Activity activity = (Activity) context;
    				// 5461 is the result code handed back to the activity that started this one.
    				activity.setResult(5461);
    				activity.finish();
    			} else {
    				Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
    			}
    		}
    	}
	}
	
	private class WeiboLoginTask31 extends AsyncTask<PlatformDb, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(PlatformDb... params) {
			PlatformDb weiboDb = params[0];
        	String accessToken = weiboDb.getToken();
        	// The refresh token is read by the "refresh_token" key; only this newer call sends it.
        	String refreshToken = weiboDb.get("refresh_token");
        	long expiresIn = weiboDb.getExpiresIn();
        	String uid = weiboDb.getUserId();
        	HashMap<String, String> result = ApiCaller.loginViaWeibo31(accessToken, refreshToken,  String.valueOf(expiresIn), uid);
			return result;
		}
		
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
    		super.onPostExecute(result);
    		// A resultid other than "001" shows the failure toast and returns to the bind options;
    		// a missing resultid shows only the failure toast.
    		if (result.containsKey("resultid")) {
    			String resultid = result.get("resultid");
    			if ("001".equals(resultid)) {
    				if(DigitApp.getInstance().IsLogin()){
    					Intent intent = new Intent();
    					intent.setAction("login_sucess");
    					context.sendBroadcast(intent);
    				}
    				Activity activity = (Activity) context;
    				activity.setResult(5461);
    				activity.finish();
    			} else {
    				Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
    				// Restores the bind panel so the user can pick an option again.
    				ll_loading.setVisibility(View.GONE);
    				ll_bind.setVisibility(View.VISIBLE);
    			}
    		} else {
    			// Here the loading panel stays, unlike the resultid failure branch above.
    			Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
    		}
    	}
	}
	
}
