/*
 * Carries a status code and message through a Throwable's message string: encode joins them with
 * &&&, and parse splits them back.
 */
package com.selsario.digit.web;

import android.text.TextUtils;

@Deprecated
public class Error {
	/*
	* throwable 的 message 格式: status + DIVISION + message
	*/

	int status = -1;
	String message = "请求失败,请稍后重试";

	public Error() {

	}

	/**
	 * @param status  status code
	 * @param message response message (error)
	 */
	public Error(int status, String message) {
		this.status = status;
		this.message = message;
	}

	/**
	 * Empty input yields the defaults; a single part sets only the status; with more parts only
	 * the first two are used, so "-1&&&network error" gives status -1 and that message.
	 */
	public static Error parse(String error) {
		if (TextUtils.isEmpty(error)) {
			return new Error();
		} else {
			String[] m = error.split(DIVISION);
			Error e = new Error();
			if (m.length == 0) {
			} else if (m.length == 1) {
				e.status = code(m[0]);
			} else if (m.length >= 2) {
				e.status = code(m[0]);
				e.message = m[1];
			}
			return e;
		}
	}

	private static final String DIVISION = "&&&";

	/**
	 * Any text that is not an integer becomes -1.
	 */
	private static int code(String code) {
		int i = -1;
		try {
			i = Integer.parseInt(code);
		} catch (Exception e) {
		}
		return i;
	}

	public static String encode(int status, String message) {
		return String.valueOf(status) + DIVISION + message;
	}

	public static String encode(String status, String message) {
		return status + DIVISION + message;
	}
}
