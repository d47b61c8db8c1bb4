package com.elvelix.lock.kks.volley;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.android.volley.b.j;
import com.android.volley.b.m;
import com.android.volley.cache.b;

/**
 * 请求管理类
 */
public class RequestManager {
	private static volatile RequestManager instance = null;

	private static RequestQueue requestQueue;
	private static j imageLoader;


	private RequestManager() {
	}

	/**
	 * 初始化请求队列和图片加载类。
	 * 
	 * @param context
	 *            the application's context
	 */
	public static void init(Context context) {
		// Must run before any request executes; until then both getters throw
		// IllegalStateException. Calling it again replaces the queue and the loader.
		requestQueue = m.a(context);
		imageLoader = new j(requestQueue,
				b.a((FragmentManager) null));
	}

	/**
	 * @return The {@link RequestQueue} singleton instance
	 */
	public static RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * @return the image loader singleton instance
	 */
	public static j getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

}
