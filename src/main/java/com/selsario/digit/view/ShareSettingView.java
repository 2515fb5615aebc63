/*
 * Shows whether the SinaWeibo and Evernote sharing accounts are bound, and lets the user bind or
 * unbind each one through ShareSDK. The constructor inflates the layout and runs initButtons, then
 * loadData, which fills both state labels from each platform's stored account. Tapping a row
 * either asks to remove an existing account or starts authorization with this view as the
 * listener. The onComplete, onError and onCancel callbacks only post a Message to handler, and
 * progressHandle then updates the labels and shows toasts on the handler's thread.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.selsario.digit.R;

import java.util.HashMap;

/**
 * 分享设置
 */
public class ShareSettingView extends LinearLayout implements PlatformActionListener{
	public Context context;
	ImageView iv_back;
	TextView tv_sina_state,//绑定新浪微博状态
	         tv_pocket_state;//绑定印象笔记状态

	/**
	 * A Handler built this way binds to the looper of the thread that creates the view, normally
	 * the main thread. UI changes from the ShareSDK callbacks therefore run there, whatever thread
	 * the callbacks arrive on.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			progressHandle(msg);
		}
	};

	public ShareSettingView(Context mContext,Intent intent) {
		super(mContext);
		this.context = mContext;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.share_setting, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		initialize();
	}
	
	/**
	 * Dispatches on message codes: 3 is a completed authorization, 4 an error, 5 a cancel and 7
	 * hides the soft keyboard; any other code is ignored.
	 */
	public void progressHandle(Message msg){
		switch (msg.what) {
		case 3:{//授权成功
			Platform platform = (Platform) msg.obj;
			String userName = context.getString(R.string.no_binding);//没有绑定
			if(platform.isValid()){
				userName = platform.getDb().getUserName();//取得用户名称
			}
			// Only the two known platforms update a label; for any other platform name the success
			// toast still shows.
			if(platform.getName().equals(SinaWeibo.NAME)){
				tv_sina_state.setText(userName);//设置文本框中绑定信息
			}else if(platform.getName().equals(Evernote.NAME)){
				tv_pocket_state.setText(userName);
			}
			Toast.makeText(context, context.getString(R.string.authorize_success), Toast.LENGTH_SHORT).show();
			
		}break;
		case 4:{//授权失败
			Toast.makeText(context, context.getString(R.string.authorize_error), Toast.LENGTH_SHORT).show();
		}break;
		case 5:{//取消授权
			Toast.makeText(context, context.getString(R.string.authorize_cancel), Toast.LENGTH_SHORT).show();
			
		}break;
		case 7:{//隐藏软键盘
			InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses this view's window token, so hiding the keyboard only takes effect while the
			// view is attached to a window.
			inputManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}break;
		default:
			break;
		}
	}

	private void initButtons() {
		ImageView btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).finish();//返回上一页
				
			}
		});
		tv_sina_state = (TextView) findViewById(R.id.tv_sina_state);
		tv_pocket_state = (TextView) findViewById(R.id.tv_pocket_state);
		
		LinearLayout ll_sina_share = (LinearLayout) findViewById(R.id.ll_sina_share);
		ll_sina_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(context);//初始化SDK
				final Platform sinaPlat = ShareSDK.getPlatform(context, SinaWeibo.NAME);//认证类
				// An already valid platform opens a confirm dialog. Only its positive button
				// removes the account and resets the label; the negative button leaves both as
				// they are.
				if(sinaPlat.isValid()){//如果已认证
					//弹出解除绑定对话框
				    AlertDialog.Builder builder = new AlertDialog.Builder(context);
				    builder.setMessage(context.getString(R.string.want_to_unbinding_sina_weibo)+context.getString(R.string.sinaweibo)+"?");
				    builder.setTitle(context.getString(R.string.attention));
				    builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();//关闭窗口
							sinaPlat.removeAccount();//移除授权信息
							String userName = context.getString(R.string.no_binding);
							tv_sina_state.setText(userName);
						}
				    });
				    builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();//关闭窗口
						}
				    });
				    builder.create().show();
				}else{
					// With no account, authorization starts with this view as listener. The result
					// comes back through onComplete, onError or onCancel and then reaches case 3,
					// 4 or 5 in progressHandle.
					sinaPlat.setPlatformActionListener(ShareSettingView.this);//用来接收授权完成面板的消息
					sinaPlat.showUser(null);//执行授权,没有用到参数
				}
			}
		});
		LinearLayout ll_pocket_share = (LinearLayout) findViewById(R.id.ll_pocket_share);
		ll_pocket_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(context);//初始化SDK
				// Same flow as the Weibo row, but for the Evernote platform and tv_pocket_state;
				// the local variable holds the Evernote platform despite its name.
				final Platform sinaPlat = ShareSDK.getPlatform(context, Evernote.NAME);//认证类
				if(sinaPlat.isValid()){//如果已认证
					//弹出解除绑定对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getString(R.string.want_to_unbinding_sina_weibo)+"印象笔记"+"?");
					builder.setTitle(context.getString(R.string.attention));
					builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();//关闭窗口
							sinaPlat.removeAccount();//移除授权信息
							String userName = context.getString(R.string.no_binding);
							tv_pocket_state.setText(userName);
						}
					});
					builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();//关闭窗口
						}
					});
					builder.create().show();
				}else{
					sinaPlat.setPlatformActionListener(ShareSettingView.this);//用来接收授权完成面板的消息
					sinaPlat.showUser(null);//执行授权,没有用到参数
				}
				
			}
		});
	}

	/**
	 * initButtons must run first, because it assigns tv_sina_state and tv_pocket_state, which
	 * loadData writes to.
	 */
	private void initialize() {
		//初始化控件
		initButtons();
		//取得数据和执行数据
		loadData();
	}
	
	public void loadData(){
		ShareSDK.initSDK(context);//初始化SDK


		Platform sinaPlat = ShareSDK.getPlatform(context, SinaWeibo.NAME);//鉴权类
		String userName = context.getString(R.string.no_binding);
		if(sinaPlat.isValid()){
			userName = sinaPlat.getDb().getUserName();//取得用户名称
		}
		tv_sina_state.setText(userName);

		// userName is reset before the second lookup; otherwise an unbound Evernote account would
		// show the Weibo user name.
		userName = context.getString(R.string.no_binding);
		sinaPlat = ShareSDK.getPlatform(context, Evernote.NAME);//认证类
		if(sinaPlat.isValid()){
			userName = sinaPlat.getDb().getUserName();//取得用户名称
		}
		tv_pocket_state.setText(userName);
	}

	//授权消息接收器
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		// The platform rides in obj so that case 3 can read its name and stored account on the
		// handler thread.
		Message message = Message.obtain();
		message.obj = platform;
		message.what = 3;
		handler.sendMessage(message);
	}

	/**
	 * The Throwable is not passed on; case 4 only shows a generic error toast.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		Message message = Message.obtain();
		message.obj = platform;
		message.what = 4;
		handler.sendMessage(message);
	}

	public void onCancel(Platform platform, int action) {
		Message message = Message.obtain();
		message.obj = platform;
		message.what = 5;
		handler.sendMessage(message);
	}
}
