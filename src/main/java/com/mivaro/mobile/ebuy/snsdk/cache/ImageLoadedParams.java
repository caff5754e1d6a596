/*
 * Records how one image load ended: a duration, or one of the three marker values below, plus a
 * response code and error message.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * Record of loading an image.
 *
 */
public class ImageLoadedParams {
	public static final long DURATION_MEMORY = 0;
	public static final long DURATION_SDCARD = -1;
	public static final long DURATION_ERROR = -2;
	public long loadDuration;
	public int responseCode;
	public String errorMessage;

	public ImageLoadedParams(long loadDuration) {
		// Fills in a response code of -1 and an empty message.
		this(loadDuration, -1, "");
	}

	public ImageLoadedParams(long loadDuration, int responseCode,
			String errorMessage) {
		super();
		this.loadDuration = loadDuration;
		this.responseCode = responseCode;
		this.errorMessage = errorMessage;
	}
}
