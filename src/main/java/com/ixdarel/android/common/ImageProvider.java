/*
 * Shows pictures in ImageViews through the Universal Image Loader singleton, with memory and disk
 * caching and callbacks on the main looper. initialize must run before any loadImage, since it
 * fetches the loader, has IxdarelApplication configure it if needed, and builds the shared default
 * options. Every loadImage passes the address through toUri first. The three variants differ only
 * in whether they add a fallback picture or report the outcome to EventBus under a caller-chosen
 * tag.
 */
package com.ixdarel.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.simple.eventbus.EventBus;

/**
 * 图片加载,基于Universal Image Loader(由IxdarelApplication.initImageLoader配置)
 */
public class ImageProvider {

	/**
	 * The tagged loadImage posts this only when a bitmap arrived. Every other message it posts is
	 * an error text, so subscribers compare against this constant to tell success apart.
	 */
	public static final String LOAD_COMPLETE = "load image complete";

	/**
	 * getInstance creates this lazily; synchronized, so all threads share one instance.
	 */
	private static ImageProvider instance = null;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	private ImageProvider() {
	}

	public static synchronized ImageProvider getInstance() {
		if (instance == null) {
			instance = new ImageProvider();
		}
		return instance;
	}

	public void initialize(Context context) {
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			IxdarelApplication.initImageLoader(context);
		}
		// Built once and reused by the two loadImage variants that add no per-call settings.
		mOptions = createOptions().build();
	}

	public void loadImage(ImageView view, String url) {
		mImageLoader.displayImage(toUri(url), view, mOptions);
	}

	/**
	 * defaultRes shows for an empty URL and when loading fails.
	 */
	public void loadImage(ImageView view, String url, int defaultRes) {
		// A new options object is built on each call because the fallback resource differs between
		// callers, and the shared mOptions must not carry it.
		DisplayImageOptions options = createOptions()
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.build();
		mImageLoader.displayImage(toUri(url), view, options);
	}

	/**
	 * Posts "load image complete" under tag when the picture shows, otherwise the failure's message.
	 */
	public void loadImage(ImageView view, String url, final String tag) {
		// An empty URL never reaches the loader, so no listener would fire; the failure is posted
		// here so subscribers still get an answer.
		if (url == null || url.isEmpty()) {
			EventBus.getDefault().post("image url is empty", tag);
			return;
		}
		mImageLoader.displayImage(toUri(url), view, mOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A load that completes without a bitmap is reported as an error text, not as
				// LOAD_COMPLETE.
				EventBus.getDefault().post(loadedImage != null ? LOAD_COMPLETE : "image not loaded", tag);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Throwable cause = failReason.getCause();
				// Uses the cause's message when there is one; with no cause or no message it falls
				// back to the failure type's text, so the posted string is never null.
				String msg = cause != null && cause.getMessage() != null ? cause.getMessage()
						: String.valueOf(failReason.getType());
				EventBus.getDefault().post(msg, tag);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				EventBus.getDefault().post("image loading cancelled", tag);
			}
		});
	}

	private DisplayImageOptions.Builder createOptions() {
		// Results are always shown on the main looper.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.handler(new Handler(Looper.getMainLooper()));
	}

	/**
	 * Server URLs go through HttpPublisher.resolve; null becomes "", which the loader treats as empty.
	 */
	private String toUri(String url) {
		if (url == null || url.isEmpty()) {
			return "";
		}
		// Only addresses starting with http are rerouted, and since this is a prefix test, https
		// addresses are rewritten too; other schemes pass through unchanged.
		if (url.startsWith("http")) {
			return HttpPublisher.resolve(url);
		}
		return url;
	}
}
