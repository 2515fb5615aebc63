/*
 * Receives callbacks from the WeChat Open SDK and passes each result on to the app's share or
 * login listener. onCreate builds an IWXAPI through ShareSDK.createWxApi and hands it the
 * launching intent, with this activity as the handler, so the SDK calls onReq or onResp. onResp
 * sorts the error code into onFailure, onCancel or onSuccess. Each of these routes SendAuth
 * (login) responses to AuthorizeCallback.listener and all other responses to
 * ShareCallback.listener, then clears both static listeners. The activity finishes after every
 * request or response.
 */
package com.app.base.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXHandlerActivity extends AppCompatActivity implements IWXAPIEventHandler {
	/**
	 * Set in onCreate; onNewIntent relies on it already existing.
	 */
	private IWXAPI	api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = ShareSDK.createWxApi(this);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the new intent instead of the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	public void onReq(BaseReq req) {
		switch (req.getType()) {
			case 4: // 微信发来的展示消息请求
				// Only a ShowMessageFromWX.Req payload is forwarded; other request types just
				// finish.
				if (req instanceof ShowMessageFromWX.Req) {
					onShowMessage(((ShowMessageFromWX.Req) req).message.messageExt);
				}
				break;

			default:
				break;
		}
		finish();

		// Both listeners are dropped without being notified.
		AuthorizeCallback.listener = null;
		ShareCallback.listener = null;
	}

	public void onResp(BaseResp resp) {
		// Error codes not listed here trigger no callback, but the activity still finishes.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
			case BaseResp.ErrCode.ERR_BAN:         // 来自微信的封禁
			case BaseResp.ErrCode.ERR_UNSUPPORT:   // 不支持
			case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
				onFailure(resp);
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消操作
				onCancel(resp);
				break;

			case BaseResp.ErrCode.ERR_OK:          // 分享成功/登录成功
				onSuccess(resp);
				break;
		}
		finish();
	}

	public void onSuccess(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) { // 登录
			SendAuth.Resp req = (SendAuth.Resp) resp;
			AccessToken token = new AccessToken();
			// The authorization code from SendAuth.Resp is stored as the token, and openId as the
			// uid.
			token.setToken(req.code);
			token.setUid(req.openId);
			if (AuthorizeCallback.listener != null) {
				AuthorizeCallback.listener.onSuccess(SharePlat.WeChat, token);
			}
		} else {
			if (ShareCallback.listener != null) {
				ShareCallback.listener.onComplete(SharePlat.WeChat);
			}
		}
		AuthorizeCallback.listener = null;
		ShareCallback.listener = null;
	}

	public void onCancel(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (AuthorizeCallback.listener != null) {
				AuthorizeCallback.listener.onCancel(SharePlat.WeChat);
			}
		} else {
			if (ShareCallback.listener != null) {
				ShareCallback.listener.onCancel(SharePlat.WeChat);
			}
		}
		AuthorizeCallback.listener = null;
		ShareCallback.listener = null;
	}

	public void onFailure(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (AuthorizeCallback.listener != null) {
				AuthorizeCallback.listener.onFailure(SharePlat.WeChat, resp.errCode, resp.errStr);
			}
		} else {
			if (ShareCallback.listener != null) {
				// Unlike the login path, share errors pass on no code or message.
				ShareCallback.listener.onError(SharePlat.WeChat);
			}
		}
		AuthorizeCallback.listener = null;
		ShareCallback.listener = null;
	}

	/**
	 * Empty hook that receives the messageExt from a show-message request.
	 */
	public void onShowMessage(String messageExt) {
	}
}
