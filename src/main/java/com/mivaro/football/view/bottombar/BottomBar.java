/*
 * Horizontal tab bar. addItem gives each BottomBarTab the next position, an equal share of the
 * width and a click handler. A click on the current tab reports onTabReselected. A click on
 * another tab moves the selected state to that tab and reports onTabSelected, then
 * onTabUnselected. mCurrentPosition starts at 0, and addItem does not mark any tab as selected.
 */
package com.mivaro.football.view.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：按添加顺序等分排列BottomBarTab，点击切换选中项并回调
 */
public class BottomBar extends LinearLayout {

    private List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tab on each click and equals its index in mTabs.
                int position = tab.getTabPosition();
                if (mCurrentPosition == position) {
                    if (mListener != null) {
                        mListener.onTabReselected(position);
                    }
                } else {
                    int pre = mCurrentPosition;
                    // For example, with current 0 and a tap on tab 2, tab 0 is deselected and tab
                    // 2 selected, then onTabSelected(2, 0) and onTabUnselected(0) are called.
                    mTabs.get(pre).setSelected(false);
                    tab.setSelected(true);
                    mCurrentPosition = position;
                    if (mListener != null) {
                        mListener.onTabSelected(position, pre);
                        mListener.onTabUnselected(pre);
                    }
                }
            }
        });
        // Set before the tab is appended, so the first tab gets position 0.
        tab.setTabPosition(mTabs.size());
        // Zero width with weight 1 splits the bar evenly among the tabs.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(tab, params);
        mTabs.add(tab);
        // Returns this so addItem calls can be chained.
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
