/*
 * Draws the 27 index letters stacked evenly down the view and turns a press or drag into a letter.
 * The touch y is mapped to an index, and the listener hears only when that index changes. mChoose
 * holds the highlighted letter while a finger is down and is reset to -1 when the gesture ends, so
 * the highlight disappears. The listener is optional and is called synchronously from
 * onTouchEvent.
 */
package com.mivaro.football.IM.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 联系人列表右侧的字母索引栏(A-Z,#),按住滑动时回调当前字母
 */
public class QuicLocationBar extends View {

    /**
     * 索引字母,顺序与联系人排序一致:"#"排在最后
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchLetterChangedListener mListener;
    private Paint mPaint;
    /**
     * -1 means no letter pressed; otherwise an index into LETTERS.
     */
    private int mChoose = -1;

    public QuicLocationBar(Context context) {
        this(context, null);
    }

    public QuicLocationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuicLocationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels, so the letters follow the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice; its baseline sits a quarter slice above the slice's
        // bottom, e.g. height 270 gives 10 px slices and letter 0 drawn at y 7.5.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.RED : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Before layout the height is 0 and the division below would be meaningless, so the touch
        // is declined.
        if (height <= 0) {
            return false;
        }
        // 按下的位置对应的字母
        int index = (int) (event.getY() / height * LETTERS.length);
        // Clamped because a drag can go above or below the view; e.g. height 270 and y 125 give
        // 12.5, truncated to 12, "M", while y 300 gives 30, clamped to 26, "#".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.touchLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            // Up, cancel and any other action end the selection and clear the highlight without
            // notifying the listener.
            default:
                mChoose = -1;
                invalidate();
                break;
        }
        // Consuming every event keeps move and up events coming to this view for the whole
        // gesture.
        return true;
    }

    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }
}
