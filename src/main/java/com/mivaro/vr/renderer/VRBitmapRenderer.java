/*
 * Shows a Bitmap as the texture of a full sphere, a hemisphere or a flat screen, chosen by the
 * content type given to the constructor. initScene creates the shared material, attaches the
 * bitmap texture if one was already set, and then builds the mesh through bitmapMode. Calling
 * setBitmap after that swaps the texture on the same material. For stereo content types,
 * videoTextureType is set before any mesh is built, because the mode methods hand it to the mesh.
 * Theatre modes also place a background sphere, textured from setTheaterBg, around the flat
 * screen.
 */
package com.mivaro.vr.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import com.mivaro.primitives.HemiSphere;
import com.mivaro.primitives.Plane;
import com.mivaro.primitives.Sphere;
import com.mivaro.vr.ContentType;

public class VRBitmapRenderer extends VRRenderer {

    private Sphere mSphere;
    private HemiSphere mHemiSphere;
    private Plane mPlane;
    private Bitmap mBitmap, mTheaterBg;
    private Material mMaterial;
    private Texture mTextureDefault;
    /**
     * Stereo layout handed to the mesh: 1 for left-right, 2 for up-down. It stays 0 for mono
     * types, because only the stereo cases assign it.
     */
    private int videoTextureType;

    /**
     * type is a ContentType constant and is read only in bitmapMode, during initScene.
     */
    public VRBitmapRenderer(Context context, int type) {
        super(context);
        this.mContentType = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // 场景尚未初始化时由initScene添加纹理
        if (mMaterial == null) {
            return;
        }
        try {
            // Each call after initScene replaces the texture currently shown.
            if (mTextureDefault != null) {
                mMaterial.removeTexture(mTextureDefault);
            }
            mTextureDefault = new Texture("bitmap", mBitmap);
            mMaterial.addTexture(mTextureDefault);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read only by theatreMode while initScene runs, so a background set after the scene is built
     * is never shown.
     */
    public void setTheaterBg(Bitmap bitmap) {
        this.mTheaterBg = bitmap;
    }

    @Override
    public void initScene() {
        // The base class captures the field of view, sets the zoom limits and adds the focus point
        // before this class adds its content mesh.
        super.initScene();

        // The material is built here and not in the constructor, so setBitmap can use a null
        // mMaterial to tell that the scene does not exist yet.
        mMaterial = new Material();
        try {
            if (mBitmap != null) {
                mTextureDefault = new Texture("bitmap", mBitmap);
                mMaterial.addTexture(mTextureDefault);
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mMaterial.enableLighting(true);
        mMaterial.setColorInfluence(0f);
        bitmapMode();
    }

    private void bitmapMode() {
        switch (mContentType) {
            case ContentType.VIDEO_2D180:
                twoD180Mode(mMaterial);
                break;
            case ContentType.VIDEO_3D180_LEFT_RIGHT:
            case ContentType.VIDEO_3D180_UP_DOWN: {
                // For example, VIDEO_3D180_LEFT_RIGHT gives 1 and VIDEO_3D180_UP_DOWN gives 2.
                // Both then use the same hemisphere setup as 2D 180.
                videoTextureType = mContentType == ContentType.VIDEO_3D180_LEFT_RIGHT ? 1 : 2;
                twoD180Mode(mMaterial);
                break;
            }
            case ContentType.VIDEO_3D360_LEFT_RIGHT:
            case ContentType.VIDEO_3D360_UP_DOWN: {
                videoTextureType = mContentType == ContentType.VIDEO_3D360_LEFT_RIGHT ? 1 : 2;
                twoD360Mode(mMaterial);
                break;
            }
            case ContentType.VIDEO_NOMAL://影院模式
                theatreMode(mMaterial);
                break;
            case ContentType.VIDEO_3DNOMAL_LEFT_RIGHT://影院模式 硬解
            case ContentType.VIDEO_3DNOMAL_UP_DOWN: {//影院模式 软解
                videoTextureType = mContentType == ContentType.VIDEO_3DNOMAL_LEFT_RIGHT ? 1 : 2;
                theatreMode(mMaterial);
                break;
            }
            // BITMAP and any unlisted type fall through to the full 360 sphere.
            case ContentType.BITMAP:
                twoD360Mode(mMaterial);
                break;
            case ContentType.BITMAP_PLANAR:
                theatreMode(mMaterial);
                break;
            default:
                twoD360Mode(mMaterial);
                break;
        }
    }

    /**
     * The passed material goes on the flat screen. The surrounding sphere gets its own material,
     * which stays untextured when no theatre background was set.
     */
    private void theatreMode(Material mPlaneMaterial) {
        Material mSphereMaterial = new Material();
        try {
            if (mTheaterBg != null) {
                Texture texture = new Texture("background", mTheaterBg);
                mSphereMaterial.addTexture(texture);
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mSphereMaterial.enableLighting(true);
        mSphereMaterial.setColorInfluence(0f);

        // The radius of 18 keeps the screen at z -12 inside the background sphere.
        mSphere = new Sphere(18, 30, 50);
        getCurrentScene().addChild(mSphere);
        mSphere.rotate(Vector3.Axis.Y, 90);
        // A negative X scale mirrors the sphere so that its texture is not reversed when seen from
        // the centre.
        mSphere.setScaleX(-1);
        mSphere.setMaterial(mSphereMaterial);

        // A 16 by 9 screen with one segment each way, built facing along Z.
        mPlane = new Plane(16, 9, 1, 1, Vector3.Axis.Z, true, false, 1, true);
        mPlane.setMaterial(mPlaneMaterial);
        mPlane.setZ(-12);
        mPlane.setTextureType(videoTextureType);
        getCurrentScene().addChild(mPlane);
    }

    public void twoD180Mode(Material material) {
        // Radius 50 matches the 360 sphere, with 64 by 32 segments. It is mirrored on X for the
        // same inside-view reason.
        mHemiSphere = new HemiSphere(50, 64, 32);
        mHemiSphere.setScaleX(-1);
        mHemiSphere.setMaterial(material);
        mHemiSphere.setTextureType(videoTextureType);
        getCurrentScene().addChild(mHemiSphere);
    }

    public void twoD360Mode(Material material) {
        mSphere = new Sphere(50, 64, 32);
        mSphere.setScaleX(-1);
        mSphere.setMaterial(material);
        mSphere.setTextureType(videoTextureType);
        getCurrentScene().addChild(mSphere);
    }
}
