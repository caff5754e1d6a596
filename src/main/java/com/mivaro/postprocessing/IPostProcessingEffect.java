/*
 * Effect that keeps a list of passes with add, remove and clear operations, a renderer-based
 * initialize step, and a screen-output flag.
 */
package com.mivaro.postprocessing;

import org.rajawali3d.renderer.Renderer;

import java.util.List;

public interface IPostProcessingEffect extends IPostProcessingComponent {

    List<IPass> getPasses();

    void removeAllPasses();

    IPass addPass(IPass pass);

    void removePass(IPass pass);

    void initialize(Renderer renderer);

    void setRenderToScreen(boolean renderToScreen);
}
