/*
 * Receives a drawable together with the URL it was loaded from.
 */
package com.syremex.xiuman.service;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
