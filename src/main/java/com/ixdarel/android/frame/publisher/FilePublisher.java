/*
 * Moves files over HTTP on a two-thread pool. Each finished transfer is reported by setting the
 * HttpMethod's data and posting the method to EventBus under the caller's tag. Uploads reuse
 * HttpPublisher.answer with a PNG body; downloads open their own connection to the resolved
 * address and write into app storage. With two workers, results of different transfers can arrive
 * out of submission order. initialize must be called before downloadFile, because the worker reads
 * mContext.
 */
package com.ixdarel.android.frame.publisher;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.frame.utils.MarkUtils;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件传输发布者: 上传图片、下载文件, 在后台线程进行, 完成后把请求(HttpMethod)以调用者的 tag 发布到 EventBus.
 * 地址经 HttpPublisher.resolve 处理.
 */
public class FilePublisher {

	private static final String TAG = "FilePublisher";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	private static FilePublisher instance = null;

	private Context mContext;
	/**
	 * Two worker threads, separate from HttpPublisher's single thread, so a long transfer does not
	 * hold up ordinary requests.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	private FilePublisher() {
	}

	public static synchronized FilePublisher getInstance() {
		if (instance == null) {
			instance = new FilePublisher();
		}
		return instance;
	}

	public void initialize(Context context) {
		// Keeps the application context so that pending work does not hold on to a screen.
		mContext = context.getApplicationContext();
	}

	/**
	 * 上传图片: 以 POST 发送 png 数据(Content-Type image/png).
	 * data() 为服务器的应答, 连接失败时为 {"errCode":4353}.
	 */
	public void uploadPicture(final HttpMethod method, final byte[] png, final String tag) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpPublisher.answer(method, tag, "image/png", png);
			}
		});
	}

	/**
	 * 下载文件到应用的下载目录(外部存储不可用时为缓存目录)下的 fileName.
	 * data() 成功时为 {"errCode":0,"file":文件路径}, 服务器答错时 errCode 为 HTTP 状态码, 连接失败时为 4353.
	 */
	public void downloadFile(final HttpMethod method, final String fileName, final String tag) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject data = new JSONObject();
				File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				// getExternalFilesDir returns null when external storage is unavailable, which is
				// why the code falls back to the cache directory.
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				File file = new File(dir, fileName);
				try {
					int status = download(HttpPublisher.resolve(method.getUrl()), file);
					// Any status below 400 counts as success. Example: a 200 yields errCode 0 and
					// the file path; a 404 yields errCode 404 and no file key.
					data.put("errCode", status < 400 ? 0 : status);
					if (status < 400) {
						data.put("file", file.getAbsolutePath());
					}
				} catch (IOException e) {
					Log.e(TAG, "download failed: " + method.getUrl(), e);
					data.put("errCode", MarkUtils.NETWORK_ERROR);
				}
				method.setData(data);
				EventBus.getDefault().post(method, tag);
			}
		});
	}

	/** 返回 HTTP 状态码; 成功时内容写入 file */
	private static int download(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			int status = connection.getResponseCode();
			// Error statuses return before the file is opened, so an existing file of that name is
			// left as it was.
			if (status >= 400) {
				return status;
			}
			// Creates the directory if it is missing. The stream that follows replaces any
			// existing file of that name.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(connection.getInputStream(), out);
			} finally {
				out.close();
			}
			return status;
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] chunk = new byte[4096];
		for (int n; in != null && (n = in.read(chunk)) > 0; ) {
			out.write(chunk, 0, n);
		}
	}
}
