/*
 * Declares one operation for attaching a Surface to a video player.
 */
package com.mivaro.vr;

import android.view.Surface;

public interface IVideoPlayer {

    public abstract void setSurfaceContent(Surface surface);

}
