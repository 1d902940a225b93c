/*
 * Uploads a bitmap as PNG through FilePublisher and reports the outcome as a JSONObject posted
 * under a tag the caller chooses. One private receiver instance subscribes to TAG_UPLOAD. The
 * pending map links each request object to the caller's tag, so replies for several uploads go to
 * their own callers. The caller therefore subscribes to its tag before calling uploadFile and
 * reads code, plus url on success.
 */
package com.ixdarel.android.frame.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.frame.publisher.FilePublisher;
import com.ixdarel.android.frame.publisher.HttpMethod;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传: 把图片压缩为 png 经 FilePublisher 上传, 再以调用者的 tag 发布 JSONObject {code, url}:
 * 0 成功(url 为图片地址), -1 上传失败, -2 没有图片.
 */
public class UploadFileProvider {

	private static final String TAG_UPLOAD = "UploadFileProvider upload";

	/** 接收 FilePublisher 应答的对象 */
	private static final UploadFileProvider receiver = new UploadFileProvider();
	/** 上传中的请求及其调用者的 tag (只在主线程读写) */
	private static final Map<HttpMethod, String> pending = new HashMap<HttpMethod, String>();

	private UploadFileProvider() {
	}

	public static void uploadFile(Activity activity, Bitmap bitmap, String tag) {
		// A null bitmap is answered at once with code -2, and no request is sent.
		if (bitmap == null) {
			JSONObject result = new JSONObject();
			result.put("code", -2);
			EventBus.getDefault().post(result, tag);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		HttpMethod method = new HttpMethod(HttpUri.URL_UPLOAD_FILE, new HashMap<String, String>());
		// The entry is stored before the request is sent, so the reply handler can always find the
		// caller's tag.
		pending.put(method, tag);
		// The receiver is registered here rather than when the class loads, so it only listens
		// once an upload has started.
		EventBus.getDefault().register(receiver);
		FilePublisher publisher = FilePublisher.getInstance();
		publisher.initialize(activity.getApplicationContext());
		publisher.uploadPicture(method, out.toByteArray(), TAG_UPLOAD);
	}

	@Subscriber(tag = TAG_UPLOAD)
	private void onUploadFinish(HttpMethod method) {
		// remove both fetches the tag and clears the entry; a reply with no entry, such as a
		// repeated delivery, is ignored.
		String tag = pending.remove(method);
		if (tag == null) {
			return;
		}
		JSONObject result = new JSONObject();
		JSONObject object = method.data().getJSONObject("object");
		// 服务器应答 {"ptError":"PT_ERROR_SUCCESS","object":{"url":...}}
		if ("PT_ERROR_SUCCESS".equals(method.data().getString("ptError")) && object != null
				&& object.getString("url") != null) {
			result.put("code", 0);
			result.put("url", object.getString("url"));
		} else {
			result.put("code", -1);
		}
		EventBus.getDefault().post(result, tag);
	}
}
