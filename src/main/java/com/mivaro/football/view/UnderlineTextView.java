/*
 * Tab label with a checked state. When checked, the text is drawn in colorPrimary with a
 * colorPrimary line along the bottom. When unchecked, the text uses common_text_666 and no line is
 * drawn. setChecked updates the flag and the color and invalidates so onDraw runs again.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivaro.football.R;

/**
 * 选中时文字变主题色并在底部画一条下划线的标签文字
 */
public class UnderlineTextView extends TextView {

    private boolean mChecked;
    private Paint mLinePaint;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        // Applies the unchecked text color when the view is constructed.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.colorPrimary : R.color.common_text_666));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // Offsets the line by half the stroke so the whole stroke stays inside the view: a
            // height of 40 and a stroke of 6 give y = 37, so the line covers 34 to 40.
            float y = getHeight() - mLinePaint.getStrokeWidth() / 2;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mLinePaint);
        }
    }
}
