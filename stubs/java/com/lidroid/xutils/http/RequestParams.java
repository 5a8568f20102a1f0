// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Query-string parameters, in the order they were added. */
public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();

	/**
	 * Only query-string parameters exist here; xUtils's RequestParams also takes body parameters,
	 * files and headers.
	 */
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** The parameters form-encoded in UTF-8 (used by HttpUtils); a null value gives the bare name. */
	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : queryParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8"));
				if (p[1] != null) {
					sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
