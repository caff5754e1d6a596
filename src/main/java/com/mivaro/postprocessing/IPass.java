/*
 * Contract for one rendering step in a post-processing chain. Each render call receives the
 * nesting scene, renderer, screen quad, read and write targets, and elapsed and delta time. It
 * also exposes size, material, pass kind, clear and swap flags, and screen output.
 */
package com.mivaro.postprocessing;

import org.rajawali3d.materials.Material;
import org.rajawali3d.primitives.ScreenQuad;
import org.rajawali3d.renderer.RenderTarget;
import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.scene.Scene;

public interface IPass extends IPostProcessingComponent {

    boolean needsSwap();

    boolean isClear();

    PassType getPassType();

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    void setSize(int width, int height);

    void setRenderToScreen(boolean renderToScreen);

    void setMaterial(Material material);

    void render(Scene nestingScene, Renderer renderer, ScreenQuad screenQuad,
            RenderTarget readBuffer, RenderTarget writeBuffer, long elapsedTimeMillis, double deltaTime);

    enum PassType {
        RENDER, DEPTH, EFFECT, MASK, CLEAR, MULTIPASS
    }
}
