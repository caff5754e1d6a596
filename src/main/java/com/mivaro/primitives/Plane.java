/*
 * Both constructors pass their arguments straight to the Rajawali plane. setTextureType acts on
 * whatever material the plane holds at the moment it is called, so the material has to be set
 * first.
 */
package com.mivaro.primitives;

import com.mivaro.scene.Scene;

import org.rajawali3d.math.vector.Vector3;

/**
 * Rajawali's plane with the VR player's stereo texture type (see Scene.setTextureType).
 */
public class Plane extends org.rajawali3d.primitives.Plane {

    public Plane(float width, float height, int segmentsW, int segmentsH) {
        super(width, height, segmentsW, segmentsH);
    }

    /**
     * The long form exposes Rajawali's options: up axis, texture coordinates, vertex colours,
     * texture tiling and VBO creation.
     */
    public Plane(float width, float height, int segmentsW, int segmentsH, Vector3.Axis upAxis,
                 boolean createTextureCoordinates, boolean createVertexColorBuffer, int numTextureTiles, boolean createVBOs) {
        super(width, height, segmentsW, segmentsH, upAxis, createTextureCoordinates, createVertexColorBuffer,
                numTextureTiles, createVBOs);
    }

    public void setTextureType(int type) {
        Scene.setTextureType(this, type);
    }
}
