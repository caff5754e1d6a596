/*
 * Post-processing effect pass whose material pairs a minimal vertex shader with a sepia fragment
 * shader.
 */
package com.mivaro.postprocessing.passes;

import com.mivaro.playerSdk.R;

import org.rajawali3d.postprocessing.passes.EffectPass;

public class SepiaPass extends EffectPass {

	public SepiaPass() {
		createMaterial(R.raw.minimal_vertex_shader, R.raw.sepia_fragment_shader);
	}
	
}
