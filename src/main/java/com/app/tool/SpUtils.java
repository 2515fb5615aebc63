/*
 * Stores and reads settings in one private SharedPreferences file, named after the app package by
 * default and switchable with trans. The file is opened lazily and cached in sp. Every writer
 * builds one Editor and commits synchronously before returning, and varargs forms write many pairs
 * in a single commit.
 */
package com.app.tool;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

class SpUtils extends Util {

	private static String sName = AppUtils.getAppPackageName();

	private static SharedPreferences sp;

	/**
	 * Opens the file under the current sName only when nothing is cached, so later calls reuse it
	 * until trans or save(String...) sets sp to null.
	 */
	private static SharedPreferences getPreferences() {
		if (sp == null)
			sp = getContext().getSharedPreferences(sName, android.content.Context.MODE_PRIVATE);
		return sp;
	}

	// args alternate key, value
	public static void save(Object... args) {
		if (args == null)
			return;
		int len = args.length;
		sp = getPreferences();
		Editor editor = sp.edit();
		String key;
		Object val;
		// Values are read two at a time, so an odd count makes args[i + 1] throw before commit and
		// nothing is written; keys must be Strings or the cast throws.
		for (int i = 0; i < len; i += 2) {
			key = (String) args[i];
			val = args[i + 1];
			// Java binds two String arguments to save(String, String) and four to save(String...),
			// so this form is reached only when some argument isn't a String, e.g. save("n", 3,
			// "on", true) stores an int and a boolean.
			if (val instanceof String)
				editor.putString(key, (String) val);
			else if (val instanceof Integer)
				editor.putInt(key, (Integer) val);
			else if (val instanceof Boolean)
				editor.putBoolean(key, (Boolean) val);
			else if (val instanceof Float)
				editor.putFloat(key, (Float) val);
			else if (val instanceof Long)
				editor.putLong(key, (Long) val);
			else
				editor.putString(key, val.toString());
		}
		editor.commit();
	}

	public static void save(String key, String val) {
		sp = getPreferences();
		Editor editor = sp.edit();
		editor.putString(key, val);
		editor.commit();
	}

	// args alternate key, value
	public static void save(String... args) {
		if (args == null)
			return;
		int len = args.length;
		sp = getPreferences();
		Editor editor = sp.edit();
		for (int i = 0; i < len; i += 2) {
			editor.putString(args[i], args[i + 1]);
		}
		editor.commit();
		// Clearing the cache here means the next call reopens the file.
		sp = null;
	}

	public static String getInfo(String field, String defValue) {
		sp = getPreferences();
		return sp.getString(field, defValue);
	}

	public static void save(String key, boolean val) {
		sp = getPreferences();
		Editor editor = sp.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	public static boolean getInfo(String key, boolean defValue) {
		sp = getPreferences();
		return sp.getBoolean(key, defValue);
	}

	public static void save(String key, int val) {
		sp = getPreferences();
		Editor editor = sp.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	public static int getInfo(String key, int defValue) {
		sp = getPreferences();
		return sp.getInt(key, defValue);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getInfo(String key, T defValue) {
		sp = getPreferences();
		if (defValue instanceof String)
			return (T) sp.getString(key, (String) defValue);
		else if (defValue instanceof Integer)
			return (T) (Integer) sp.getInt(key, (Integer) defValue);
		else if (defValue instanceof Boolean)
			return (T) (Boolean) sp.getBoolean(key, (Boolean) defValue);
		else if (defValue instanceof Float)
			return (T) (Float) sp.getFloat(key, (Float) defValue);
		else if (defValue instanceof Long)
			return (T) (Long) sp.getLong(key, (Long) defValue);
		// Any other type is read as a string with defValue's text as default, matching how
		// save(Object...) stores unknown values via toString.
		return (T) sp.getString(key, defValue.toString());
	}

	public static void remove(String key) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove(key);
		editor.commit();
	}

	public static void clear() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.clear();
		editor.commit();
	}

	public static boolean contains(String key) {
		return getPreferences().contains(key);
	}

	public static Map<String, ?> getAll() {
		return getPreferences().getAll();
	}

	/**
	 * The parameter shadows the field, hence the class-qualified assignment.
	 */
	public static void trans(String sName) {
		// Changes the name used for the next open and drops any cached preferences object so the
		// new file is used from the next access.
		SpUtils.sName = sName;
		sp = null;
	}
}
