/*
 * Loads drawables from URLs through a static soft-reference cache. A cache hit calls the callback
 * at once on the caller's thread. A miss starts a LoadImage thread that downloads, caches and
 * calls back from that thread. A failed load produces no callback at all.
 */
package com.syremex.xiuman.util;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.syremex.xiuman.service.ImageCallback;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * The cache is static and shared by all loaders and their threads, so it is synchronized. Soft
	 * references let entries be reclaimed under memory pressure.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public ImageLoader() {
	}

	/**
	 * This is synchronized on the loader instance only. Two loaders, or two calls for one uncached
	 * URL, can each start a download, and the later put replaces the earlier entry.
	 */
	public synchronized void loadDrawable(String imageUrl,
			ImageCallback imageCallback) {
		// A cached drawable that has been reclaimed is loaded again.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				imageCallback.imageLoaded(drawable, imageUrl);
			} else {
				new LoadImage(imageUrl, imageCallback).start();
			}
		} else {
			new LoadImage(imageUrl, imageCallback).start();
		}
	}

	public Drawable loadImageFromUrl(String url) {
		URL address = null;
		Drawable drawable = null;
		URLConnection conn;
		try {
			address = new URL(url);
			conn = address.openConnection();
			// The 5000 ms limit covers connecting only; no read timeout is set here.
			conn.setConnectTimeout(5000);
			// If createFromStream yields null, the log call throws, the exception is caught and
			// null is returned.
			drawable = Drawable.createFromStream(conn.getInputStream(), "src");
			Log.i("result", "tupian" + drawable.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;

	}

	class LoadImage extends Thread {
		String imageUrl;
		ImageCallback imageCallback;

		public LoadImage(String imageUrl, ImageCallback imageCallback) {
			this.imageUrl = imageUrl;
			this.imageCallback = imageCallback;
		}

		@Override
		public void run() {
			Drawable drawable = loadImageFromUrl(imageUrl);
			if (drawable != null) {
				Log.i("image2", "imageUrl:" + imageUrl);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		}

	}
}
