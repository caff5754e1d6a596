/*
 * Base class for three per-frame hooks taking a frame time in nanoseconds and a period; each
 * same-named call method returns false unless a subclass overrides it.
 */
package com.mivaro.scene;

public abstract class ASceneFrameCallback {

    public abstract void onPreFrame(long frameTimeNanos, double period);

    public abstract void onPreDraw(long frameTimeNanos, double period);

    public abstract void onPostFrame(long frameTimeNanos, double period);

    public boolean callPreFrame() {
        return false;
    }

    public boolean callPreDraw() {
        return false;
    }

    public boolean callPostFrame() {
        return false;
    }
}
