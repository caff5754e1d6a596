/*
 * Progress-bar quad built on a plane of 3×1 segments, whose 8 vertices are rewritten so the left
 * part spans 0 to the progress width and the right part the rest, each part in its own color.
 * updateVertices(float) rebuilds the vertex buffer only when the width changes. updateColors
 * converts two ARGB ints to float RGBA and rewrites the color buffer. setData is overridden so the
 * first colors follow the same split.
 */
package com.mivaro.primitives;

import android.graphics.Color;
import android.opengl.GLES20;

import org.rajawali3d.Geometry3D;
import org.rajawali3d.math.vector.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PlaneVariable extends Plane{
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mColorBuffer;
	private float preProgressWidth = Float.NaN;
	private float[] mColorProgress;
	private float[] mColorBack;
	
	public PlaneVariable(float width, float height)
	{
		super(width, height, 3, 1, Vector3.Axis.Z, true, true, 1, false);	

		mWidth = width;
		mHeight = height;
	}
	
	public void updateVertices(float progressW)
	{
		// Rebuilds only on change. The stored width starts at NaN, so the first call always
		// rebuilds.
		if(preProgressWidth != progressW)
		{
			this.preProgressWidth = progressW;
			updateVertices();
		}
		
	}
	
	private void updateVertices() {
		// (3+1)*(1+1) = 8 vertices, written as bottom/top pairs at x = 0, progress, progress and
		// width, so vertices 0–3 bound the progress part and vertices 4–7 the background part.
		int numVertices = (mSegmentsW+1) * (mSegmentsH+1);
		float[] vertices = new float[numVertices*3]; 	// vertices of the plane, consisted only by x,y,z coordinates of the vertices
		int vCounter = 0;			// used to iterate through the vertices array
		float ratio = 1f;
		vertices[vCounter++] = 0 * ratio;
		vertices[vCounter++] = 0 * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = 0 * ratio;
		vertices[vCounter++] = mHeight * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = preProgressWidth * ratio;
		vertices[vCounter++] = 0 * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = preProgressWidth * ratio;
		vertices[vCounter++] = mHeight * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = preProgressWidth * ratio;
		vertices[vCounter++] = 0 * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = preProgressWidth * ratio;
		vertices[vCounter++] = mHeight * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = mWidth * ratio;
		vertices[vCounter++] = 0 * ratio;
		vertices[vCounter++] = 0;
		
		vertices[vCounter++] = mWidth * ratio;
		vertices[vCounter++] = mHeight * ratio;
		vertices[vCounter++] = 0;
		
		// Shifts every vertex by half the size so the plane is centered on the origin; for example
		// width 2 and progress 0.5 give x = -1, -0.5, -0.5, 1.
		int len = vertices.length;
		for(int i = 0; i < len; i+=3)
		{
			vertices[i] -= mWidth * 0.5f;
			vertices[i + 1] -= mHeight * 0.5f;
		}
		
		//将顶点数据转换为float buffer
    
		if(mVertexBuffer != null)
			mVertexBuffer.clear();
		
		// Direct buffer in native byte order at 4 bytes per float, as GL reads it; position is
		// reset to 0 after put so the whole array is read.
		mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
													.order(ByteOrder.nativeOrder())
													.asFloatBuffer();
		mVertexBuffer.put(vertices);
		mVertexBuffer.position(0);
		
		// Pushes the new positions into the geometry's existing vertex buffer at offset 0;
		// indices, normals and texture coordinates stay as they were.
		getGeometry().changeBufferData(getGeometry().getVertexBufferInfo(), mVertexBuffer, 0, true);
		
		
	}
	
	public void updateColors(int colorProgressbar, int colorBackground)
	{
		
		//将backgroud和progressbar的颜色转换为float buffer
		setProgressColor(colorProgressbar, colorBackground);
		// 定义颜色数组
		int numVertices = (mSegmentsW+1) * (mSegmentsH+1);
		int numColors = numVertices * 4;		// array containing color information for the plane
		float colors[] = new float[numColors];
		
		// 将颜色数据赋值到颜色数组中
		int cCounter = 0;
		for(int i = 0; i < numColors; i +=4)
		{
			// With 8 vertices, the first 4 (the progress part) get the progress color and the last
			// 4 get the background color.
			if(cCounter >= numVertices / 2)
			{
				colors[i] = mColorBack[0];
				colors[i + 1] = mColorBack[1];
				colors[i + 2] = mColorBack[2];
				colors[i + 3] = mColorBack[3];
			}
			else 
			{
				colors[i] = mColorProgress[0];
				colors[i + 1] = mColorProgress[1];
				colors[i + 2] = mColorProgress[2];
				colors[i + 3] = mColorProgress[3];
			}
			cCounter ++;
		}
		

		if(mColorBuffer != null)
			mColorBuffer.clear();
		mColorBuffer = ByteBuffer.allocateDirect(colors.length * 4)
												.order(ByteOrder.nativeOrder())
												.asFloatBuffer();
		mColorBuffer.put(colors);
		mColorBuffer.position(0);
		
		getGeometry().changeBufferData(getGeometry().getColorBufferInfo(), mColorBuffer, 0, true);

		
	}
	
	/**
	 * Color channels come out as 0–255, and dividing by 255 gives GL's 0–1 range; for example
	 * 0xFF333333 yields 0.2 for RGB and 1 for alpha.
	 */
	private void setProgressColor(int colorProgressbar, int colorBackground) {
		mColorProgress = new float[]{0, 1, 0, 1};
		mColorBack = new float[]{0, 1, 0, 1};

		mColorProgress[0] = Color.red(colorProgressbar)  / 255f; 
		mColorProgress[1] = Color.green(colorProgressbar) / 255f;
		mColorProgress[2] = Color.blue(colorProgressbar)  / 255f; 
		mColorProgress[3] = Color.alpha(colorProgressbar) / 255f; 
		
		mColorBack[0] = Color.red(colorBackground)  / 255f;
		mColorBack[1] = Color.green(colorBackground) / 255f;
		mColorBack[2] = Color.blue(colorBackground)  / 255f;
		mColorBack[3] = Color.alpha(colorBackground) / 255f;
	}

	/**
	 * Builds the same half split as updateColors, so vertices 0–3 start in the progress color;
	 * every buffer is passed with GL_STATIC_DRAW usage.
	 */
	@Override
	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices, boolean createVBOs)
	{
		// default colors; the passed-in colors are replaced
		setProgressColor(0xFFFFC001, 0xFF333333);
		int numVertices = (mSegmentsW+1) * (mSegmentsH+1);
		int numColors = numVertices * 4;
		float[] colorsNew = new float[numColors];
		int cCounter = 0;
		for(int i = 0; i < numColors; i +=4)
		{
			if(cCounter >= numVertices / 2)
			{
				colorsNew[i] = mColorBack[0];
				colorsNew[i + 1] = mColorBack[1];
				colorsNew[i + 2] = mColorBack[2];
				colorsNew[i + 3] = mColorBack[3];
			}
			else 
			{
				colorsNew[i] = mColorProgress[0];
				colorsNew[i + 1] = mColorProgress[1];
				colorsNew[i + 2] = mColorProgress[2];
				colorsNew[i + 3] = mColorProgress[3];
			}
			cCounter ++;
		}
		super.setData(vertices, GLES20.GL_STATIC_DRAW, normals, GLES20.GL_STATIC_DRAW, textureCoords, GLES20.GL_STATIC_DRAW, colorsNew, GLES20.GL_STATIC_DRAW, indices, GLES20.GL_STATIC_DRAW, createVBOs);
	}
}
