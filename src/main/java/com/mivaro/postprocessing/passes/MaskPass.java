package com.mivaro.postprocessing.passes;

import android.opengl.GLES20;

import org.rajawali3d.postprocessing.APass;
import org.rajawali3d.postprocessing.IPass;
import org.rajawali3d.primitives.ScreenQuad;
import org.rajawali3d.renderer.RenderTarget;
import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.scene.Scene;

public class MaskPass extends APass {	
	/**
	 * Inverse mode is useful for inverting the effect of the mask. So the mask
	 * will be applied to everything but the inside of the mask.
	 */
	protected boolean mInverse;
	
	/**
	 * The scene to render which will be used as a mask.
	 */
	protected Scene mScene;

	public MaskPass(Scene scene) 
	{
		mPassType = IPass.PassType.MASK;
		
		mScene = scene;
		mEnabled = true;
		mClear = true;
		// This pass writes no colour, so the read and write buffers are not swapped after it.
		mNeedsSwap = false;
		mInverse = false;
	}

	/**
	 * Gets the inverse state of this pass.
	 */
	public boolean isInverse() {
		return mInverse;
	}

	public void setInverse(boolean inverse) {
		mInverse = inverse;
	}

	@Override
	public void render(Scene scene, Renderer render, ScreenQuad screenQuad, RenderTarget writeBuffer, RenderTarget readBuffer, long ellapsedTime, double deltaTime) 
	{
		
		// Colour and depth writes are off, so drawing the mask scene changes only the stencil
		// buffer.
		GLES20.glColorMask(false, false, false, false);
		GLES20.glDepthMask(false);
					
		int writeValue, clearValue;
	
		// Inverse mode swaps the values: mask geometry writes 0 and cleared areas hold 1.
		if (mInverse) {
			writeValue = 0;
			clearValue = 1;
		} else {
			writeValue = 1;
			clearValue = 0;
		}
		
		GLES20.glEnable(GLES20.GL_STENCIL_TEST);
		// With the test always passing, every fragment of the mask scene replaces the stencil
		// value with writeValue.
		GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
		GLES20.glStencilFunc(GLES20.GL_ALWAYS, writeValue, 0xffffffff);
		GLES20.glClearStencil(clearValue);
	
		// The mask is drawn into both targets so either one can be used next.
		mScene.render(ellapsedTime, deltaTime, readBuffer);
		mScene.render(ellapsedTime, deltaTime, writeBuffer);
		
		GLES20.glColorMask(true, true, true, true);
		GLES20.glDepthMask(true);
		
		// The stencil test stays enabled. Later draws land only where the stencil is 1, and KEEP
		// leaves the mask intact.
		GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xffffffff);
		GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
	}

}
