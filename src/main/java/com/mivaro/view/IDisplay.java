package com.mivaro.view;

import com.mivaro.renderer.ISurfaceRenderer;

/**
 * Supplies the surface renderer that draws this display's content.
 */
public interface IDisplay {
	public abstract ISurfaceRenderer createRenderer();

}
