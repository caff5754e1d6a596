/*
 * Draws a torus whose sweep around the main ring can be cut down to a fraction of a full turn.
 * updateVertices(float) stores the fraction, and the private rebuild multiplies every main-ring
 * angle by it, so 1 draws a closed ring and 0.5 draws half of one. Only the vertex positions are
 * rebuilt and written into the geometry's vertex buffer; everything else comes from the Torus
 * constructor.
 */
package com.mivaro.primitives;

import android.opengl.GLES20;

import org.rajawali3d.Geometry3D;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/*
 * 可变的变形圆环。
 * */
public class TorusVariable extends Torus {
	private FloatBuffer mVertexBuffer;
	/**
	 * Holds the last sweep fraction used. It starts at 0, and 1 means a full turn.
	 */
	private float preDegree;

	/**
	 * @param largeRadius 轮廓的大环半径
	 * @param smallRadius 小环半径
	 * @param segmentsL 大环的份数
	 * @param segmentsS 小环的份数
	 */
	public TorusVariable(float largeRadius, float smallRadius,
			int segmentsL, int segmentsS) {
		super(largeRadius, smallRadius, segmentsL, segmentsS);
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
	public TorusVariable(float largeRadius, float smallRadius, int segmentsL,
			int segmentsS, boolean createTextureCoordinates,
			boolean createVertexColorBuffer, boolean createVBOs) {
		super(largeRadius, smallRadius, segmentsL, segmentsS,
                createTextureCoordinates, createVertexColorBuffer, createVBOs);

	}

	/**
	 * 更新点的位置，重新构建圆环的顶点。
	 * 
	 * @param degree
	 *            新的Degree位置。
	 */
	public void updateVertices(float degree) {
		// Values of 0 or below are ignored, and a repeated value skips the rebuild.
		if (degree > 0 && preDegree != degree) {
			preDegree = degree;
			updateVertices();
		}
	}

	private void updateVertices() {
		// There is one vertex per (l, s) grid point, with index 0 and the last index both included
		// so that each ring closes on itself.
		int numVertices = (mSegmentsS + 1) * (mSegmentsL + 1);
		int vertexIndex = 0;
		float[] vertices = new float[numVertices * 3];
		for (int l = 0; l <= mSegmentsL; ++l) {
			// For example, with preDegree 0.5 and mSegmentsL 20, l = 20 gives theta = π, so the
			// arc ends at the bottom of the ring.
			float theta = 6.2831855f * l / mSegmentsL;
			theta *= preDegree;
			for (int s = 0; s <= mSegmentsS; ++s) {
				float stheta = 6.2831855f * s / mSegmentsS;
				// Using sin for x and cos for y makes the arc start at +y and sweep toward +x.
				float x = (mLargeRadius + mSmallRadius * (float) Math
						.sin(stheta)) * (float) Math.sin(theta);
				float y = (mLargeRadius + mSmallRadius * (float) Math
						.sin(stheta)) * (float) Math.cos(theta);
				float z = mSmallRadius * (float) Math.cos(stheta);
				vertices[vertexIndex++] = x;
				vertices[vertexIndex++] = y;
				vertices[vertexIndex++] = z;
			}
		}
		if (mVertexBuffer != null) {
			((Buffer) mVertexBuffer).clear();
		}
		// A new direct buffer in native byte order is made on every rebuild, at 4 bytes per float.
		mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		mVertexBuffer.put(vertices);
		((Buffer) mVertexBuffer).position(0);
		
		// Replaces the geometry's vertex data from index 0 and allows the buffer to be resized.
		getGeometry().changeBufferData(getGeometry().getVertexBufferInfo(), mVertexBuffer, 0, true);
	}
	
}
