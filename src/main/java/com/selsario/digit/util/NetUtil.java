/*
 * Performs HTTP GET requests with Apache HttpClient and builds a fresh client for every call.
 * getNewHttpClient sets HTTP/1.1, UTF-8, a client user agent carrying the app version, and a
 * thread-safe connection manager with http and https schemes. It can also attach the cookie store
 * the app keeps. get returns the open entity stream inside a Response together with its connection
 * manager. getContentLength reads only the declared length and shuts its own client down.
 */
package com.selsario.digit.util;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NetUtil {
	/**
	 * Read once, when the class loads, and reused in every user agent string.
	 */
	static String version = Define.getAppVersion(false);
	
	/**
	 * On success, get leaves the connection manager running. Closing the stream and shutting the
	 * manager down falls to whoever holds this Response.
	 */
	public static class Response {
		private InputStream is;
		private ClientConnectionManager ccm;
		private HttpEntity resEntity ;

		public Response(InputStream is, ClientConnectionManager ccm) {
			this.is = is;
			this.ccm = ccm;
		}
		public Response( InputStream is,  ClientConnectionManager ccm,HttpEntity resEntity) {
			this.is = is;
			this.ccm = ccm;
			this.resEntity = resEntity;
		}
		public InputStream getInputStream() {
			return this.is;
		}

		public ClientConnectionManager getClientConnectionManager() {
			return this.ccm;
		}
		public HttpEntity getResEntity() {
			return resEntity;
		}
	}

	/**
	 * Being synchronized, only one get runs at a time across the class. Connect and socket
	 * timeouts are 10 seconds each. It returns null when the response has no entity, in which case
	 * the client is shut down first, and also on encoding or protocol exceptions. Other
	 * IOExceptions reach the caller.
	 */
	public static synchronized Response get(String strURL,boolean cookie) throws IOException {
		InputStream is = null;
		try { 
			DefaultHttpClient httpclient = getNewHttpClient(cookie);
			HttpGet httpget = new HttpGet(strURL);
			httpget.getParams().setParameter("http.connection.timeout", 10000);
			httpget.getParams().setParameter("http.socket.timeout", 10000);
			
			HttpResponse response = httpclient.execute(httpget);

			HttpEntity resEntity = response.getEntity();
			
			CookieStore cookieStore = httpclient.getCookieStore();
	         
			if(cookieStore != null && cookieStore.getCookies() != null && cookieStore.getCookies().size() > 0 && false){
				DigitApp.getInstance().setCookie(cookieStore);
			}
			
			if (resEntity != null) {
				is = resEntity.getContent();

			} else {
				httpclient.getConnectionManager().shutdown();
				return null;
			}

			return new Response(is, httpclient.getConnectionManager(),resEntity);

		} catch (UnsupportedEncodingException e1) {

		} catch (ClientProtocolException e) {

		}

		return null;
	}
	

	/**
	 * Returns -1 when there is no entity. Otherwise it returns the entity's declared length, which
	 * HttpClient reports as negative when the server gives none.
	 */
	public static long getContentLength(String strURL,boolean cookie) throws IOException {
		long contentLength = -1;
		try { 
			HttpClient httpclient = getNewHttpClient(cookie);
			HttpGet httpget = new HttpGet(strURL);
			httpget.getParams().setParameter("http.connection.timeout", 10000);
			httpget.getParams().setParameter("http.socket.timeout", 10000);
			
			HttpResponse response = httpclient.execute(httpget);

			HttpEntity resEntity = response.getEntity();
			
			CookieStore cookieStore = ((DefaultHttpClient) httpclient).getCookieStore();
	         
			if(cookieStore != null && cookieStore.getCookies() != null && cookieStore.getCookies().size() > 0 && false){
				DigitApp.getInstance().setCookie(cookieStore);
			}
			
			if (resEntity != null) {
				contentLength = resEntity.getContentLength();
			}
			httpclient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e1) {

		} catch (ClientProtocolException e) {

		}

		return contentLength;
		
	}
	/**
	 * On any exception during setup, it falls back to a DefaultHttpClient with default parameters,
	 * which carries neither the custom user agent nor the timeouts. In both paths the stored
	 * cookies are attached only when cookie is true and the store holds at least one cookie.
	 */
	private static synchronized DefaultHttpClient getNewHttpClient(boolean cookie) {
		DefaultHttpClient ret;
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        String getua = System.getProperty("http.agent");
	        // For example: "SelrenixClient/<app version>/<system http.agent>".
	        String ua = "SelrenixClient/" + version + "/" + getua;
	        HttpProtocolParams.setUserAgent(params, ua);
	         
	        
	        // Sets how long, in milliseconds, a request waits to obtain a connection from the
	        // manager, not the network timeout.
	        ConnManagerParams.setTimeout(params, 1000);
	         
	        SchemeRegistry registry = new SchemeRegistry();
	        
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        // Register for port 443 for our SSL scheme
	        registry.register(new Scheme("https", sf, 443));
	         
	        //instantiate the thread safe connection manager
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	     
	        ret = new DefaultHttpClient(ccm, params);
	        
	        if(cookie) {
	        	CookieStore cookieStore = DigitApp.getInstance().getCookie();
		        if(cookieStore!=null && cookieStore.getCookies() != null && cookieStore.getCookies().size() > 0){
		        	ret.setCookieStore(cookieStore);
		        }
	        }
	    } catch (Exception e) {
	          
	        ret =  new DefaultHttpClient();
	     
	        if(cookie) {
	        	CookieStore cookieStore = DigitApp.getInstance().getCookie();
		        if(cookieStore!=null && cookieStore.getCookies() != null && cookieStore.getCookies().size() > 0){
		        	ret.setCookieStore(cookieStore);
		        }
	        }
	    }
		return ret;
	}
}
