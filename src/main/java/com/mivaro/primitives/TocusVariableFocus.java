package com.mivaro.primitives;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;

/**
 * A torus drawn with its own fixed view looking from the origin down -Z, so camera movement does
 * not move it on screen.
 */
public class TocusVariableFocus extends TorusVariable {
	private Matrix4 mVPMatrix = new Matrix4();
	private Matrix4 mVMatrix = new Matrix4();
	
	/**
	 * @param largeRadius 轮廓的大环半径
	 * @param smallRadius 小环半径
	 * @param segmentsL 大环的份数
	 * @param segmentsS 小环的份数
	 */
	public TocusVariableFocus(float largeRadius, float smallRadius, int segmentsL, int segmentsS) {
		super(largeRadius, smallRadius, segmentsL, segmentsS);
		// 我们重写觉得矩阵，让object不再受相机的影响。
		this.mVMatrix.setToLookAt(new Vector3(0.0f, 0.0f, 0.0f), new Vector3(0.0f, 0.0f, -1.0f), Vector3.Y);
	}
	
	/**
	 * @param largeRadius 大环半径
	 * @param smallRadius 小环半径
	 * @param segmentsL 大环切分数量
	 * @param segmentsS 小环切分数量
	 * @param createTextureCoordinates 创建纹理坐标
	 * @param createVertexColorBuffer 创建顶点颜色
	 * @param createVBOs 创建VBO
	 */
	public TocusVariableFocus(float largeRadius, float smallRadius, int segmentsL, int segmentsS, boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		super(largeRadius, smallRadius, segmentsL, segmentsS, createTextureCoordinates, createVertexColorBuffer, createVBOs);
		// 我们重写觉得矩阵，让object不再受相机的影响。
		mVMatrix.setToLookAt(new Vector3(0.0f, 0.0f, 0.0f), new Vector3(0.0f, 0.0f, -1.0f), Vector3.Y);
	}
	
	@Override
	public void render(Camera camera, Matrix4 vpMatrix, Matrix4 projMatrix, Matrix4 vMatrix, Matrix4 parentMatrix, Material sceneMaterial) {
		//我们重写相机矩阵，让这个画面不受相机影响。
		final Matrix4 pMatrix = camera.getProjectionMatrix();
		// Only the camera's projection is kept. The view part is always the fixed mVMatrix, not
		// the vMatrix passed in.
		mVPMatrix.setAll(pMatrix).multiply(mVMatrix);

		// The fixed view-projection and view are passed on, and null replaces the received parent
		// matrix.
		super.render(camera, mVPMatrix, projMatrix, mVMatrix, null, sceneMaterial);
	}

}
