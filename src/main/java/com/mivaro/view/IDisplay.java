/*
 * Declares a single factory method that produces a surface renderer for display.
 */
package com.mivaro.view;

import org.rajawali3d.renderer.ISurfaceRenderer;

public interface IDisplay {
	public abstract ISurfaceRenderer createRenderer();

}
