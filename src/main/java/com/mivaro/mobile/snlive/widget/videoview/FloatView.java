/*
 * A draggable floating window that holds a video surface view and a close button, and is moved
 * through the system WindowManager. The constructor inflates the layout and records the screen
 * width and the lowest allowed bottom edge, while field initializers build the window parameters.
 * In onTouchEvent, a press that never moves more than 10 pixels reaches the stored click listener
 * on release. A drag instead moves the window through mWMParams, and on release pullToBoundary
 * animates it to the nearer left or right edge. onLayout keeps mWidth and mHeight current for both
 * the clamping and the snap.
 */
package com.mivaro.mobile.snlive.widget.videoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.utils.SNLog;

public class FloatView extends FrameLayout {

    private static final String TAG = "FloatView";

    private int mWidth;
    private int mHeight;
    private int mScreenWidth;
    private int mMaxHeight;

    /**
     * Touch-down point inside this view; it is subtracted from the raw finger position so the
     * window keeps the same offset under the finger while dragged.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;

    private OnClickListener mClickListener;

    private FrameLayout mFloatGLViewContainer;

    private ImageView mCloseBtn;

    /**
     * True from ACTION_DOWN until the finger moves more than 10 pixels or the gesture is
     * cancelled; ACTION_UP uses it to choose between a click and a snap.
     */
    boolean mPerformClick = false;

    public FloatView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.floatvideoview, this);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;

        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (12 * density);
        // Example: a screen height of 1920 at density 3 gives a margin of 36, so mMaxHeight = 1920
        // − 252 = 1668.
        mMaxHeight = dm.heightPixels - margin * 7;

        mFloatGLViewContainer = (FrameLayout) findViewById(R.id.floatGLViewContainer);

        mCloseBtn = (ImageView) findViewById(R.id.btnClose);
    }

    /**
     * Field initializers run after super(context) but before the constructor body, so getContext()
     * is already valid here and mWMParams exists before the layout is inflated.
     */
    private WindowManager wm = (WindowManager)getContext().getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE);

    //此wmParams变量为获取的全局变量，用以保存悬浮窗口的属性
    private WindowManager.LayoutParams mWMParams = getWMParams();

    public WindowManager.LayoutParams getWMParams() {
        if (mWMParams == null) {
            mWMParams = new WindowManager.LayoutParams();

            // TYPE_SYSTEM_ALERT is used only when checkPermission returns true; otherwise the
            // window is typed TYPE_TOAST.
            if (checkPermission()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                mWMParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            mWMParams.format = PixelFormat.RGBA_8888;

            // 设置flag
            mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
            mWMParams.x = 0;
            mWMParams.y = 0;

            mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return mWMParams;
    }

    /**
     * Returns true only when SYSTEM_ALERT_WINDOW is granted and the device runs below KITKAT; on
     * KITKAT and later it returns false whatever the permission.
     */
    private boolean checkPermission() {
        boolean canDrawOverlay = false;

        try {
            int permissionCompat = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), android.Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (permissionCompat == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    canDrawOverlay = true;
                }
            }
        } catch (NoSuchMethodError e) {
            // Reached when the linked support library has no checkSelfPermission; the method then
            // returns false.
            SNLog.d(TAG, "support-v4 is too old (checkSelfPermission() not found)");
        }

        return canDrawOverlay;
    }

    /**
     * The listener is kept rather than passed to super, so clicks are raised only by onTouchEvent,
     * when a press ends without a drag.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public void setCloseBtnListener(final OnClickListener listener) {
        if (null != mCloseBtn) {
            mCloseBtn.setOnClickListener(listener);
        }
    }

    public void addSurfaceView(View view) {
        if (null != mFloatGLViewContainer) {
            mFloatGLViewContainer.addView(view);
        }
    }

    public void removeSurfaceView() {
        if (null != mFloatGLViewContainer) {
            mFloatGLViewContainer.removeAllViews();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The size is cached for the bottom clamp in updateViewPosition and the edge choice in
        // pullToBoundary.
        mWidth = r - l;
        mHeight = b - t;
        SNLog.i(TAG, "mWidth = " + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fixed 48 pixels, not queried from the system, is removed from raw Y before it becomes
        // the window's y.
        int statusBarHeight = 48; // statusBarHeight是系统状态栏的高度
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        SNLog.i(TAG, "currP: currX" + x + "====currY" + y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                SNLog.i(TAG, "startP: startX" + mTouchStartX + "====startY" + mTouchStartY);
                mPerformClick = true;
                break;

            case MotionEvent.ACTION_UP:
                if (mPerformClick) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                } else {
                    pullToBoundary();
                }

                mTouchStartY = 0;
                mTouchStartX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Movement of more than 10 pixels on either axis from the touch-down point turns
                // the gesture into a drag; smaller jitter still counts as a click.
                if (Math.abs(event.getX() - mTouchStartX) > 10
                        || Math.abs(event.getY() - mTouchStartY) > 10) {
                    updateViewPosition();

                    mPerformClick = false;
                }
                break;

            // No ACTION_UP follows a cancel, so a cancelled gesture neither clicks nor snaps.
            case MotionEvent.ACTION_CANCEL:
                mPerformClick = false;
                break;
        }

        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    /**
     * Keeps the dragged position at x ≥ 0 and y ≥ 0, with the bottom edge no lower than
     * mMaxHeight.
     */
    private void updateViewPosition() {

        // 更新浮动窗口位置参数
        mWMParams.x = (int) (x - mTouchStartX);
        mWMParams.y = (int) (y - mTouchStartY);

        if (mWMParams.x < 0) {
            mWMParams.x = 0;
        }

        if (mWMParams.y < 0) {
            mWMParams.y = 0;
        }

        // Example: with mMaxHeight 1668 and mHeight 400, a requested y of 1500 is pulled back to
        // 1268.
        if (mWMParams.y + mHeight > mMaxHeight) {
            mWMParams.y = mMaxHeight - mHeight;
        }

        // updateViewLayout throws when the view is not attached to the window manager; the
        // exception is printed and the move skipped.
        try {
            wm.updateViewLayout(this, mWMParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the snap animation; it moves the window through the view's current layout params
     * rather than mWMParams.
     */
    private void updateViewPosition(int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

        // 更新浮动窗口位置参数
        params.x = x;
        params.y = y;

        // 刷新显示
        try {
            wm.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pullToBoundary() {
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

        int toX = 0;
        // Snaps to the side holding the window's centre. Example: with screen 1080 and width 300,
        // x 500 puts the centre at 650 ≥ 540, so toX = 780; at x 200 the centre is 350 and toX
        // stays 0.
        if (params.x + mWidth/2 >= mScreenWidth / 2) {
            toX = mScreenWidth - mWidth;
        }

        // Animates x over 200 ms while y stays fixed, and each frame is applied through
        // updateViewPosition(int, int).
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.x, toX);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                updateViewPosition(value, params.y);
            }
        });
        valueAnimator.start();
    }
}
