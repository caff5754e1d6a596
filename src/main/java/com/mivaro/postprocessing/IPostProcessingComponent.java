/*
 * Common base for post-processing parts: each reports its component type and enabled state.
 */
package com.mivaro.postprocessing;

public interface IPostProcessingComponent {
    PostProcessingComponentType getType();

    boolean isEnabled();

    public enum PostProcessingComponentType {
        PASS, EFFECT, MULTIPASS
    }
}
