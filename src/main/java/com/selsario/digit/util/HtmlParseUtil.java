/*
 * Converts between BBCode and HTML through BBCodeToHtmlConverter, strips formatting tags out of
 * BBCode, and rewrites remote image URLs for a CDN. Every URL rewrite starts with
 * revisesRemoteImageURL, which strips a "!mobile.no" suffix, "!<digits>px" crop marks and any
 * earlier CDN resize query. addImgCdn then appends "?" and the CDN template from app settings, or
 * a default imageView2 template, with the width filled in. The sized variants choose the width
 * from Define.widthPx and the saveflow setting, and most of them call persistLoad first so the
 * settings they read are current.
 */
package com.selsario.digit.util;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParseUtil {

	public static String bbCode2Html(String bbCode) {
		return BBCodeToHtmlConverter.bbCode(bbCode, false);
	}

	/**
	 * Identical to bbCode2Html except that the converter's second argument is true instead of
	 * false.
	 */
	public static String bbCode2HtmlRemoveMediaFlag(String bbCode) {
		return BBCodeToHtmlConverter.bbCode(bbCode, true);
	}
	public static String html2BBCode(String html) {
		return BBCodeToHtmlConverter.html2bbCode(html);
	}

	public interface HtmlParseUtilCallBack {
		public String bbcode2HtmlCallback(String bbcode);

		public String html2BBCodeCallback(String html);
	}
	

	/**
	 * Works in four passes. Italic blocks are removed together with their text, and bold tags are
	 * unwrapped so their inner text stays. Opening font, size and color tags are dropped, and then
	 * their closing tags. Example: "[b]hi[/b][i=s]x[/i][color=#999]y[/color]" becomes "hiy". The
	 * patterns run without DOTALL, so an italic or bold pair that spans a line break is left in
	 * place.
	 */
	public static String removeRubbishBBCode(String string) {
		String returnString = string;
		//去除bbcode里的[i]  [/i]
		String reg = "\\[i[^\\]]*\\].*?\\[/i\\]";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(returnString);
		// The matcher walks the string as it was before this loop, but String.replace removes
		// every occurrence of a match at once. A repeated block is therefore gone after its first
		// find, and later finds of it replace nothing.
		while (matcher.find()) {
			String match = matcher.group(0);
			returnString = returnString.replace(match, "");
		}
		//去除[b][/b]
		reg = "\\[b\\](.+?)\\[\\/b\\]";
		pattern = Pattern.compile(reg);
		matcher = pattern.matcher(returnString);
		while (matcher.find()) {
			String match = matcher.group(0);
			String group = matcher.group(1);
			returnString = returnString.replace(match, group);
		}
		//去除[font=Tahoma]
		reg = "\\[font=[^\\]]*\\]";
		pattern = Pattern.compile(reg);
		matcher = pattern.matcher(returnString);
		while (matcher.find()) {
			String match = matcher.group(0);
			returnString = returnString.replace(match, "");
		}
		//去除[size=2]
		reg = "\\[size=[^\\]]*\\]";
		pattern = Pattern.compile(reg);
		matcher = pattern.matcher(returnString);
		while (matcher.find()) {
			String match = matcher.group(0);
			returnString = returnString.replace(match, "");
		}
		//去除[color=#999]
		reg = "\\[color=[^\\]]*\\]";
		pattern = Pattern.compile(reg);
		matcher = pattern.matcher(returnString);
		while (matcher.find()) {
			String match = matcher.group(0);
			returnString = returnString.replace(match, "");
		}
		
		//去除[/font]
		returnString = returnString.replace("[/font]", "");
		//去除[/size]
		returnString = returnString.replace("[/size]", "");
		//去除[/color]
		returnString = returnString.replace("[/color]", "");
		return returnString;
	}

	public static String revisesRemoteImageURL(String url) {
		String picUrl;
		if(url == null){
			picUrl = null;
		}else{
			String stripped = url;
			//去flag
			if (stripped.endsWith("!mobile.no") ) {
				stripped = stripped.replace("!mobile.no", "");
			}
			//去除裁剪标记
			String regex="![\\d]+px";
			picUrl=stripped.replaceAll(regex, "");

			//去除url结尾的cdn参数
			String cdn_img="[?]?";
			if(!DigitApp.getInstance().appSettings.cdn_img.equals("")){
				cdn_img +=  DigitApp.getInstance().appSettings.cdn_img;
			}else{
				cdn_img += "imageView2/2/w/[xxx]/q/100";
			}
			// String.replace is literal, so only the "[xxx]" width placeholder becomes a digit run
			// and any width matches. The "[?]" prefix is left untouched.
			cdn_img = cdn_img.replace("[xxx]", "[\\d]+");
			// The configured template is used as a regex. If it fails to compile, the exception is
			// caught and the URL keeps only the first two strip steps.
			try {
				picUrl=picUrl.replaceAll(cdn_img, "");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		return picUrl;
	}

	private static String addImgCdn(String url,String widthPx,boolean loadPersist){
		if(loadPersist)
			DigitApp.getInstance().persistLoad() ;

		String retString = url;
		String cdn_img = "";
		if(!DigitApp.getInstance().appSettings.cdn_img.equals("")){
			cdn_img =  DigitApp.getInstance().appSettings.cdn_img;
		}else{
			cdn_img = "imageView2/2/w/[xxx]/q/100";
		}
		String	newCdn_img = cdn_img.replace("[xxx]", widthPx);

		retString += "?" + newCdn_img;
		return retString;
	}

	/**
	 * A screen width of 800 or less takes the 680 path, and anything wider takes the 960 path. For
	 * example, a widthPx of 720 gives a 680-wide URL, unless the saveflow fallback applies.
	 */
	public static String revisesRemoteImageURLToMatchPx(String url){
		String result;

		if (url == null) {
			result = null;
		} else {
			DigitApp.getInstance().persistLoad();

			if (Define.widthPx <= 800) {
				result = revisesRemoteImageURLTo680px(url);
			} else {
				result = revisesRemoteImageURLTo960px(url);
			}
		}

		return result;
	}

	public static String revisesRemoteImageURLTo320px(String url) {
		return url == null ? null : addImgCdn(revisesRemoteImageURL(url), "320", true);
	}
	/**
	 * With saveflow on it asks for width 320, otherwise 500. Unlike the 680 and 960 helpers, these
	 * two helpers strip the URL themselves.
	 */
	public static String revisesRemoteImageURLTo500px(String url) {
		String result;

		if (url == null) {
			result = null;
		} else {
			DigitApp.getInstance().persistLoad();

			result = DigitApp.getInstance().appSettings.saveflow ? revisesRemoteImageURLTo500pxLow(url) : revisesRemoteImageURLTo500pxHigh(url);
		}

		return result;
	}

	private static String revisesRemoteImageURLTo500pxHigh(String url) {
		return url == null ? null : addImgCdn(revisesRemoteImageURL(url), "500", false);
	}

	private static String revisesRemoteImageURLTo500pxLow(String url) {
		return url == null ? null : addImgCdn(revisesRemoteImageURL(url), "320", false);
	}

	/**
	 * Builds the 680-wide URL and checks for its cached file on disk. If that file is missing and
	 * saveflow is on, it returns the 320-wide URL instead, so an image that is already cached
	 * stays high resolution even when saving data.
	 */
	public static String revisesRemoteImageURLTo680px(String url) {
		String retString = null;

		if (url == null) {
			retString = null;
		} else {
			DigitApp.getInstance().persistLoad();

			String revisesString = revisesRemoteImageURL(url);

			retString = revisesRemoteImageURLTo680pxHigh(revisesString);

			File cacheFile = new File(Define.getFilenameForUrl(retString));

			//高清图未缓存且开启省流量时用低清图
			if (!cacheFile.exists() && DigitApp.getInstance().appSettings.saveflow) {
				retString = revisesRemoteImageURLTo680pxLow(revisesString);
			}
		}

		return retString;
	}

	/**
	 * Expects a URL that revisesRemoteImageURL has already stripped, because it only appends the
	 * CDN query.
	 */
	private static String revisesRemoteImageURLTo680pxHigh(String url) {
		return url == null ? null : addImgCdn(url, "680", false);
	}

	private static String revisesRemoteImageURLTo680pxLow(String url) {
		return url == null ? null : addImgCdn(url, "320", false);
	}
	/**
	 * Same scheme as the 680 variant: the 960-wide URL is used when cached or when saveflow is
	 * off, and the 680-wide URL otherwise.
	 */
	public static String revisesRemoteImageURLTo960px(String url) {
		String retString = null;

		if (url == null) {
			retString = null;
		} else {
			DigitApp.getInstance().persistLoad();

			String revisesString = revisesRemoteImageURL(url);

			retString = revisesRemoteImageURLTo960pxHigh(revisesString);

			File cacheFile = new File(Define.getFilenameForUrl(retString));

			//高清图未缓存且开启省流量时用低清图
			if (!cacheFile.exists() && DigitApp.getInstance().appSettings.saveflow) {
				retString = revisesRemoteImageURLTo960pxLow(revisesString);
			}
		}

		return retString;
	}

	private static String revisesRemoteImageURLTo960pxHigh(String url) {
		return url == null ? null : addImgCdn(url, "960", false);
	}

	private static String revisesRemoteImageURLTo960pxLow(String url) {
		return url == null ? null : addImgCdn(url, "680", false);
	}

	/**
	 * Strips the size markers but adds no CDN query, which leaves the plain stored URL.
	 */
	public static String revisesRemoteImageURLToOriginal(String url){
		return url == null ? null : revisesRemoteImageURL(url);
	}

}
