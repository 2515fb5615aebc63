/*
 * Wraps a JSONObject so that a missing key gives a default instead of an exception: an empty
 * string, an empty JSONArray or an empty JSONObject. A present key still goes through the org.json
 * getters, which throw when the value has the wrong type.
 */
package com.selsario.digit.component;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject {
	private JSONObject jsonObject = new JSONObject();

	public static final String JsonErrorString = "json";
	public MyJSONObject(JSONObject jsonObject) {
		super();
		this.jsonObject = jsonObject;
	}

	public String getString(String name) throws JSONException {
		return has(name) ? jsonObject.getString(name) : "";
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		return has(name) ? jsonObject.getJSONArray(name) : new JSONArray();
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		return has(name) ? jsonObject.getJSONObject(name) : new JSONObject();
	}
	public boolean has(String name){
		// A null wrapped object reports every key as absent, so the three getters return their
		// defaults.
		return jsonObject!=null ? jsonObject.has(name) : false;
	}
	public boolean isNull(String name){
		return jsonObject.isNull(name);
	}
}
