/*
 * Builds a spherical cap mesh whose polar angle reaches degree/360 of π, so 360 gives a full
 * sphere. It carries unit normals, a polar texture mapping that spreads the cap over a disc in
 * texture space, and an all-red opaque vertex color buffer. The constructor stores its settings
 * and calls init, which fills the arrays and hands them to setData. setTextureType delegates to
 * the scene helper.
 */
package com.mivaro.primitives;

import com.mivaro.scene.Scene;

import org.rajawali3d.Object3D;

public class Dome extends Object3D {
	
	float mDegree;
	boolean mIsUpper;
	float mRadius;
	int mSectors;
	
	
	/**
	 * 
	 * @param degree
	 * @param isUpper describe the direction of the dome we want to crate, true means upper cap
	 * @param radius
	 * @param sectors
	 */
	public Dome(float degree, boolean isUpper, float radius, int sectors){
		this.mDegree = degree;
		this.mIsUpper =  isUpper;
		this.mRadius = radius;
		this.mSectors = sectors;
		
	 	init(true);
	}
	
	private void init(boolean createVBOs){
		float percent = mDegree/360;
		
		// Example with sectors 64 and degree 180: rings = 32 and R = 1/32. sRings = 17 and
		// sSectors = 65, so the polar angle π·r/32 runs from 0 to π/2 over 17 rings of 65
		// vertices.
		int rings = mSectors >> 1;
		float R = 1f/rings;
		float S = 1f/mSectors;
		
		int r, s;
		int sRings = (int) (rings * percent) + 1;
		int sSectors = mSectors + 1;
		
		int numVertices = sRings * sSectors;
		
		float vertices[] = new float[numVertices * 3];
		float normals[] = new float[numVertices * 3];
		float textureCoords[] = new float[numVertices * 2];
		int indices[] = new int[numVertices * 2 * 3]; 
		int counter = 0;
		// non flips the signs of x and y to mirror the cap; with isUpper true the first ring sits
		// at y = -radius.
		int non = (mIsUpper == true)?1:-1;
		int indicesCounter = 0;
		for(r=0; r < sRings; r++){
			for(s=0; s < sSectors; s++){
				
				float x = (float) (Math.cos(2*(float)Math.PI*s*S) * Math.sin((float)Math.PI*r*R) ) * non;
				float y = (float) (Math.cos((float)Math.PI*r*R) ) * -non;
				float z = (float) (Math.sin(2*(float)Math.PI*s*S) * Math.sin((float)Math.PI*r*R) );

				// r*R/percent grows from 0 at the first ring to at most 1 at the last, so texture
				// coordinates trace circles of radius up to 0.5 around (0.5, 0.5); u and v are
				// stored swapped.
				float u = 1 - ((float) ((Math.cos(2*(float)Math.PI*s*S))*r*R/percent)/2 + 0.5f);
				float v = 1 - ((float) ((Math.sin(2*(float)Math.PI*s*S))*r*R/percent)/2 + 0.5f);
				textureCoords[indicesCounter++] = v;
				textureCoords[indicesCounter++] = u;

				
				normals[counter] = x;
				vertices[counter++] = x * mRadius;
				
				normals[counter] = y;
				vertices[counter++] = y * mRadius;
				
				normals[counter] = z;
				vertices[counter++] = z * mRadius;
			}
		}
		
		counter = 0;
        // Two triangles per quad between rings r and r+1; column sSectors-1 sits at angle 2π,
        // repeating column 0's position so the seam closes.
        for(r = 0; r < sRings-1; r++){
        	for(s = 0; s < sSectors-1; s++){
        		indices[counter++] = r * sSectors + s;				// bottom left
				indices[counter++] = (r+1) * sSectors + s;		// top left
				indices[counter++] = r * sSectors + (s+1);			// bottom right
				
				indices[counter++] = r * sSectors + (s+1);			// bottom right
				indices[counter++] = (r+1) * sSectors + s;		// top left
				indices[counter++] = (r+1) * sSectors + (s+1);	// top right
        	}
        }
        
        int numColors = numVertices*4;
		float colors[] = new float[numColors];
		for(int i=0; i<numColors; i+=4)
		{
			colors[i] = 1;
			colors[i+1] = 0;
			colors[i+2] = 0;
			colors[i+3] = 1;
		}
		
	 	setData(vertices, normals, textureCoords, colors, indices, createVBOs);
	}

	public void setTextureType(int type) {
		Scene.setTextureType(this, type);
	}

}
