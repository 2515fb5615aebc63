/*
 * Provides a blocking GET helper on its own lazily built OkHttp client with the app's cookie jar.
 * The string variant also scans the response for a cdn_img_ext value and stores it in the
 * persisted app settings before returning the body unchanged.
 */
package com.selsario.digit.web;

import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
class OkUtil {

    private static OkHttpClient mOkHttpClient;

	private static String VERSION = Define.VERSION;
	/**
	 * Combines the client name, Define.VERSION and the system http.agent property, separated by
	 * slashes.
	 */
	private static String USER_AGENT = "SelrenixClient/" + VERSION + "/" + System.getProperty("http.agent");

	private static OkHttpClient getOkHttpClientInstance() {
		if (mOkHttpClient == null) {
			mOkHttpClient = new OkHttpClient.Builder()
					.cookieJar(DigitApp.getInstance().getCookieJar())
					.build();
		}

		return mOkHttpClient;
	}

	// GET
	public static Response getResponse(String url) throws IOException {
		Request request = new Request.Builder().url(url).
		header("User-Agent", USER_AGENT).
		build();

		Call call = getOkHttpClientInstance().newCall(request);
		Response response = call.execute();
		return response;
	}

	public static String getString(String url) throws IOException {

		Response response = getResponse(url);

		// The body is assumed to be present here; exactCDN returns the same text after optionally
		// updating settings.
		String str = exactCDN(response.body().string());

		return str;
	}

	/**
	 * Same check as HttpClientUtil.saveCdnImg, but TextUtils.isEmpty treats null and "" alike.
	 */
	private static String exactCDN(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("returnData")) {
				JSONObject jsonObject = obj.getJSONObject("returnData");
				if (jsonObject.has("cdn_img_ext")) {
					String cdn_img = jsonObject.getString("cdn_img_ext");
					if (!TextUtils.isEmpty(cdn_img)) {
						DigitApp.getInstance().persistLoad();
						DigitApp.getInstance().appSettings.cdn_img = cdn_img;
						DigitApp.getInstance().persistSave();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * For a message "timeout" this yields {"resultid":-1,"message":"timeout"}.
     */
    private static String ioException(IOException e) {
        return "{\"resultid\":-1,\"message\":\"" + e.getMessage() + "\"}";
    }
}
