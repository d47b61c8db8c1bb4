package com.elvelix.lock.kks.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 请求管理类
 */
public class RequestManager {
	private static volatile RequestManager instance = null;
	private static final String API_URL_PROPERTY = "lock.api.url";
	private static final String API_PATH = "/api/toBApplet/";

	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;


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
		// The one setting: the system property lock.api.url, a server base URL, sends every
		// URL that holds API_PATH to that server instead of the host the URL names.
		final String apiUrl = System.getProperty(API_URL_PROPERTY);
		requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String url) {
				int at = url.indexOf(API_PATH);
				if (apiUrl == null || apiUrl.isEmpty() || at < 0) {
					return url;
				}
				return apiUrl.replaceAll("/+$", "") + url.substring(at);
			}
		}));
		imageLoader = new ImageLoader(requestQueue,
				new BitmapCache());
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
	public static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	/**
	 * Keeps decoded images in memory, up to an eighth of the heap.
	 */
	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache() {
			super((int) (Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
