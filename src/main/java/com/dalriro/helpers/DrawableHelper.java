/*
 * Runs each download on a cached thread pool and posts the result back to the main looper, which
 * is the only place the cache map is written and the view is set. Each view's tag holds the last
 * URL asked of it and decides whether a late image is still shown.
 */
package com.dalriro.helpers;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread, keeps them by URL and sets them on the
 * ImageViews on the main thread.
 */
public class DrawableHelper {

	private final Map<String, Drawable> mDrawableMap = new HashMap<String, Drawable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	/**
	 * A recycled ImageView is cleared at once and gets only the image of the URL it was last
	 * given.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		imageView.setTag(urlString);
		// A cached image is set at once with no thread. A failed load is never stored, so the next
		// call for that URL tries again.
		if (mDrawableMap.containsKey(urlString)) {
			imageView.setImageDrawable(mDrawableMap.get(urlString));
			return;
		}
		imageView.setImageDrawable(null);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = fetchDrawable(urlString);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The shutdown check drops results that finish after cancelLoading,
						// including posts queued after its removeCallbacksAndMessages ran.
						if (drawable != null && !mExecutor.isShutdown()) {
							mDrawableMap.put(urlString, drawable);
							// Example: a row reused for URL B before A arrives carries tag B, so A
							// is cached but not shown there.
							if (urlString.equals(imageView.getTag())) {
								imageView.setImageDrawable(drawable);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Stops the pending loads; nothing is set on an ImageView afterwards.
	 */
	public void cancelLoading() {
		mExecutor.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
	}

	private Drawable fetchDrawable(String urlString) {
		try {
			InputStream inputStream = new URL(urlString).openStream();
			try {
				return Drawable.createFromStream(inputStream, urlString);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Null tells the caller the load failed, and nothing is cached for it.
			return null;
		}
	}
}
