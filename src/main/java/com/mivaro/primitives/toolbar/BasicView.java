/*
 * Provides the abstract base for flat textured quads in the scene. The constructor builds a grid
 * of vertices centred on the origin, in the plane set by the axis, and then moves the object to
 * the given centre. setTexture(List, List, int[]) builds the texture list and a material that
 * shows entry 0, and subclasses swap currentTexture for other entries in refreshTexture. mMaterial
 * and mTextureList stay null until that setTexture call, so it must come before any texture swap
 * or setTexture(Bitmap). click forwards to an optional listener.
 */
package com.mivaro.primitives.toolbar;

import android.graphics.Bitmap;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似于button，多纹理的显示都基于这个类。
 * 基于的逻辑是：button继承这个类，然后按照逻辑选择合适的纹理贴图。
 *
 */
public abstract class BasicView extends Object3D {
	/** x、y、z中心坐标 **/
	protected float mCenterX, mCenterY, mCenterZ;
	/** 宽高。**/
	protected float mWidth, mHeight;
	/** 平面化的行列值 **/
	protected int mSegmentsW, mSegmentsH;
	/** 上面的朝向轴 **/
	private Vector3.Axis mUpAxis;
	/** 是否被注视 **/
	protected boolean mLookAt;
	/** 多张纹理表格 **/
	protected List<ATexture> mTextureList;
	/** 当前材质  **/
	protected Material mMaterial;
	/** 当前的绑定纹理 **/
	protected ATexture currentTexture;
	/** 纹理id **/
	private int textureCounter;
	/** 当前按钮的点击事件回调 **/
	private ClickListener mClickListener;
	/** 判断能否点击。 **/
	private boolean clickable = true;
	/** 是否创建纹理 **/
	private boolean mCreateTextureCoords;
	/** 是否创建颜色矩阵。 **/
	private boolean mCreateVertexColorBuffer;
	/** 限制朝向角度 **/
	protected float mLookAtAngle;

	/**
	 * @param width  按钮宽度
	 * @param height 按钮高度
	 * @param looktAngle 朝向角度。
	 */
	public BasicView(float centerX, float centerY, float centerZ, float width, float height, int segmentsW, int segmentsH,
			Vector3.Axis axis, float looktAngle, boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		mCenterX = centerX;
		mCenterY = centerY;
		mCenterZ = centerZ;
		mWidth = width;
		mHeight = height;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
		mUpAxis = axis;
		mLookAtAngle = looktAngle;
		mCreateTextureCoords = createTextureCoordinates;
		mCreateVertexColorBuffer = createVertexColorBuffer;
		// 创建顶点数据。
		init(createVBOs);
	}

	/**
	 * Delegates with a single 1 by 1 segment grid.
	 */
	public BasicView(float centerX, float centerY, float centerZ, float width, float height, Vector3.Axis axis, float lookAtAngle,
			boolean createTextureCoordinates, boolean createVertexColorBuffer, boolean createVBOs) {
		this(centerX, centerY, centerZ, width, height, 1, 1, axis, lookAtAngle, createTextureCoordinates, createVertexColorBuffer,
				createVBOs);
	}

	// 初始化实例。
	private void init(boolean createVBOs) {
		// 点的个数：
		int numVertices = (mSegmentsW + 1) * (mSegmentsH + 1);
		// Holds three floats per vertex, filled in grid order, with x as the outer loop and y as
		// the inner.
		float[] vertices = new float[numVertices * 3];
		// 纹理
		float[] textureCoords = null;
		if (mCreateTextureCoords)
			textureCoords = new float[numVertices * 2];
		// 索引
		int[] indices = new int[(mSegmentsW) * (mSegmentsH) * 6];
		// 颜色
		float[] colors = null;
		if (mCreateVertexColorBuffer)
			colors = new float[numVertices * 4];
		// Positions run from -size/2 to +size/2, so the quad is centred on the local origin.
		final float width2 = mWidth;
		final float height2 = mHeight;
		int vertexIndex = 0;
		int texVertexIndex = 0;
		for (int x = 0; x <= mSegmentsW; x++) {
			for (int y = 0; y <= mSegmentsH; y++) {
				// For example, with width 2 and one segment, x = 0 gives -1 and x = 1 gives 1.
				float vertex1 = ((float) x / mSegmentsW - .5f) * width2;
				float vertex2 = ((float) y / mSegmentsH - .5f) * height2;

				// The axis names the coordinate that is held at 0, which is the direction the
				// plane faces.
				if (mUpAxis == Vector3.Axis.X) {
					vertices[vertexIndex] = 0;
					vertices[vertexIndex + 1] = vertex1;
					vertices[vertexIndex + 2] = vertex2;
				} else if (mUpAxis == Vector3.Axis.Y) {
					vertices[vertexIndex] = vertex1;
					vertices[vertexIndex + 1] = 0;
					vertices[vertexIndex + 2] = vertex2;
				} else if (mUpAxis == Vector3.Axis.Z) {
					vertices[vertexIndex] = vertex1;
					vertices[vertexIndex + 1] = vertex2;
					vertices[vertexIndex + 2] = 0;
				}
				if (mCreateTextureCoords) {
					float u = (float) x / mSegmentsW;
					textureCoords[texVertexIndex++] = u;
					float v = (float) y / mSegmentsH;
					// v is flipped for the X and Z axes but not for Y, so the image stays upright
					// on each orientation.
					if (mUpAxis == Vector3.Axis.Y)
						textureCoords[texVertexIndex++] = v;
					else
						textureCoords[texVertexIndex++] = 1 - v;
				}
				vertexIndex += 3;
			}
		}
		// The vertex at grid point (x, y) sits at index x * (mSegmentsH + 1) + y, matching the
		// fill order above.
		int offset = mSegmentsH + 1;
		int indexIndex = 0;
		for (int x = 0; x < mSegmentsW; x++) {
			for (int y = 0; y < mSegmentsH; y++) {
				// For a 1 by 1 grid, ul = 0, ll = 1, ur = 2 and lr = 3.
				int ul = x * offset + y;
				int ll = ul + 1;
				int ur = (x + 1) * offset + y;
				int lr = ur + 1;
				// The Y-axis case uses the opposite winding, so its triangles face the other way.
				if (this.mUpAxis == Vector3.Axis.X || this.mUpAxis == Vector3.Axis.Z) {
					indices[indexIndex++] = ur;
					indices[indexIndex++] = lr;
					indices[indexIndex++] = ul;
					indices[indexIndex++] = lr;
					indices[indexIndex++] = ll;
					indices[indexIndex++] = ul;
				} else {
					indices[indexIndex++] = ur;
					indices[indexIndex++] = ul;
					indices[indexIndex++] = lr;
					indices[indexIndex++] = lr;
					indices[indexIndex++] = ul;
					indices[indexIndex++] = ll;
				}
			}
		}
		// Every vertex gets opaque white.
		if (mCreateVertexColorBuffer) {
			final int numColors = numVertices * 4;
			for (int i = 0; i < numColors; i += 4) {
				colors[i] = 1.0f;
				colors[i + 1] = 1.0f;
				colors[i + 2] = 1.0f;
				colors[i + 3] = 1.0f;
			}
		}
		// No normals are passed to setData.
		setData(vertices, null, textureCoords, colors, indices, createVBOs);
		// The centre is applied as the object's position, so the mesh data itself stays around the
		// origin.
		setX(mCenterX);
		setY(mCenterY);
		setZ(mCenterZ);
	}

	/**
	 * 这里支持两种纹理来源，一种使用Bitmap来做，一种使用ResourceId来做。
	 */
	public void setTexture(List<String> textureNames, List<Bitmap> textureBitmaps, int[] resourceIds) {
		// The names list must be at least as long as whichever source is used; otherwise get(i)
		// throws IndexOutOfBoundsException.
		if (textureNames == null || textureNames.size() == 0) {
			throw new IllegalArgumentException("textureNames can't be null !");
		}
		mTextureList = new ArrayList<>();
		// When both bitmaps and resource ids are given, the bitmaps are used.
		if (textureBitmaps != null && textureBitmaps.size() != 0) {
			for (int i = 0; i < textureBitmaps.size(); i++) {
				ATexture texture = new Texture(textureNames.get(i), textureBitmaps.get(i));
				mTextureList.add(texture);
			}
		} else if (resourceIds != null && resourceIds.length != 0) {
			for (int i = 0; i < resourceIds.length; i++) {
				ATexture texture = new Texture(textureNames.get(i), resourceIds[i]);
				mTextureList.add(texture);
			}
		} else {
			throw new IllegalArgumentException("textureNames can't be null !");
		}

		// If addTexture fails, the error is printed and the material is set without a texture.
		try {
			currentTexture = mTextureList.get(0);
			mMaterial = new Material();
			mMaterial.enableLighting(true);
			mMaterial.setColorInfluence(0);
			mMaterial.addTexture(currentTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
		// 空间对象设置材质。
		setMaterial(mMaterial);
	}

	public float getLookAtAngle() {
		return mLookAtAngle;
	}

	/**
	 * 直接引用bitmap
	 */
	public void setTexture(Bitmap bm) {
		// The counter gives each bitmap texture its own name.
		try {
			mMaterial.removeTexture(currentTexture);
			currentTexture = new Texture("xx" + textureCounter++, bm);
			mMaterial.addTexture(currentTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}

	// 刷新纹理方法。
	public abstract void refreshTexture(boolean lookAt);

	/**
	 * This does not check clickable; deciding whether to honour isClickable is left to the caller.
	 */
	public void click() {
		if (mClickListener != null)
			mClickListener.click();
	}
	
	interface ClickListener {
		void click();
	}

	public void setClickListener(ClickListener clickListener) {
		mClickListener = clickListener;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
