/*
 * Rajawali torus that also records its radii and segment counts in protected fields, so code
 * extending it can rebuild geometry from the same sizes.
 */
package com.mivaro.primitives;

/**
 * Rajawali's torus whose sizes stay readable by subclasses (TorusVariable rebuilds its vertices).
 */
public class Torus extends org.rajawali3d.primitives.Torus {
    protected float mLargeRadius;
    protected float mSmallRadius;
    protected int mSegmentsL;
    protected int mSegmentsS;

    public Torus(float largeRadius, float smallRadius, int segmentsL, int segmentsS) {
        // The defaults create texture coordinates and VBOs but no vertex colour buffer.
        this(largeRadius, smallRadius, segmentsL, segmentsS, true, false, true);
    }

    public Torus(float largeRadius, float smallRadius, int segmentsL, int segmentsS,
                 boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
        super(largeRadius, smallRadius, segmentsL, segmentsS, createTextureCoordinates, createVertexColorBuffer, createVBOs);
        // These fields are assigned only after super returns, so any override run from inside the
        // super constructor still sees them as 0.
        mLargeRadius = largeRadius;
        mSmallRadius = smallRadius;
        mSegmentsL = segmentsL;
        mSegmentsS = segmentsS;
    }
}
