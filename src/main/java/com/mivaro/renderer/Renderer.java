package com.mivaro.renderer;

import android.content.Context;

import com.mivaro.scene.Scene;

/**
 * Rajawali's renderer whose scenes are the VR player's scenes (com.mivaro.scene.Scene).
 */
public abstract class Renderer extends org.rajawali3d.renderer.Renderer {

    public Renderer(Context context) {
        super(context);
    }

    @Override
    protected Scene getNewDefaultScene() {
        return new Scene(this);
    }

    @Override
    public Scene getCurrentScene() {
        return (Scene) super.getCurrentScene();
    }
}
