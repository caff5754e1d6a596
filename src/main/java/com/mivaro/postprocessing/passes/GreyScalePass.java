/*
 * Post-processing effect pass whose material pairs a minimal vertex shader with a grey-scale
 * fragment shader.
 */
package com.mivaro.postprocessing.passes;

import com.mivaro.playerSdk.R;

import org.rajawali3d.postprocessing.passes.EffectPass;

public class GreyScalePass extends EffectPass {	
	public GreyScalePass() {	
		createMaterial(R.raw.minimal_vertex_shader, R.raw.grey_scale_fragment_shader);
	}
}
