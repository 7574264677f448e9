package com.fenrenix.advertising.until;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUtil {

	/**
	 * True for null, and for an empty string, collection, map, JSON object or array. Any other
	 * object is not empty.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null)
			return true;
		if (o instanceof CharSequence)
			return ((CharSequence) o).length() == 0;
		if (o instanceof Collection)
			return ((Collection<?>) o).isEmpty();
		if (o instanceof Map)
			return ((Map<?, ?>) o).isEmpty();
		if (o instanceof JSONObject)
			return ((JSONObject) o).length() == 0;
		if (o instanceof JSONArray)
			return ((JSONArray) o).length() == 0;
		return false;
	}

	/**
	 * True for an http or https address with a host.
	 */
	public static boolean isURL(String url) {
		if (isEmpty(url))
			return false;
		try {
			java.net.URL u = new java.net.URL(url);
			return ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) && !isEmpty(u.getHost());
		} catch (java.net.MalformedURLException e) {
			return false;
		}
	}
}
