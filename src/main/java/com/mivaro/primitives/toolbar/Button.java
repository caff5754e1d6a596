/*
 * Shows a two-state button: texture entry 0 while it is not looked at, and entry 1 while it is.
 * refreshTexture swaps the bound texture only when the look-at state changes, and setTexture must
 * first supply at least two entries.
 */
package com.mivaro.primitives.toolbar;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.vector.Vector3;

/**
 * 标准的按钮。
 * 
 */
public class Button extends BasicView {
	private static final String TAG = "ButtonItem";

	/**
	 * 标准的按钮。
	 * @param width 按钮宽度
	 * @param height 按钮高度
	 * @param lookAtAngle 朝向角度。
	 */
	public Button(float centerX, float centerY, float centerZ, float width, float height, Vector3.Axis axis, float lookAtAngle,
                  boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		super(centerX, centerY, centerZ, width, height, axis, lookAtAngle, createTextureCoordinates, createVertexColorBuffer,
				createVBOs);
	}

	@Override
	public void refreshTexture(boolean lookAt) {
		// 当刷新的和当前的值不一样时，需要刷新，否则不需要。
		if (mLookAt && lookAt || (!mLookAt && !lookAt))
			return;
		// The new state is stored before the swap, so that the index below follows it.
		mLookAt = lookAt;
		try {
			mMaterial.removeTexture(currentTexture);
			// The button is looked at when mLookAt is true, which selects entry 1.
			int index = mLookAt ? 1 : 0;
			currentTexture = mTextureList.get(index);
			mMaterial.addTexture(currentTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}
}
