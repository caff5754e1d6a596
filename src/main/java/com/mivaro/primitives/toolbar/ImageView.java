/*
 * Shows one of several textures, chosen by index rather than by whether it is looked at.
 * currentIndex starts at 0, matching the texture that setTexture binds first, and
 * refreshTexture(int) swaps textures only when the index changes.
 */
package com.mivaro.primitives.toolbar;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.vector.Vector3;

/**
 * 支持多张纹理切换的类。
 * 
 */
public class ImageView extends BasicView {
	private int currentIndex = 0;

	/**
	 * 多纹理视图。
	 */
	public ImageView(float centerX, float centerY, float centerZ, float width, float height, Vector3.Axis axis, float lookAtAngle,
			boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		super(centerX, centerY, centerZ, width, height, axis, lookAtAngle, createTextureCoordinates, createVertexColorBuffer,
				createVBOs);
	}

	@Override
	public void refreshTexture(boolean lookAt) {
		// 本视图不随注视状态切换纹理，空置即可。
	}

	public void refreshTexture(int index) {
		// Asking for the index already shown does nothing.
		if (index == currentIndex)
			return;
		try {
			mMaterial.removeTexture(currentTexture);
			currentIndex = index;
			currentTexture = mTextureList.get(currentIndex);
			mMaterial.addTexture(currentTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void click() {
		super.click();
	}
}
