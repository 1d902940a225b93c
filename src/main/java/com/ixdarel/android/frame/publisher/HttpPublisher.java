/*
 * Sends HTTP POST requests one at a time on a single background thread, then posts each HttpMethod
 * to EventBus under the caller's tag once its data is set. sendRequest encodes the params as a
 * form and sendPostWithJson sends the stored body; both end in answer. answer resolves the
 * address, posts, parses the reply as JSON, and puts an errCode object in its place on any
 * failure. FilePublisher and ImageProvider also call resolve, so one server setting redirects
 * every address.
 */
package com.ixdarel.android.frame.publisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.frame.utils.MarkUtils;

import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求发布者: 在后台线程发出请求, 应答到达后以请求的 tag 发布到 EventBus.
 * 系统属性 ixdarel.server (如 http://127.0.0.1:18389) 设置后, 所有请求地址的协议、主机和端口都换成它.
 */
public class HttpPublisher {

	private static final String TAG = "HttpPublisher";
	public static final String SERVER_PROPERTY = "ixdarel.server";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private static HttpPublisher instance = null;

	private Context mContext;
	/** 一个后台线程: 应答按请求的顺序发布 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private HttpPublisher() {
	}

	public static synchronized HttpPublisher getInstance() {
		if (instance == null) {
			instance = new HttpPublisher();
		}
		return instance;
	}

	public void initialize(Context context) {
		mContext = context.getApplicationContext();
	}

	/** 按 ixdarel.server 设置替换地址的协议、主机和端口 */
	public static String resolve(String url) {
		// The property is read on every call, so a change takes effect from the next request.
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		if (host < 0) {
			return url;
		}
		// Searches past the "://" so the scheme's slashes are not taken as the start of the path.
		int path = url.indexOf('/', host + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	/** 以表单提交参数 */
	public void sendRequest(final HttpMethod method, final String tag) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				answer(method, tag, "application/x-www-form-urlencoded", bytes(formBody(method.getParams())));
			}
		});
	}

	/** 以 JSON 提交请求体 */
	public void sendPostWithJson(final HttpMethod method, final String tag) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				answer(method, tag, "application/json;charset=UTF-8", bytes(method.getBody()));
			}
		});
	}

	/**
	 * Only logs whether initialize ran, the current server override and connectivity; it sends no
	 * request.
	 */
	public void test() {
		Log.d(TAG, "HttpPublisher initialized: " + (mContext != null) + ", server: "
				+ System.getProperty(SERVER_PROPERTY) + ", network connected: " + isNetworkConnected());
	}

	private boolean isNetworkConnected() {
		// Before initialize there is no context, so this reports not connected.
		if (mContext == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 发出请求, 把应答(连接失败时为 {"errCode":4353})放入 method 后以 tag 发布 */
	static void answer(HttpMethod method, String tag, String contentType, byte[] body) {
		JSONObject data;
		try {
			// A thrown exception (connection failure, timeout or malformed JSON) and a null parse
			// result, as for an empty reply, both end as the network-error object.
			data = JSON.parseObject(post(resolve(method.getUrl()), contentType, body));
		} catch (Exception e) {
			Log.e(TAG, "request failed: " + method.getUrl(), e);
			data = null;
		}
		if (data == null) {
			data = new JSONObject();
			data.put("errCode", MarkUtils.NETWORK_ERROR);
		}
		// data is stored before posting so subscribers can read it from the method they receive.
		method.setData(data);
		EventBus.getDefault().post(method, tag);
	}

	private static String formBody(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are skipped, key included, so PayInfo fields left unset are not
				// sent. Example: {a=1, b=null, c=x y} becomes a=1&c=x+y, in map iteration order.
				if (entry.getValue() == null) {
					continue;
				}
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
		}
		return builder.toString();
	}

	private static byte[] bytes(String text) {
		try {
			return (text == null ? "" : text).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Error statuses read the error stream, so a server's error body is still parsed as
			// the reply; a null stream gives an empty reply.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; in != null && (n = in.read(chunk)) > 0; ) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
