package com.zalnera.ppysdk;

import android.slkmedia.mediaplayer.VideoViewListener;

/**
 * The listener PPYVideoView takes; it has the same callbacks as VideoViewListener, called on the
 * player's callback thread.
 */
public interface PPYVideoViewListener extends VideoViewListener {
}
