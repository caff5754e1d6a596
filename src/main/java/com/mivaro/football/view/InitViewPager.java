/*
 * ViewPager that, when the parent does not fix its height, sizes itself to the tallest page
 * currently attached.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随内容的ViewPager：高度不确定时取已创建页面中最高的一页
 */
public class InitViewPager extends ViewPager {

    public InitViewPager(Context context) {
        super(context);
    }

    public InitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured with an unlimited height to find its natural height.
                // Pages the adapter has not created yet are not counted.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // For example, attached pages of 300 and 450 px give an exact height of 450; with no
            // children the height is 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
