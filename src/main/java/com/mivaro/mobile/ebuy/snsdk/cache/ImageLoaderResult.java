/*
 * Pairs a loaded bitmap with its load record; the protected constructor limits creation to this
 * package and subclasses.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

/**
 * Contains bitmap and loaded params.
 *
 */
public class ImageLoaderResult {
	protected Bitmap bitmap;
	protected ImageLoadedParams loadedParams;

	protected ImageLoaderResult(Bitmap bitmap, ImageLoadedParams loadedParams) {
		super();
		this.bitmap = bitmap;
		this.loadedParams = loadedParams;
	}
}
