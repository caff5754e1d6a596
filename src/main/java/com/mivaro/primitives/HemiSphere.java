package com.mivaro.primitives;

import android.util.Log;

import com.mivaro.scene.Scene;

import org.rajawali3d.Object3D;

public class HemiSphere extends Object3D {

	private static String TAG = "HemiSphere";
	
	private final float mRadius;
	private final int mSegmentsW;
	private final int mSegmentsH;
	private final boolean mCreateVertexColorBuffer;
	private final boolean mCreateTextureCoords;
	private final boolean mMirrorTextureCoords;
	
	public HemiSphere(float radius, int segmentsW, int segmentsH) {
		this(radius, segmentsW, segmentsH, true, false, true);
	}
	
	public HemiSphere(float radius, int segmentsW, int segmentsH, boolean mirrorTextureCoords) {
		this(radius, segmentsW, segmentsH, true, false, true, mirrorTextureCoords);
	}

	public HemiSphere(float radius, int segmentsW, int segmentsH, boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		this(radius, segmentsW, segmentsH, createTextureCoordinates, createVertexColorBuffer, createVBOs, false);
	}
	
	public HemiSphere(float radius, int segmentsW, int segmentsH, boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs, boolean mirrorTextureCoords) {
		super();

		mRadius = radius;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
		mCreateTextureCoords = createTextureCoordinates;
		mCreateVertexColorBuffer = createVertexColorBuffer;
		mMirrorTextureCoords = mirrorTextureCoords;
		
		init(createVBOs);
	}
	
	protected void init(boolean createVBOs) {
		Log.d(TAG,"init being");
		// Only half the longitudes are generated: a1 runs 0..pi, so every vertex has z >= 0.
		// segmentsW below 2 leaves pointsW at 0 and the UVs become NaN.
		int pointsW = mSegmentsW / 2;						// intermediate quantity, number of points along the horizontal rings of the sphere
		int pointsH = mSegmentsH;							// number of points along the vertical rings of the sphere
		int numVertices = (mSegmentsW + 1) * (mSegmentsH + 1);	// size of the vertex buffer, sized for a full sphere
		// Each pole row yields one triangle per quad and every other row two. segmentsH must be at
		// least 2: at 1 this is 0, yet the loop below still writes indices.
		int numIndices = mSegmentsW * 2 * (mSegmentsH - 1) * 3;
		float a1;											// intermediate angle value used for iteration
		float a2;											// intermediate angle value used for iteration
		
		float[] vertices = new float[numVertices * 3]; 	// vertices of the hemisphere, consisted only by x,y,z coordinates of the vertices
		int[] indices = new int[numIndices];			// vertices of the hemisphere forming triangles, only indices are used

		int vIndex = 0;				// used to iterate through the vertices array
		int iIndex = 0;				// used to iterate through the indices array
		
		// calculating vertices coordinates for vertices and filling in vertices array
		for (int j = 0; j <= pointsH; ++j) {

			// a2 runs 0..pi, from y = +radius at j = 0 down to -radius at j = pointsH.
			a2 = (float) (Math.PI * (float) j / (float) pointsH);
			float y = (mRadius * (float)Math.cos(a2));
			float radius = mRadius * (float)Math.sin(a2);
			for (int i = 0; i <= pointsW; ++i) {
				a1 = (float) (2 * Math.PI * (float) i / (float) mSegmentsW);
				float x = (radius * (float)Math.cos(a1));
				float z = (radius * (float)Math.sin(a1));

				vertices[vIndex++] = x;
				vertices[vIndex++] = y;
				vertices[vIndex++] = z;

				// filling in the indices array which forms triangles for texturing the sphere
				if (i > 0 && j > 0) {
					// Each row holds pointsW + 1 vertices, which is the stride. p1 and p2 lie on
					// row j, p3 and p4 on row j - 1.
					int p1 = (pointsW + 1) * j + i;
					int p2 = (pointsW + 1) * j + i - 1;
					int p3 = (pointsW + 1) * (j - 1) + i - 1;
					int p4 = (pointsW + 1) * (j - 1) + i;

					
					// On the last row p1 and p2 collapse to the bottom pole, and at j == 1 p3 and
					// p4 sit on the top pole, so one triangle per quad suffices there.
					if (j == pointsH) {
						indices[iIndex++] = p1;
						indices[iIndex++] = p3;
						indices[iIndex++] = p4;
					} else if (j == 1) {
						indices[iIndex++] = p1;
						indices[iIndex++] = p2;
						indices[iIndex++] = p3;
					} else {
						indices[iIndex++] = p1;
						indices[iIndex++] = p2;
						indices[iIndex++] = p3;
						
						indices[iIndex++] = p1;
						indices[iIndex++] = p3;
						indices[iIndex++] = p4;
					}
				}
			}
		}
		// --- texture coords ---

		float[] textureCoords = null;
		if (mCreateTextureCoords) {
			// Sized for the vertices actually written, not for the full-sphere numVertices.
			int numUvs =  (mSegmentsH + 1)   *   (pointsW + 1) * 2;	// texture coordinates array
			textureCoords = new float[numUvs];
			int uvIndex = 0;
			for (int j = 0; j <= mSegmentsH; ++j) {
				for (int i = 0; i <= pointsW; ++i) {
					// u spans 0..1 across the half-sphere only.
					float u = (float) i / (pointsW);
					float v = (float) j / mSegmentsH;
					if (mMirrorTextureCoords) u = 1 - u;
					textureCoords[uvIndex++] = u;
					textureCoords[uvIndex++] = v;
				}
			}
		}

		float[] colors = null;
		if (mCreateVertexColorBuffer) {
			int numColors = numVertices * 4;		// array containing color information for the sphere
			colors = new float[numColors];
			for (int i = 0; i < numColors; i += 4) {
				colors[i] = 1;
				colors[i + 1] = 0;
				colors[i + 2] = 0;
				colors[i + 3] = 1;
			}
		}
		// No normals are supplied.
		setData(vertices, null, textureCoords, colors, indices, createVBOs);
		Log.d(TAG,"init end");
	}

	public void setTextureType(int type) {
		Scene.setTextureType(this, type);
	}
}
