/*
 * Shows an on/off switch with four textures: 0 is off, 1 is off and looked at, 2 is on, and 3 is
 * on and looked at. refreshTexture follows the look-at state, click flips the switch and tells the
 * listener, and setToggleOn sets the state directly.
 */
package com.mivaro.primitives.toolbar;

import android.util.Log;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.vector.Vector3;

/**
 * 开关类型的类，有两种状态，开和关。
 * 
 */
public class ToggleButton extends Button {
	private static final String TAG = "ToggleButton";
	private boolean toggleOn;
	private ToggleButtonSwitchListener mToggleButtonClickListener;

	public ToggleButton(float centerX, float centerY, float centerZ, float width, float height,
			Vector3.Axis axis, float lookAtAngle, boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		super(centerX, centerY, centerZ, width, height, axis, lookAtAngle, createTextureCoordinates, createVertexColorBuffer, createVBOs);
	}

	public void setSwitchListener(ToggleButtonSwitchListener toggleButtonClickListener) {
		mToggleButtonClickListener = toggleButtonClickListener;
	}

	@Override
	public void refreshTexture(boolean lookAt) {
		// Only a change in the look-at state causes a texture swap.
		if (mLookAt == lookAt)
			return;
		mLookAt = lookAt;
		try {
			mMaterial.removeTexture(currentTexture);
			// For example, when the switch is on and looked at, this gives 3; when it is off and
			// not looked at, it gives 0.
			int index = toggleOn ? (mLookAt ? 3 : 2) : (mLookAt ? 1 : 0);
			currentTexture = mTextureList.get(index);
			mMaterial.addTexture(currentTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void click() {
		// The listener is told about the state being entered: an on switch reports switchOff.
		if (mToggleButtonClickListener != null) {
			if (toggleOn)
				mToggleButtonClickListener.switchOff();
			else
				mToggleButtonClickListener.switchOn();
		}
		toggleOn = !toggleOn;
		// Resetting mLookAt without changing the texture makes the next refreshTexture(true) count
		// as a change, so it binds the texture for the new switch state.
		this.mLookAt = false;
		Log.d(TAG, "toggleOn = " + toggleOn);
	}

	/**
	 * 设置开关状态并刷新纹理。
	 */
	public void setToggleOn(boolean isToggle) {
		// This always rebinds a texture, even when the state is unchanged, and it never calls the
		// listener.
		this.toggleOn = isToggle;
		try {
			mMaterial.removeTexture(currentTexture);
			int index = toggleOn ? (mLookAt ? 3 : 2) : (mLookAt ? 1 : 0);
			currentTexture = mTextureList.get(index);
			mMaterial.addTexture(currentTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}

	interface ToggleButtonSwitchListener {
		public void switchOn();

		public void switchOff();
	}
}
