/*
 * Draws a vertical picker by measuring, laying out and drawing the adapter's item views around the
 * current index, shifted by a drag offset, with two lines framing the centre slot. Dragging past
 * the touch slop adds to that offset, and scroll() turns each full item height into a one-step
 * change of the current item. On release the offset snaps to the nearest item, while a tap without
 * dragging selects the tapped row. setCurrentItem clamps the index and notifies listeners only
 * when the index actually changes, and a data observer keeps the index inside a shrinking adapter.
 */
package com.mivaro.football.view.xrichtext;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mivaro.football.logic.mine.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直拖动切换当前项，点击某项直接选中；中间两条线之间为当前项。
 * 各项的View由WheelViewAdapter提供。
 */
public class WheelView extends View {

    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter mViewAdapter;
    /**
     * The number of visible rows. With the default of 5 and 40 dp rows, the wrap-content height is
     * 200 dp.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    private int mItemHeight;
    /**
     * The pixel shift of all rows from their resting place. It is positive when the finger moved
     * down, which brings earlier items toward the centre.
     */
    private float mScrollingOffset;
    private float mLastY;
    private float mDownY;
    private boolean mScrolling;
    private final int mTouchSlop;
    private final Paint mLinePaint;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mCurrentItem >= getItemsCount()) {
                // Clamps to the new last item when the list shrinks below the current index. An
                // emptied list leaves the index unchanged, because setCurrentItem ignores a count
                // of 0.
                setCurrentItem(Math.max(0, getItemsCount() - 1));
            }
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = adapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollingOffset = 0;
        // Clamped directly instead of through setCurrentItem, so swapping adapters notifies no
        // listeners.
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterates over a copy, so a listener can add listeners during the callback.
            for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mItemHeight * mVisibleItems;
        // Only an exact height from the parent replaces the rows-times-item-height default; the
        // width always takes the spec size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float center = getHeight() / 2f;
        // One extra row on each side fills the gap that a partial drag opens. With 5 visible rows,
        // indices from current-3 to current+3 are drawn.
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View item = i >= 0 && i < count ? mViewAdapter.getItem(i, null, null) : null;
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), mItemHeight);
            // For example, with 120 px rows in a 600 px view the centre is 300, so the current
            // row's top is 240 and the next row's top is 360, before the offset is added.
            float top = center - mItemHeight / 2f + (i - mCurrentItem) * mItemHeight + mScrollingOffset;
            int save = canvas.save();
            canvas.translate(0, top);
            item.draw(canvas);
            canvas.restoreToCount(save);
        }
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                if (getParent() != null) {
                    // Stops ancestors such as a scroll view from intercepting the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                // Movement before the slop is crossed is never added to the offset; only the
                // deltas after that point scroll the wheel.
                if (!mScrolling && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mScrolling = true;
                }
                if (mScrolling) {
                    scroll(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    // 松手后对齐到最近的一项
                    if (mScrollingOffset > mItemHeight / 2f) {
                        setCurrentItem(mCurrentItem - 1);
                    } else if (mScrollingOffset < -mItemHeight / 2f) {
                        setCurrentItem(mCurrentItem + 1);
                    }
                    mScrollingOffset = 0;
                    mScrolling = false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Rounds the tap's distance from the centre to whole rows. With a centre of
                    // 300 and 120 px rows, a tap at y 430 is 1.08 rows down and selects the next
                    // item.
                    int index = mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    if (index >= 0 && index < getItemsCount()) {
                        setCurrentItem(index);
                    }
                }
                invalidate();
                break;
        }
        return true;
    }

    private void scroll(float dy) {
        mScrollingOffset += dy;
        int count = getItemsCount();
        // A large delta can move several items in one call, and each step takes one item height
        // off the offset.
        while (mScrollingOffset > mItemHeight && mCurrentItem > 0) {
            mScrollingOffset -= mItemHeight;
            setCurrentItem(mCurrentItem - 1);
        }
        while (mScrollingOffset < -mItemHeight && mCurrentItem < count - 1) {
            mScrollingOffset += mItemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        // 到头后不再继续偏移
        if ((mCurrentItem == 0 && mScrollingOffset > 0) || (mCurrentItem == count - 1 && mScrollingOffset < 0)) {
            mScrollingOffset = 0;
        }
        invalidate();
    }
}
