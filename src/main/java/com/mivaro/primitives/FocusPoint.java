package com.mivaro.primitives;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;

public class FocusPoint extends Sphere
{
	/**
	 * Reused every frame so rendering allocates no matrices.
	 */
	private Matrix4 mVPMatrix = new Matrix4();

	private Matrix4 mVMatrix = new Matrix4();
	/**
	 * Constructor for the FocusPoint class.
	 * 
	 * @param radius
	 *            float The radius of the sphere.
	 * @param segmentsW
	 *            int Defines the number of horizontal segments that make up the
	 *            sphere.
	 * @param segmentsH
	 *            int Defines the number of vertical segments that make up the
	 *            sphere.
	 * 
	 */
	public FocusPoint(float radius, int segmentsW, int segmentsH)
	{
		super(radius, segmentsW, segmentsH);
		// Fixed view at the origin looking down -Z, so the point ignores the camera's position and
		// orientation.
		mVMatrix.setToLookAt(new Vector3(0.0, 0.0, 0.0), new Vector3(0.0, 0.0, -1.0), Vector3.Y);
	}

	@Override
	public void render(Camera camera, Matrix4 vpMatrix, Matrix4 projMatrix, Matrix4 vMatrix, Matrix4 parentMatrix, Material sceneMaterial)
	{
		Matrix4 pMatrix = camera.getProjectionMatrix();
		mVPMatrix.setAll(pMatrix).multiply(mVMatrix);
		// Only the camera's projection is used. It draws with its own view and view-projection and
		// a null parent matrix instead of the scene's.
		super.render(camera, mVPMatrix, projMatrix, mVMatrix, null, sceneMaterial);
	}
}
