/*
 * Declares shared constant values: an integer, a log tag, and a disabled logging flag.
 */
package com.selsario.digit.imagehelper;

public interface Constants {
	final int HONEYCOMB = 11;
	final String LOGTAG = "UrlImageViewHelper";
	final boolean LOG_ENABLED = false;
}
