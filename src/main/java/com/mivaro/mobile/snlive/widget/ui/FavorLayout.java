/*
 * Draws icons that rise from near the bottom edge to the top. Each addFavor creates a FavorObject
 * with the next drawable in turn and starts an animator set that fades and scales the object in
 * over 500 ms. In the same set it moves the object along a curved path for 4000 ms while fading it
 * out. The animators write position, scale and alpha into the object and call invalidate. onDraw
 * then paints every live object centered on its position. An object leaves the list when its
 * animation ends, and at most 50 are in flight.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.utils.BezierEvaluator;

import java.util.ArrayList;
import java.util.Random;

/**
 * 直播间点赘动画效果.
 */
public class FavorLayout extends View {
    /**
     * Window in ms over which addFavor(int) spreads its icons.
     */
    private static final int FAVOR_DURATION = 2000;
    private Random random = new Random();
    private ArrayList<FavorObject> mFavorObjects;
    private int mHeight;
    private int mWidth;

    /**
     * These defaults are replaced in init() by the intrinsic size of the first drawable.
     */
    private int mDrawableHeight = 70;//默认宽高
    private int mDrawableWidth = 70;

    private ArrayList<Drawable> mDrawables;
    /**
     * Cap on objects in flight. A call to addFavor() made at the cap is dropped, not queued.
     */
    private static final int MAX_COUNT = 50;
    /**
     * ObjectAnimator finds these setters by the property names "alpha", "scaleX" and "scaleY", so
     * renaming them breaks the fade-in and scale-in. BezierListener sets x and y directly.
     */
    public static class FavorObject {
        private float alpha;
        private Drawable drawable;//需要显示的图片
        private float scaleX;        //放大比例
        private float scaleY;
        private float x;             //坐标位置
        private float y;

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    /**
     * Index of the next drawable to use, so icons cycle through the list in order.
     */
    private int mCurrentIndex = 0;

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The animators read these sizes. Before the first measure both are 0.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFavorObjects != null && mFavorObjects.size() > 0) {
            for (int i = 0; i < mFavorObjects.size(); i++) {
                // Objects that share a drawable index share one Drawable instance. That is why
                // alpha and bounds are set again just before each draw, with the 0..1 alpha mapped
                // to 0..255.
                mFavorObjects.get(i).getDrawable().setAlpha((int) (mFavorObjects.get(i).getAlpha() * 255));
                // Bounds are centered on (x, y) and scaled. For a width of 70, scale 0.5 and x =
                // 100, the half-width is 17.5, so left is 82 and right is 117.
                mFavorObjects.get(i).getDrawable().setBounds(
                        (int) (mFavorObjects.get(i).getX() - mDrawableWidth * mFavorObjects.get(i).getScaleX() / 2),
                        (int) (mFavorObjects.get(i).getY() - mDrawableHeight * mFavorObjects.get(i).getScaleY() / 2),
                        (int) (mFavorObjects.get(i).getX() + mDrawableWidth * mFavorObjects.get(i).getScaleX() / 2),
                        (int) (mFavorObjects.get(i).getY() + mDrawableHeight * mFavorObjects.get(i).getScaleY() / 2));
                mFavorObjects.get(i).getDrawable().draw(canvas);
            }
        }
    }

    //初始化view属性
    private void init() {
        mDrawables = new ArrayList<>();
        mDrawables.add(getDrawable(R.drawable.snlive_f_1));
        mDrawables.add(getDrawable(R.drawable.snlive_f_2));
        mDrawables.add(getDrawable(R.drawable.snlive_f_3));
        mDrawables.add(getDrawable(R.drawable.snlive_f_4));
        mDrawables.add(getDrawable(R.drawable.snlive_f_5));
        mDrawables.add(getDrawable(R.drawable.snlive_f_6));
        mDrawables.add(getDrawable(R.drawable.snlive_f_7));
        mDrawables.add(getDrawable(R.drawable.snlive_f_8));
        mDrawables.add(getDrawable(R.drawable.snlive_f_9));
        mDrawables.add(getDrawable(R.drawable.snlive_f_10));
        mDrawables.add(getDrawable(R.drawable.snlive_f_11));
        mDrawables.add(getDrawable(R.drawable.snlive_f_12));
        mDrawables.add(getDrawable(R.drawable.snlive_f_13));
        mDrawables.add(getDrawable(R.drawable.snlive_f_14));
        mDrawables.add(getDrawable(R.drawable.snlive_f_15));
        mDrawables.add(getDrawable(R.drawable.snlive_f_16));
        mDrawables.add(getDrawable(R.drawable.snlive_f_17));
        mDrawables.add(getDrawable(R.drawable.snlive_f_18));
        mDrawables.add(getDrawable(R.drawable.snlive_f_19));
        mDrawables.add(getDrawable(R.drawable.snlive_f_20));
        mDrawables.add(getDrawable(R.drawable.snlive_f_21));
        mDrawables.add(getDrawable(R.drawable.snlive_f_22));
        mDrawables.add(getDrawable(R.drawable.snlive_f_23));
        mDrawables.add(getDrawable(R.drawable.snlive_f_24));

         // The first drawable's size is used for every icon, so all drawables are drawn at that
         // size.
         mDrawableWidth = mDrawables.get(0).getIntrinsicWidth();
         mDrawableHeight = mDrawables.get(0).getIntrinsicHeight();

        Interpolator[] interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;

        mFavorObjects = new ArrayList<>();
    }


    private Drawable getDrawable(int id){
        Drawable mDrawable;
        // ContextCompat is used from API 21 on; older versions use the Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = ContextCompat.getDrawable(getContext(), id);
        } else {
            mDrawable = getContext().getResources().getDrawable(id);
        }
        return mDrawable;
    }

    //添加一个 点赘
    public void addFavor() {
        if (mFavorObjects.size() < MAX_COUNT) {
            // Wraps back to the first drawable after the last of the 24.
            if(mCurrentIndex >= mDrawables.size()){
                mCurrentIndex = 0;
            }
            final FavorObject mFavor = new FavorObject();
            mFavor.setDrawable(mDrawables.get(mCurrentIndex));
            mCurrentIndex++;
            mFavorObjects.add(mFavor);

            Animator mAnimator = getAnimator(mFavor);
            mAnimator.addListener(new AnimEndListener(mFavor));
            mAnimator.start();
            // Requests a frame so the new object is drawn at once.
            invalidate();
        }
    }

    /**
     * 添加count个，两秒内均匀显示。
     */
    public void addFavor(int count){
        if(count > 0){
            // Integer division spaces the icons evenly. For example, a count of 4 gives a 500 ms
            // step, posted at 0, 500, 1000 and 1500 ms. A count above 2000 gives a step of 0, so
            // all icons post at once.
            int delay = FAVOR_DURATION/count;
            for(int i = 0 ; i < count ; i++){
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addFavor();
                    }
                },i * delay);
            }
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private FavorObject target;

        public AnimEndListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing the finished object keeps the list below the cap and stops onDraw from
            // painting it.
            mFavorObjects.remove(target);
        }
    }

    private Interpolator line = new LinearInterpolator();//线性
    private Interpolator acc = new AccelerateInterpolator();//加速
    private Interpolator dce = new DecelerateInterpolator();//减速
    private Interpolator accdec = new AccelerateDecelerateInterpolator();//先加速后减速

    private Animator getAnimator(FavorObject target) {

        // Start x is near the right edge. With mWidth 400 and a drawable 70 wide, f is 35, the
        // jitter runs from -17 to 17, and x falls between 313 and 347.
        int f = mDrawableWidth / 2;    //控制运动的范围
        int w = mWidth;

        //天女散花，横坐标位置随机，y坐标为0
        int x = w + (random.nextInt(f) - f / 2) - mDrawableWidth;

        AnimatorSet set1 = getEnterAnimtor(target, x);
        ValueAnimator mBezierValueAnimator = getBezierValueAnimator(target, x);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(set1,
                mBezierValueAnimator);
        // The interpolator applies to both child animators. The set ends when the 4000 ms path
        // animator ends, and that is when AnimEndListener fires.
        finalSet.setInterpolator(accdec);
        finalSet.setTarget(target);
        return finalSet;
    }

    private AnimatorSet getEnterAnimtor(FavorObject target, int x) {
        // Scale and alpha grow from 0.2 to 1 over the first 500 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f);
        ObjectAnimator xa = ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 1f);
        ObjectAnimator ya = ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 1f);

        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.playTogether(
                alpha,
                xa,
                ya
        );
        enter.setTarget(target);
        return enter;
    }


    private ValueAnimator getBezierValueAnimator(FavorObject target, int x) {
        // 初始化一个BezierEvaluator
        int fx = mWidth / 2;
        int fy = (mHeight - mDrawableHeight) / 2;//控制高度的范围
        int x2 = mWidth;
        // Random.nextInt needs a positive bound. If the view is no wider than the drawable, x2
        // stays at mWidth.
        if (mWidth > mDrawableWidth) {
            x2 = random.nextInt(mWidth - mDrawableWidth);
        }
        // Moves the second point half the width to the other side of center, so the two points sit
        // on opposite sides.
        int x3 = x2 < fx ? x2 + fx : x2 - fx;//字符动画最后左右摇摆的范围
        int dy = 0;
        // dy stays 0 when the view is no taller than the drawable.
        if (fy > 0) {
            dy = random.nextInt(fy / 2);
        }
        int y = fy + dy;
        int y2 = fy - dy;

        PointF pointF1 = getPointF(x2, y);
        PointF pointF2 = getPointF(x3, y2);

        BezierEvaluator evaluator = new BezierEvaluator(pointF1, pointF2);
        //动画开始值到结束值之间的过渡值
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF(x, mHeight - 10), new PointF(x, 0));

        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        // This sets the length of the whole set, since the enter animation lasts only 500 ms.
        animator.setDuration(4000L);
        return animator;
    }

    //返回一个像素点
    private PointF getPointF(int x, int y) {
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }


    //贝塞尔递增变化时的监听函数.
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private FavorObject target;

        public BezierListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // 获取当前点坐标封装到mPointF
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // 此处设置渐变效果
            target.setAlpha(1 - animation.getAnimatedFraction());
            // Redraws on every frame so onDraw picks up the new position.
            invalidate();
        }

    }
}
