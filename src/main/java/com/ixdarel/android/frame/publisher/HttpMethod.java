/*
 * Carries one request and, once a publisher has answered, its parsed JSON reply. A form request
 * has params and no body; a JSON request has a body and no params. setData is package-private, so
 * only the publishers fill data. The typed getters read through data and throw a
 * NullPointerException if called before the answer has arrived.
 */
package com.ixdarel.android.frame.publisher;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 一次网络请求及其应答. 表单请求带参数表, JSON 请求带请求体; 应答到达后由 data() 读取.
 */
public class HttpMethod {

	private String url;
	private Map<String, String> params;
	private String body;
	private JSONObject data;

	/** 表单请求 */
	public HttpMethod(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	/** JSON 请求 */
	public HttpMethod(String url, String json) {
		this.url = url;
		this.body = json;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getBody() {
		return body;
	}

	/** 服务器的应答, 连接失败时为 {"errCode":4353} */
	public JSONObject data() {
		return data;
	}

	void setData(JSONObject data) {
		this.data = data;
	}

	public JSONObject getJson(String key) {
		return data.getJSONObject(key);
	}

	public <T> T get(String key, Class<T> clazz) {
		return data.getObject(key, clazz);
	}

	public <T> List<T> getList(String key, Class<T> clazz) {
		// For a missing key getJSArray returns null, so this throws.
		return data.getJSONArray(key).toJavaList(clazz);
	}

	/** key 对象下 subKey 处的列表 */
	public <T> List<T> getList(String key, String subKey, Class<T> clazz) {
		return data.getJSONObject(key).getJSONArray(subKey).toJavaList(clazz);
	}

	public JSONArray getArray(String key) {
		return data.getJSONArray(key);
	}
}
