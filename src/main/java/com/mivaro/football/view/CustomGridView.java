/*
 * GridView that measures itself at the full height of its content, for use inside a scrolling
 * parent.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在可滚动布局中的GridView：高度展开到全部内容，不自己滚动
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in its low 30 bits, and Integer.MAX_VALUE >> 2 (536870911) is
        // a very large size that fits there. AT_MOST lets the grid take the height of all its
        // rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
