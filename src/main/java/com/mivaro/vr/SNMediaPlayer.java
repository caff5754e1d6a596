/*
 * Wraps a separate MediaPlayer built by MediaPlayer.create from a resource id or a Uri and exposes
 * it through getMediaPlayer. setSurfaceContent forwards the Surface to that inner player, not to
 * this object's inherited state.
 */
package com.mivaro.vr;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

public class SNMediaPlayer  extends MediaPlayer implements IVideoPlayer{
    MediaPlayer mMP;

    public SNMediaPlayer(Context context, int resid) {
        mMP = MediaPlayer.create(context, resid);
    }

    public SNMediaPlayer(Context context, Uri uri) {
        mMP = MediaPlayer.create(context, uri);
    }

    public MediaPlayer getMediaPlayer() {
        return mMP;
    }

    @Override
    public void setSurfaceContent(Surface surface) {
        // MediaPlayer.create returns null when creation fails, and in that case the surface is not
        // set.
        if (mMP != null) {
            mMP.setSurface(surface);
        }
    }
}
