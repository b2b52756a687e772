// Stand-in for the AndBase framework (outside code not served by any registry): asynchronous image loader with a memory cache.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ab.util.AbImageUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbImageLoader {

	private static AbImageLoader instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "AbImageLoader");
		t.setDaemon(true);
		return t;
	});

	private AbImageLoader() {
	}

	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AbImageLoader();
		}
		return instance;
	}

	/**
	 * Shows defaultResId (0 = none) and loads url in the background. The view is tagged with the
	 * url so that a recycled row ignores a result for its previous url.
	 */
	public void display(ImageView view, String url, int defaultResId) {
		view.setTag(url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		if (url == null || url.isEmpty()) {
			return;
		}
		executor.execute(() -> {
			Bitmap bitmap = AbImageUtil.getBitmap(url);
			if (bitmap == null) {
				return;
			}
			cache.put(url, bitmap);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			});
		});
	}
}
