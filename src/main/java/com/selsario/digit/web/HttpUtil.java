/*
 * Sends GET and POST requests through one shared asynchronous client and keeps one shared
 * persistent cookie store that every request carries. Relative paths are appended to a fixed base
 * URL that already holds a query string. Cookies move between the store and the records kept
 * through LogicControl: saveCookies writes them out, and addCookie() reads them back in. Two
 * helpers build query strings and name-value lists from maps.
 */
package com.selsario.digit.web;

import android.util.Log;

import com.selsario.digit.DigitApp;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.MyCookie;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {
	/**
	 * Already ends in a query string, so a relative path must continue it, e.g. "&module=x" gives
	 * BASE_URL followed by "&module=x".
	 */
	private static final String BASE_URL = "http://www.forum-site.example/api/selrenix_api/v1/api.php?charset=UTF8&dataform=json&swh=480x800&apikeys=YOUR_API_KEY";

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Built when the class loads, so DigitApp.getInstance() must return the application by the
	 * first use of this class.
	 */
	static PersistentCookieStore myCookieStore = new PersistentCookieStore(DigitApp.getInstance());

	/**
	 * params must be non-null because it is logged before sending; the response arrives later on
	 * responseHandler.
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler,boolean relativeUrl) {
		
		String absoluteUrl;
		if(relativeUrl){
			absoluteUrl = getAbsoluteUrl(url);
		}else{
			absoluteUrl=url;
		}
		Logger.getLogger().d("get url "+absoluteUrl + " params "+params.toString());
		// Re-attached before each request so the client sends and stores cookies through the
		// shared store.
		client.setCookieStore(myCookieStore);
		client.get(absoluteUrl, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler,boolean relativeUrl) {

		
		String absoluteUrl;
		if(relativeUrl){
			absoluteUrl = getAbsoluteUrl(url);
		}else{
			absoluteUrl=url;
		}
		Logger.getLogger().d("post url "+absoluteUrl + " params "+params.toString());
		
		client.setCookieStore(myCookieStore);
		client.post(absoluteUrl, params, responseHandler);
	}
	
	/**
	 * Rebuilds each stored record as a cookie for the forum domain and root path; the expiry is
	 * set a fixed span from now, not taken from the record's saved expiry.
	 */
	public static void  addCookie(){
		ArrayList<MyCookie> myCookieList= (ArrayList<MyCookie>) LogicControl.getMyCookies();
		if(myCookieList!=null){
			for(int i=0;i<myCookieList.size();i++){
				MyCookie ck=myCookieList.get(i);
				// the sina login cookie is also stored as the forum session id
				if(ck.getName().contains("sina_sina_login")){
					BasicClientCookie com = new BasicClientCookie(ck.getName(), ck.getValue());
					com.setDomain(".forum-site.example");
					com.setPath("/");
					com.setExpiryDate(new Date(System.currentTimeMillis() + 1827387392L));
					addCookie(com);
					BasicClientCookie com1 = new BasicClientCookie("discuz_804f_sid", ck.getValue());
					com1.setDomain(".forum-site.example");
					com1.setPath("/");
					com1.setExpiryDate(new Date(System.currentTimeMillis() + 1827387392L));
					addCookie(com1);
				}else{
					BasicClientCookie com = new BasicClientCookie(ck.getName(), ck.getValue());
					com.setDomain(".forum-site.example");
					com.setPath("/");
					com.setExpiryDate(new Date(System.currentTimeMillis() + 1827387392L));
					addCookie(com);
				}
			}
		}
	}
	/**
	 * Sets cookies whose names contain "allowtime" or "searchlimit" to "0", then drops cookies
	 * that expired more than ten seconds before now.
	 */
	public static void removeCookie(){
		ArrayList<Cookie> cookieList = (ArrayList<Cookie>) myCookieStore.getCookies();
		if (cookieList != null) {
			for (int i = 0; i < cookieList.size(); i++) {
				Cookie cookie = cookieList.get(i);
				if(cookie.getName().contains("allowtime")||cookie.getName().contains("searchlimit"))
					 ((BasicClientCookie) cookie).setValue("0");
				Log.d("cookie", cookie.getName());
			}
		}
		
		myCookieStore.clearExpired(new Date(System.currentTimeMillis() - 10000L));
		client.setCookieStore(myCookieStore);
	}
	
	public static void  addCookie(BasicClientCookie ck){	
		client.setCookieStore(myCookieStore);
		myCookieStore.addCookie(ck);
		
	}
	
	public static void clearCookie(){
		myCookieStore.clear();
	}
	
	/**
	 * Every element must be a BasicClientCookie because of the cast; a null list adds nothing but
	 * still reaches the app's getCookie call.
	 */
	public static void  addCookies(ArrayList<Cookie> cookies){	
		client.setCookieStore(myCookieStore);
		if (cookies != null) {
			for (int i = 0; i < cookies.size(); i++) {
				BasicClientCookie cookie = (BasicClientCookie) cookies.get(i);		
				myCookieStore.addCookie(cookie);
				Log.d("", cookie.getDomain());
			}
		}
		DigitApp.getInstance().getCookie();
	}
	public static void printCookies(){
		ArrayList<Cookie> cookieList = (ArrayList<Cookie>) myCookieStore.getCookies();
		if (cookieList != null) {
			for (int i = 0; i < cookieList.size(); i++) {
				Cookie cookie = cookieList.get(i);
				Log.d("cookie", cookie.toString());
			}
		}
	}
	/**
	 * Writes every cookie in the store through LogicControl.insertMyCookie; expires stays unset
	 * when a cookie has no expiry date.
	 */
	public static void saveCookies(){
		
		ArrayList<Cookie> cookieList = (ArrayList<Cookie>) myCookieStore.getCookies();
		if (cookieList != null) {
			for (int i = 0; i < cookieList.size(); i++) {
				Cookie cookie = cookieList.get(i);
				MyCookie ck=new MyCookie();
				ck.setName(cookie.getName());
				ck.setValue(cookie.getValue());
				ck.setDomain(cookie.getDomain());
				if(cookie.getExpiryDate()!=null){
					ck.setExpires(cookie.getExpiryDate().toString());
				}
				LogicControl.insertMyCookie(ck);
			}
		}
	}
	
	/**
	 * Joins each cookie's toString with no separator, so an empty store gives an empty string.
	 */
	public static String getCookies(){
		String cookiestring="";
		ArrayList<Cookie> cookieList = (ArrayList<Cookie>) myCookieStore.getCookies();
		if (cookieList != null) {
			for (int i = 0; i < cookieList.size(); i++) {
				Cookie cookie = cookieList.get(i);
				cookiestring+=cookie.toString();
				Log.d("cookie", cookie.getName());
			}
		}
		Logger.getLogger().d("cookiestring length "+cookiestring.length());
		return cookiestring;
	}
	
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * Appends "&key=value" per entry in HashMap order, without encoding; "a?x=1" with {k=v} gives
	 * "a?x=1&k=v", and an empty map returns url unchanged.
	 */
	public static String getUrlWithParam(String url,
			HashMap<String, String> params) {
		Set<String> keySets = params.keySet();
		Iterator<String> it = keySets.iterator();
		String paramStr = "";
		while (it.hasNext()) {
			String key = it.next();
			String value =params.get(key);
			paramStr += "&" + key + "=" + value;
		}
		url = url + paramStr;
		Log.d("url", "url" + url);
		return url;
	}

	/**
	 * Adds one pair per entry to postData and returns that same list, or a new list when postData
	 * is null.
	 */
	public static List<NameValuePair> getPostDataWithParam(
			List<NameValuePair> postData, HashMap<String, String> params) {
		if (postData == null) {
			postData = new ArrayList<NameValuePair>();
		}
		Set<String> keySets = params.keySet();
		Iterator<String> it = keySets.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = params.get(key);
			postData.add(new BasicNameValuePair(key, value));
		}
		Log.d("postData", "postData" + postData);
		return postData;
	}
}
