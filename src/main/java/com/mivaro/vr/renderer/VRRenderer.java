/*
 * Drives a Cardboard stereo view on top of a scene renderer. Each frame, onNewFrame builds
 * mHeadViewMatrix from the gesture angles and the head pose for gaze tests. onDrawEye then builds
 * a similar matrix per eye, turns it into the camera orientation, and applies the drag offsets,
 * the position for the current view mode and the zoom before rendering. The public methods only
 * change fields that these two callbacks read, so their effects show on the next frame. A small
 * focus point and a progress ring, both at z -6, support gaze selection through isLookingAtObject,
 * startTimer and stopTimer. The surface lifecycle callbacks are forwarded to the base Renderer.
 */
package com.mivaro.vr.renderer;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.methods.DiffuseMethod;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import com.mivaro.primitives.FocusPoint;
import com.mivaro.primitives.TocusVariableFocus;
import com.mivaro.renderer.Renderer;

import javax.microedition.khronos.egl.EGLConfig;

public abstract class VRRenderer extends Renderer implements CardboardView.StereoRenderer {

    /**
     * Tolerance used when isLookingAtObject is called without one.
     */
    private static final float MAX_LOOKAT_ANGLE = 10.0f;//观察角度范围
    /**
     * Screen density, read once. setTranslation divides drag distances by it, so the same physical
     * drag gives a similar turn on dense screens.
     */
    private static final float sDensity = Resources.getSystem().getDisplayMetrics().density;
    private static final float sDamping = 0.2f;//阻尼比
    private double mDefaultField;//默认的场景视角
    private FocusPoint mFocusPoint;
    private TocusVariableFocus timerTorus;

    /**
     * Accumulated by addGestureRotateAngle, wrapped by at most one turn per call, and read as
     * degrees in every frame.
     */
    protected float mGestureXAngle = 0.0f;
    protected float mGestureYAngle = 0.0f;

    /**
     * Divides the captured field of view. addZoomScale clamps it to the limits set in initScene, 1
     * to 2.
     */
    protected double mScale = 1.0;
    private double mMaxScale, mMinScale;// 缩放倍数限制
    /**
     * Holds angles, not a position: onDrawEye rotates the camera about X by y and about Y by x.
     */
    private Vector3 mTranslation = new Vector3();//当前球的位移
    private boolean minorPlanetMode;// 小行星模式
    protected boolean bubbleMode;// 气泡模式
    protected int mContentType;//当前playVRView播放的内容
    private boolean isShowFocusPoint = false;//是否显示准星
    /**
     * Object id the progress ring currently tracks; -1 means none.
     */
    private int curObject = -1;
    /**
     * Only stored here; it is protected so subclasses can read it.
     */
    protected boolean vrModeEnabled;// 是否开启VR模式

    public VRRenderer(Context context) {
        super(context);
    }

    @Override
    public void initScene() {
        // The field of view is captured once, so zoom always divides this original value and
        // repeated zooms do not compound.
        mDefaultField = getCurrentCamera().getFieldOfView();
        mMaxScale = 2;
        mMinScale = 1;
        initPoint();
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                float yOffsetStep, int xPixelOffset, int yPixelOffset) {}

    @Override
    public void onTouchEvent(MotionEvent mMotionEvent) {}

    @Override
    public void onRender(long ellapsedTime, double deltaTime) {
        super.onRender(ellapsedTime, deltaTime);
    }

    /**
     * 动画条渲染
     *
     * @param object     对象ID
     * @param curPercent 选定对象的当前动画条百分比
     */
    public void startTimer(int object, float curPercent) {
        // The ring is created lazily on the first call.
        if (timerTorus == null) {
            initTimer();
        }
        // The first call for a new id only shows the ring; progress is drawn from the next call
        // with the same id. For example, startTimer(3, 0.1f) shows it and startTimer(3, 0.4f)
        // redraws it at 0.4.
        if (curObject == object) {
            timerTorus.updateVertices(curPercent);
        } else {
            curObject = object;
            timerTorus.setVisible(true);
        }
    }

    //动画条消除
    public void stopTimer() {
        // Does nothing if the ring was never created. Clearing curObject makes the next startTimer
        // show the ring again.
        if (timerTorus != null) {
            curObject = -1;
            timerTorus.setVisible(false);
        }
    }

    /**
     * 准星渲染
     */
    public void showFocusPoint(boolean isShow) {
        // Before initPoint has run, this only records the wish, and initPoint applies it.
        if (mFocusPoint == null) {
            isShowFocusPoint = isShow;
        } else {
            // Visibility changes only on a real transition, and hiding the crosshair also hides
            // the progress ring.
            if (isShowFocusPoint != isShow) {
                if (isShow) {
                    mFocusPoint.setVisible(true);
                } else {
                    mFocusPoint.setVisible(false);
                    if (timerTorus != null) {
                        timerTorus.setVisible(false);
                    }
                }
            }
            isShowFocusPoint = isShow;
        }
    }

    private void initTimer() {
        // Placed at z -6 like the focus point, so the ring surrounds the crosshair at the view
        // centre.
        timerTorus = new TocusVariableFocus(0.2f, 0.02f, 20, 20);
        Material m = new Material();
        m.setDiffuseMethod(new DiffuseMethod.Lambert());
        m.enableLighting(true);
        timerTorus.setMaterial(m);
        timerTorus.setColor(0xff5fd2bf);
        timerTorus.setPosition(0, 0, -6);
        getCurrentScene().addChild(timerTorus);
        // Hidden until startTimer selects an object.
        timerTorus.setVisible(false);
    }

    private void initPoint() {
        mFocusPoint = new FocusPoint(0.030f, 12, 12);
        Material m = new Material();
        m.setDiffuseMethod(new DiffuseMethod.Lambert());
        m.enableLighting(true);
        mFocusPoint.setMaterial(m);
        mFocusPoint.setColor(0xfffffff);
        mFocusPoint.setPosition(0, 0, -6);
        getCurrentScene().addChild(mFocusPoint);
        // Applies any visibility requested through showFocusPoint before the scene existed.
        mFocusPoint.setVisible(isShowFocusPoint);
    }

    // 记录手势旋转矩阵
    protected Matrix4 mTmpMatrix = new Matrix4();
    // 记录手势旋转四元数
    protected Quaternion mTmpOrientation = new Quaternion();

    // 当前眼的视图矩阵
    protected Matrix4 mCurrentEyeMatrix = new Matrix4();
    // 计算头部旋转的矩阵 关联球体时使用
    protected Matrix4 mHeadViewMatrix = new Matrix4();
    private Matrix4 mLookingAtMatrix = new Matrix4();
    // 记录左右眼矩阵的旋转四元数
    protected Quaternion mCurrentEyeOrientation = new Quaternion();
    // 记录头部旋转的四元数
    protected Quaternion mHeadViewQuaternion = new Quaternion();

    @Override
    public void onNewFrame(HeadTransform mHeadTransform) {
        // mHeadViewMatrix is built as gesture X rotation × head view × gesture Y rotation, the
        // same order onDrawEye uses, so gaze tests match what the eyes see. mTmpMatrix and
        // mTmpOrientation are overwritten for each factor.
        mHeadTransform.getHeadView(mHeadView, 0);
        // The matrix is reset because multiply accumulates; without this, rotations would compound
        // from frame to frame.
        mHeadViewMatrix.identity();
        // 手势旋转
        mHeadViewMatrix.multiply(mTmpMatrix.setAll(mTmpOrientation.fromAngleAxis(Vector3.X, mGestureXAngle)));
        // 头部旋转
        mHeadViewMatrix.multiply(mTmpMatrix.setAll(mHeadView));
        // 手势旋转
        mHeadViewMatrix.multiply(mTmpMatrix.setAll(mTmpOrientation.fromAngleAxis(Vector3.Y, mGestureYAngle)));
    }

    // 头部旋转角度
    private float[] mHeadView = new float[16];
    // 立体眼初始化坐标
    protected Vector3 mCameraPosition = new Vector3();// 相机位置坐标，每种模式位置不同
    // 记录视线方向向量
    private Vector3 mForwardVec = new Vector3();
    // 记录头部的位移向量
    private Vector3 mHeadTranslation = new Vector3();

    @Override
    public void onDrawEye(Eye mEye) {
        // Sets the projection from this eye's asymmetric frustum.
        getCurrentCamera().updatePerspective(
                mEye.getFov().getLeft(),
                mEye.getFov().getRight(),
                mEye.getFov().getBottom(),
                mEye.getFov().getTop());
        // 每次眼动都需要更新一次矩阵
        mCurrentEyeMatrix.identity();
        // 手势旋转矩阵
        mCurrentEyeMatrix.multiply(mTmpMatrix.setAll(mTmpOrientation.fromAngleAxis(Vector3.X, mGestureXAngle)));
        // 立体眼旋转矩阵
        mCurrentEyeMatrix.multiply(mTmpMatrix.setAll(mEye.getEyeView()));
        // 手势旋转
        mCurrentEyeMatrix.multiply(mTmpMatrix.setAll(mTmpOrientation.fromAngleAxis(Vector3.Y, mGestureYAngle)));
        // 小行星旋转
        if (minorPlanetMode) {
            // In minor planet mode an extra -90 degree turn about X is added on top of the gesture
            // and eye rotations, to go with the camera at (0, 15, 0).
            mCurrentEyeMatrix.multiply(mTmpMatrix.setAll(mTmpOrientation.fromAngleAxis(Vector3.X, -90)));
        }
        mCurrentEyeOrientation.fromMatrix(mCurrentEyeMatrix);//手机4元数姿态
        getCurrentCamera().setOrientation(mCurrentEyeOrientation);
        // 初始位置旋转
        getCurrentCamera().rotate(Vector3.Axis.X, mTranslation.y);
        getCurrentCamera().rotate(Vector3.Axis.Y, mTranslation.x);
        // 初始位置
        getCurrentCamera().setPosition(mCameraPosition);
        // 叠加当前眼矩阵中的位移
        getCurrentCamera().getPosition().add(mCurrentEyeMatrix.getTranslation().inverse());
        // 缩放
        getCurrentCamera().setFieldOfView(mDefaultField / mScale);
        // 根据当前眼回调
        getCurrentScene().setEyeType(mEye.getType() == Eye.Type.LEFT);
        // 渲染画面
        super.onRenderFrame(null);
    }

    @Override
    public void onFinishFrame(Viewport mViewport) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The Cardboard callbacks supply fewer arguments than the base methods take, so the
        // missing ones are passed as null or -1.
        super.onRenderSurfaceSizeChanged(null, width, height);
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        super.onRenderSurfaceCreated(eglConfig, null, -1, -1);
    }

    @Override
    public void onRendererShutdown() {
        super.onRenderSurfaceDestroyed(null);
    }

    // 计算头部旋转角是否在目标角度范围内
    public boolean isLookingAtObject(Object3D target) {
        // Uses the default MAX_LOOKAT_ANGLE tolerance.
        return isLookingAtObject(target, MAX_LOOKAT_ANGLE);
    }

    // 移到视线中心时标记
    public boolean isLookingAtObject(Object3D target, float eps) {
        // 读取headView内的Quaternion四元数旋转矩阵
        mHeadViewQuaternion.fromMatrix(mHeadViewMatrix);
        // 算出head模型的世界反四元数
        mHeadViewQuaternion.inverse();
        // 初始方向向量为正Z轴
        mForwardVec.setAll(0, 0, 1);
        // 算出视线在世界坐标系中的方向
        mForwardVec.rotateBy(mHeadViewQuaternion);
        // 读取headView内的转换矩阵
        mHeadTranslation.setAll(mHeadViewMatrix.getTranslation());
        // 目标到头部位置的方向向量
        mHeadTranslation.subtract(target.getPosition());
        // Both vectors are unit length, so only direction is compared. The result reflects the
        // mHeadViewMatrix built by the latest onNewFrame.
        mHeadTranslation.normalize();
        // 计算a向量在b向量上的角度
        return mHeadTranslation.angle(mForwardVec) < eps;
    }

    // 是否看向目标下方
    public boolean isLookingBelow(Object3D target) {
        return true;
    }

    //-----------------------------------外部调用 Start----------------------------------------//

    //调整姿态
    public void addGestureRotateAngle(float distanceX, float distanceY) {
        // For example, an X angle of 350 plus a drag of 20 gives 370, which wraps to 10.
        mGestureXAngle += distanceX;
        mGestureYAngle += distanceY;
        if (mGestureXAngle >= 360)
            mGestureXAngle -= 360;
        else if (mGestureXAngle <= -360)
            mGestureXAngle += 360;
        if (mGestureYAngle >= 360)
            mGestureYAngle -= 360;
        else if (mGestureYAngle <= -360)
            mGestureYAngle += 360;
    }

    //恢复姿态
    public void resetGestureAngle() {
        mGestureXAngle = 0;
        mGestureYAngle = 0;
    }

    //缩放
    public void addZoomScale(double distance) {
        // Zoom is multiplicative: a scale of 1.5 times 1.6 gives 2.4, which is clamped to 2.
        mScale *= distance;
        if (mScale < mMinScale) mScale = mMinScale;
        else if (mScale > mMaxScale) mScale = mMaxScale;
    }

    //恢复缩放
    public void resetZoomScale() {
        mScale = 1;
    }

    // 阻尼模式
    public void setTranslation(Vector3 dampingVec) {
        // Offsets are subtracted. For example, at density 2 a drag x of 10 lowers mTranslation.x
        // by 10 / 2 × 0.2 = 1.
        mTranslation.x -= dampingVec.x / sDensity * sDamping;
        mTranslation.y -= dampingVec.y / sDensity * sDamping;
    }

    // 回复位移
    public void resetTranslation() {
        mTranslation.setAll(0, 0, 0);
    }

    public Matrix4 getHeadViewMatrix() {
        // Returns the live matrix that onNewFrame rewrites, so changing it also changes the next
        // isLookingAtObject result.
        return mHeadViewMatrix;
    }

    public void setVrModeEnabled(boolean state) {
        vrModeEnabled = state;
    }

    // 鱼眼模式
    public void fishEyeMode() {
        // Each mode method sets the camera position and both flags together, so only one mode is
        // ever active.
        mCameraPosition.setAll(0, 0, 10);
        bubbleMode = false;
        minorPlanetMode = false;
    }

    // 气泡模式
    public void bubbleMode() {
        // bubbleMode is protected so that subclasses can react to it.
        mCameraPosition.setAll(0, 0, 30);
        bubbleMode = true;
        minorPlanetMode = false;
    }

    // 小行星模式
    public void minorPlanetMode() {
        // The camera moves up the Y axis, and the flag adds the extra X turn in onDrawEye.
        mCameraPosition.setAll(0, 15, 0);
        bubbleMode = false;
        minorPlanetMode = true;
    }

    //重置模式
    public void resetMode() {
        // Returns the camera to the origin with no extra rotation.
        mCameraPosition.setAll(0, 0, 0);
        minorPlanetMode = false;
        bubbleMode = false;
    }
    //-----------------------------------外部使用 End-------------------------------------------//
}
