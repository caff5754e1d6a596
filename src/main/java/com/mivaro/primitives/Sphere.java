package com.mivaro.primitives;

import com.mivaro.scene.Scene;

/**
 * Rajawali's sphere with the VR player's stereo texture type (see Scene.setTextureType).
 */
public class Sphere extends org.rajawali3d.primitives.Sphere {

    public Sphere(float radius, int segmentsW, int segmentsH) {
        super(radius, segmentsW, segmentsH);
    }

    public void setTextureType(int type) {
        Scene.setTextureType(this, type);
    }
}
