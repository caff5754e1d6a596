package com.zalnera.ppysdk;

/**
 * Push resolutions; PPYStreamerConfig maps each to a target size and a default bitrate.
 */
public enum VIDEO_RESOLUTION_TYPE {
    VIDEO_RESOLUTION_360P,
    VIDEO_RESOLUTION_480P,
    VIDEO_RESOLUTION_540P,
    VIDEO_RESOLUTION_720P
}
