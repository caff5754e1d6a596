package com.mivaro.mobile.snlive.widget.videoview;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the live player draws the video on; VideoView sizes and places it.
 */
public class SurfaceRenderView extends SurfaceView {

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
