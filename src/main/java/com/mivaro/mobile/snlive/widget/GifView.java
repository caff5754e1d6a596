/*
 * A View that decodes a GIF resource with Movie and loops it. Each onDraw picks the frame from the
 * time elapsed since the first draw, scales the frame to fit the view with its aspect ratio kept,
 * and then invalidates the view, so the view redraws on every frame while it is shown.
 */
package com.mivaro.mobile.snlive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop, scaled to fit the view.
 */
public class GifView extends View {

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie draws only in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        try {
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Resetting the start to 0 makes the next draw restart the loop at its first frame.
        mMovieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // A GIF that reports no duration is given 1000 ms, which keeps the modulo below from
        // dividing by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // Math.max(1, …) keeps a zero-sized movie from producing an infinite scale; min keeps the
        // whole frame inside the view, so a 100×50 GIF in a 300×300 view gets scale 3.
        float scale = Math.min(getWidth() / (float) Math.max(1, mMovie.width()),
                getHeight() / (float) Math.max(1, mMovie.height()));
        canvas.save();
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
