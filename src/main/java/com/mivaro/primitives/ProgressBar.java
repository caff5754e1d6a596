/*
 * Builds a media progress bar out of four scene objects: a bar mesh that is resized to the played
 * fraction, a textured seek point, a text label drawn into a bitmap, and a ring that stays hidden
 * until startTimer is called. updateProgressBar maps fractions in [0, 1] onto x positions across
 * the bar's width, measured from its left edge. Label text is drawn by updateTimeTexture and only
 * reaches the screen after a later call to replaceTimeTexture hands the bitmap to the
 * TextureManager. Nothing renders until addObjectToScene has added all four objects to a scene.
 */
package com.mivaro.primitives;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.methods.DiffuseMethod;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.AlphaMapTexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;
import com.mivaro.playerSdk.R;
import org.rajawali3d.scene.Scene;

/**
 * 播放器的进度条
 */
public class ProgressBar {
    private PlaneVariable mProgressBar;
    private Plane seekPoint;
    private Plane mCurrentTimeIv;
    private Bitmap mTimeBitmap;
    private AlphaMapTexture mTimeTexture;
    private float mWidth, mHalfWidth;
    private float offset = 0.1f;//对于两个平面叠加部分，我们Z值增加0.1的偏差。
    private TorusVariable timerTorus;
    private double posX;//最左边的位置
    private double progressPer = 1d;//刷新progreass时，对比进度是否变化，如果进度变化了，我们更新网格。
    private Canvas mTimeCanvas;
    private Paint mTextPaint;
    /**
     * Set by updateTimeTexture after new text is drawn, and cleared by replaceTimeTexture once the
     * texture has been replaced.
     */
    private boolean mShouldUpdateTexture;

    /**
     * @param mHeight         播放条的高
     * @param mWidth          播放条的宽
     * @param playBarPosition 播放条的坐标
     */
    public ProgressBar(float mWidth, float mHeight, Vector3 playBarPosition) {
        this.mWidth = mWidth;
        mHalfWidth = mWidth * 0.5f;
        // The bar is centred on playBarPosition.x, so its left edge is the centre minus half the
        // width; for example, centre 0 and width 10 give -5.
        posX = playBarPosition.x - mHalfWidth;
        // The bar is 30% as tall as mHeight, while the seek point is a full mHeight square, so the
        // point stands out above and below the bar.
        mProgressBar = new PlaneVariable(mWidth, 0.3f * mHeight);
        Material material = new Material();
        material.setDiffuseMethod(new DiffuseMethod.Lambert());
        material.enableLighting(true);
        material.useVertexColors(true);
        mProgressBar.setMaterial(material);
        mProgressBar.setPosition(playBarPosition.x, playBarPosition.y, playBarPosition.z);
        seekPoint = new Plane(mHeight, mHeight, 1, 1);
        Material pointMaterial = new Material();
        Texture texture;
        // If the drawable fails to load, the error is printed and the point keeps a material that
        // has no texture.
        try {
            texture = new Texture("time_point", R.drawable.time_point);
            pointMaterial.addTexture(texture);
            // A colour influence of 0 lets the texture's own colours show without being tinted by
            // the material colour.
            pointMaterial.setColorInfluence(0);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        seekPoint.setMaterial(pointMaterial);
        seekPoint.setTransparent(true);
        // The point starts at the bar's left edge and is raised by offset on z so that it draws
        // over the bar.
        seekPoint.setPosition(playBarPosition.x - mWidth / 2, playBarPosition.y, playBarPosition.z + offset);

        // The label sits just right of the bar, at the centre plus half the width plus 0.5.
        mCurrentTimeIv = new Plane(4.1f, mHeight, 1, 1);
        Material timeMaterial = new Material();
        timeMaterial.enableLighting(true);
        timeMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        // The bitmap is 256 by 60; updateTimeTexture draws text on a baseline at y = 40, inside
        // this height.
        mTimeBitmap = Bitmap.createBitmap(256, 60, Bitmap.Config.ARGB_8888);
        mTimeTexture = new AlphaMapTexture("timeTexture", mTimeBitmap);
        try {
            timeMaterial.addTexture(mTimeTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        timeMaterial.setColorInfluence(1f);
        mCurrentTimeIv.setMaterial(timeMaterial);
        mCurrentTimeIv.setPosition(playBarPosition.x + mWidth / 2 + 0.5f, playBarPosition.y, playBarPosition.z);
        mCurrentTimeIv.setColor(0xffffffff);
        //初始化Timer
        initTimer();
        // This relies on initTimer having already created timerTorus.
        timerTorus.setPosition(playBarPosition.x - mWidth / 2, playBarPosition.y, playBarPosition.z + offset);
    }


    /**
     * 初始化timer小球。
     */
    private void initTimer() {
        // The ring has a large radius of 0.5 and a tube radius of 0.05, and starts hidden so it
        // appears only through startTimer.
        timerTorus = new TorusVariable(0.5f, 0.05f, 20, 20);
        Material sphereMaterial = new Material();
        sphereMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        sphereMaterial.enableLighting(true);
        timerTorus.setMaterial(sphereMaterial);
        timerTorus.setColor(0xff5fd2bf);
        timerTorus.setVisible(false);
    }

    /**
     * 这里接收进度的百分比
     *
     * @param posRatio      更新播放条的进度。
     * @param seekPointPerc seekBar点的更新。
     */
    public void updateProgressBar(double posRatio, double seekPointPerc) {
        // Out-of-range values are reset to 0 rather than clamped, so 1.2 shows an empty bar.
        if (posRatio < 0 || posRatio > 1) {
            posRatio = 0;
        }
        if (seekPointPerc < 0 || seekPointPerc > 1) {
            seekPointPerc = 0;
        }
        double posRatioMap = posRatio * mWidth;
        // The mesh is rebuilt only when the fraction changes. progressPer starts at 1, so the
        // first call with any other value rebuilds it; for example, 0.25 on a width of 8 passes
        // 2.0.
        if (posRatio != progressPer) {
            mProgressBar.updateVertices((float) posRatioMap);
        }
        progressPer = posRatio;

        double seekPointMap = seekPointPerc * mWidth;
        // With posX -5, width 10 and seekPointPerc 0.5, x = -5 + 5 = 0. The ring moves
        // with the point.
        double x = posX + seekPointMap;
        seekPoint.setX(x);
        timerTorus.setX(x);
    }


    /**
     * 重新渲染字体。
     */
    public void replaceTimeTexture(TextureManager textureManger) {
        // The flag makes each drawn text cost at most one texture replacement, however often this
        // is called.
        if (mShouldUpdateTexture) {
            mTimeTexture.setBitmap(mTimeBitmap);
            textureManger.replaceTexture(mTimeTexture);
            mShouldUpdateTexture = false;
        }
    }

    /**
     * 更新进度条上的TimeTexture.
     * 这里不需要直接更新，而是需要延迟更新到下一帧，由replaceTimeTexture重新更新时间Texture。
     */
    public void updateTimeTexture(String timeInfo) {
        //当不可见时，不进行更新
        if (!mCurrentTimeIv.isVisible()) {
            // While the label is hidden, text updates are dropped and the flag is left as it was.
            return;
        }
        // The canvas and paint are created lazily, on the first update made while the label is
        // visible.
        if (mTimeCanvas == null) {
            mTimeCanvas = new Canvas(mTimeBitmap);
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(30);
            mTextPaint.setAntiAlias(true);
        }
        // Clearing with PorterDuff CLEAR wipes the previous text to transparent, so shorter
        // strings leave no leftover characters behind.
        mTimeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mTimeCanvas.drawText(timeInfo, 0, 40, mTextPaint);
        mShouldUpdateTexture = true;
    }

    /**
     * 将当前的ProgressBar添加到scene当中。
     */
    public void addObjectToScene(Scene currentScene) {
        currentScene.addChild(mProgressBar);
        currentScene.addChild(seekPoint);
        currentScene.addChild(mCurrentTimeIv);
        currentScene.addChild(timerTorus);
    }

    /**
     * Combines the bar's model-view matrix with headMatrix using Matrix4.multiply.
     */
    public Matrix4 getMWithHeadMatrix(Matrix4 headMatrix) {
        Matrix4 mMVPMatrix = mProgressBar.getModelViewMatrix();
        return mMVPMatrix.multiply(headMatrix);
    }

    /**
     * 进度条是否可见。
     */
    public void setVisible(boolean visible) {
        // Showing the bar does not bring back the ring; only startTimer makes it visible.
        mProgressBar.setVisible(visible);
        seekPoint.setVisible(visible);
        mCurrentTimeIv.setVisible(visible);
        if (!visible) {
            timerTorus.setVisible(false);
        }
    }

    /**
     * Timer开启。
     */
    public void startTimer(float radius) {
        // The radius is passed through as the ring's sweep fraction. A value of 0 or below, or the
        // same value as last time, leaves the mesh unchanged, but the ring is still shown.
        timerTorus.updateVertices(radius);
        timerTorus.setVisible(true);
    }

    /**
     * 结束Timer。
     */
    public void stopTimer() {
        timerTorus.setVisible(false);
    }
}
