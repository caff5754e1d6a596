/*
 * A HorizontalScrollView holding a LinearLayout of TextView tabs built from a ViewPager's adapter.
 * setViewPager adds its own page listener, which calls select and then forwards every callback to
 * the listener passed to setOnPageChangeListener, so that listener can be set before or after the
 * pager. select recolours the tabs, clears the dot from the chosen tab and triggers a redraw.
 * onDraw then paints the underline under the tab at mCurrentPosition, spanning that tab's left to
 * right. The tabs match the page count read at the time of setViewPager.
 */
package com.mivaro.mobile.snlive.widget.scrollablelayoutlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles and spread over the
 * width. The tab of the page shown is underlined; a tap on a tab shows its page. A tab can carry
 * a dot (notifyIndicatorIcon) that goes once its page is shown.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = 0xFFFFC001;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFF999999;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mDotSize;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mCurrentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the full width when the row would be narrower, so
        // the weighted tabs share the whole width.
        setFillViewport(true);
        // A view group skips onDraw by default; without this line the underline would never be
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mDotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Clearing first makes a repeated call rebuild the tabs instead of appending more.
        mTabsContainer.removeAllViews();
        // The adapter is used without a check, so it must be set on the pager before this call.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Half the dot size separates a title from its dot: a 6 dp dot gives a 3 dp gap.
            tab.setCompoundDrawablePadding(mDotSize / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only changes the pager; the tab is highlighted when the pager's
                    // onPageSelected calls select.
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share; for example, 3 tabs in 360 px
            // get 120 px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights the page already shown, because onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Puts a dot on the tab at position, until its page is shown.
     */
    public void notifyIndicatorIcon(int position) {
        // Out-of-range positions are ignored, including any position before setViewPager has built
        // tabs.
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        // setSize gives the oval an intrinsic size, which setCompoundDrawablesWithIntrinsicBounds
        // needs in order to lay the dot out.
        dot.setSize(mDotSize, mDotSize);
        ((TextView) mTabsContainer.getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
    }

    private void select(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            tab.setSelected(i == position);
        }
        // Guards the dot removal when the position has no tab; for example, an empty adapter gives
        // position 0 with no tabs.
        if (position < mTabsContainer.getChildCount()) {
            ((TextView) mTabsContainer.getChildAt(position)).setCompoundDrawables(null, null, null, null);
        }
        // Invalidates the strip itself so that onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for a position without a tab, so nothing is drawn before tabs
        // exist.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab != null) {
            // The underline spans the tab's left to right edge in the row and fills the bottom
            // mIndicatorHeight (2 dp) pixels of the strip.
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
