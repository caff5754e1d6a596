/*
 * Declares three no-argument callbacks, render, destroy and reload, for renderer plugins to
 * implement.
 */
package com.mivaro.renderer.plugins;

public interface IRendererPlugin {
	void render();

	void destroy();

	void reload();
}
