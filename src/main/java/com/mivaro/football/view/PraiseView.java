/*
 * Like button with a counter that plays its own feedback animation. The host passes in a click
 * listener, the list position and whether the item is already liked. A tap on an item not yet
 * liked reports that position to the listener. If the user is logged in, the icon then shrinks and
 * grows back while the counter goes up by one. A tap on an item already liked only shows a toast.
 */
package com.mivaro.football.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.home.interf.OnPraiseClickListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.ToastUtil;

public class PraiseView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    /**
     * List position passed back to the listener, so one listener can serve many rows.
     */
    private int position;
    /**
     * Set only by setOnPraiseClickListener. Taps read it but never change it.
     */
    private boolean hasPraise;
    private OnPraiseClickListener mOnPraiseClickListener;
    public TextView mRemarkPraiseUpTv, mRemarkPraiseTotalTv;
    public ImageView mRemarkPraiseIv;

    public PraiseView(Context context) {
        super(context);
        init(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Must be called before taps have any effect, because onClick returns at once while the
     * listener is null.
     */
    public void setOnPraiseClickListener(OnPraiseClickListener onPraiseClickListener, int pos, boolean hasPraised) {
        mOnPraiseClickListener = onPraiseClickListener;
        position = pos;
        hasPraise = hasPraised;
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        boolean mTextLeft = true;
        if (attrs != null) {
            // pv_textLeft picks which of two layouts is inflated. It defaults to true, and attrs
            // is null when the one-argument constructor is used.
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PraiseView);
            mTextLeft = mTypedArray.getBoolean(R.styleable.PraiseView_pv_textLeft, true);
            // The TypedArray is recycled once the single value has been read.
            mTypedArray.recycle();
        }
        if (mTextLeft)
            LayoutInflater.from(context).inflate(R.layout.view_praise, this, true);
        else
            LayoutInflater.from(context).inflate(R.layout.view_praise2, this, true);
        mRemarkPraiseIv = (ImageView) findViewById(R.id.remark_praise_iv);
        mRemarkPraiseTotalTv = (TextView) findViewById(R.id.remark_praise_total_tv);
        mRemarkPraiseUpTv = (TextView) findViewById(R.id.remark_praise_up_tv);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnPraiseClickListener == null) return;
        if (!hasPraise) {
            mOnPraiseClickListener.onPraiseClick(position);
            // The listener is called before the login check, so it also gets the tap when the user
            // is logged out. The animation and counter change run only for logged-in users.
            if (CacheData.isLogin()) {

                // Shrinks to 60% and grows back to full size, each over 200 ms, so the whole pulse
                // takes about 400 ms.
                PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f);
                PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f);
                PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f);
                PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f);

                final ObjectAnimator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(mRemarkPraiseIv, scaleXDown, scaleYDown);
                final ObjectAnimator growAnimator = ObjectAnimator.ofPropertyValuesHolder(mRemarkPraiseIv, scaleXUp, scaleYUp);

                shrinkAnimator.setDuration(200);
                growAnimator.setDuration(200);

                shrinkAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The grow animation starts only when the shrink finishes, which makes the
                        // two run one after the other.
                        growAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                growAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The liked icon and the new count appear at the turning point of the
                        // pulse, not at the moment of the tap.
                        mRemarkPraiseIv.setImageResource(R.mipmap.ic_like_on);
                        String praiseTotal = mRemarkPraiseTotalTv.getText().toString();
                        // The count goes up only when the text is numeric, for example "12"
                        // becomes "13". Any other text is left as it is.
                        if (CommUtil.isNumeric(praiseTotal)) {
                            mRemarkPraiseTotalTv.setText(String.valueOf(Integer.parseInt(mRemarkPraiseTotalTv.getText
                                    ().toString()) + 1));
                        }
                        // The up label is visible only while the grow animation runs and is hidden
                        // again when it ends.
                        mRemarkPraiseUpTv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRemarkPraiseUpTv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                shrinkAnimator.start();
            }
        } else {
            ToastUtil.displayToast(getResources().getString(R.string.remark_praise_already));
        }
    }
}
