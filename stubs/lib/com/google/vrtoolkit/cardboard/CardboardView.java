package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Cardboard SDK's CardboardView (the SDK is not served): a GLSurfaceView without
 * lens distortion. Its GL thread drives the StereoRenderer in the order the SDK does:
 * onSurfaceCreated and onSurfaceChanged, then each frame onNewFrame with the head pose, onDrawEye
 * for the left and the right eye (each on its half of the view) in VR mode or one monocular eye
 * otherwise, and onFinishFrame. While tracking, the head pose follows the device's rotation vector
 * sensor (landscape), relative to the pose at the last reset.
 */
public class CardboardView extends GLSurfaceView {

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    /** Half the distance between the eyes, in metres. */
    private static final float HALF_IPD = 0.032f;
    private static final float EYE_FOV = 40f;
    private static final float MONOCULAR_VERTICAL_FOV = 30f;

    private volatile boolean mVRMode = true;
    private boolean mTracking;
    private boolean mResetPending = true;
    private final float[] mHeadView = new float[16];
    private final float[] mReference = new float[16];
    private final float[] mPose = new float[16];
    private final float[] mEyeShift = new float[16];
    private final HeadTransform mHeadTransform = new HeadTransform();
    private final Eye mLeftEye = new Eye(Eye.Type.LEFT);
    private final Eye mRightEye = new Eye(Eye.Type.RIGHT);
    private final Eye mMonocularEye = new Eye(Eye.Type.MONOCULAR);
    private final Viewport mViewport = new Viewport();

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] rotation = new float[16];
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            // Row-major device-to-world, remapped to landscape; read column-major it is world-to-device.
            SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, mPose);
            if (mResetPending) {
                Matrix.transposeM(mReference, 0, mPose, 0);
                mResetPending = false;
            }
            synchronized (mHeadView) {
                Matrix.multiplyMM(mHeadView, 0, mPose, 0, mReference, 0);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public CardboardView(Context context) {
        this(context, null);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(mHeadView, 0);
        Matrix.setIdentityM(mReference, 0);
        setEGLContextClientVersion(2);
    }

    public void setRenderer(final StereoRenderer renderer) {
        super.setRenderer(new Renderer() {
            private int mWidth, mHeight;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                mWidth = width;
                mHeight = height;
                renderer.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                synchronized (mHeadView) {
                    mHeadTransform.setHeadView(mHeadView);
                }
                renderer.onNewFrame(mHeadTransform);
                if (mVRMode) {
                    drawEye(renderer, mLeftEye, -HALF_IPD, 0, mWidth / 2, mHeight, EYE_FOV, EYE_FOV);
                    drawEye(renderer, mRightEye, HALF_IPD, mWidth / 2, mWidth / 2, mHeight, EYE_FOV, EYE_FOV);
                } else {
                    float horizontal = (float) Math.toDegrees(Math.atan(
                            Math.tan(Math.toRadians(MONOCULAR_VERTICAL_FOV)) * mWidth / Math.max(1, mHeight)));
                    drawEye(renderer, mMonocularEye, 0, 0, mWidth, mHeight, horizontal, MONOCULAR_VERTICAL_FOV);
                }
                GLES20.glViewport(0, 0, mWidth, mHeight);
                mViewport.width = mWidth;
                mViewport.height = mHeight;
                renderer.onFinishFrame(mViewport);
            }
        });
    }

    public void setVRModeEnabled(boolean enabled) {
        mVRMode = enabled;
    }

    public boolean getVRMode() {
        return mVRMode;
    }

    /** This stand-in has no settings button to show. */
    public void setSettingsButtonEnabled(boolean enabled) {
    }

    /** The current heading becomes straight ahead. */
    public void resetHeadTracker() {
        mResetPending = true;
        synchronized (mHeadView) {
            Matrix.setIdentityM(mHeadView, 0);
        }
    }

    public void startTracking() {
        if (mTracking) {
            return;
        }
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor != null) {
            mTracking = sensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** Stops following the device; the head looks straight ahead until tracking starts again. */
    public void stoptracking() {
        ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mSensorListener);
        mTracking = false;
        synchronized (mHeadView) {
            Matrix.setIdentityM(mHeadView, 0);
        }
    }

    private void drawEye(StereoRenderer renderer, Eye eye, float offset, int x, int width, int height,
                         float horizontal, float vertical) {
        GLES20.glViewport(x, 0, width, height);
        Matrix.setIdentityM(mEyeShift, 0);
        Matrix.translateM(mEyeShift, 0, -offset, 0, 0);
        Matrix.multiplyMM(eye.getEyeView(), 0, mEyeShift, 0, mHeadTransform.mHeadView, 0);
        eye.getFov().setAngles(horizontal, horizontal, vertical, vertical);
        renderer.onDrawEye(eye);
    }
}
