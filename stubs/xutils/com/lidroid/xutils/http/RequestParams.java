/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an outside library not served anywhere:
 * a small replacement written from the apps' calls. Query string parameters, body parameters and files.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[]{name, value});
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[]{name, value});
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public List<String[]> getQueryStringParams() {
		return queryParams;
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
