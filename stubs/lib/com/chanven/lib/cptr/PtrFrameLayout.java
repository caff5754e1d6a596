/*
 * A simplified pull layout that builds its own text header as child 0 and moves the header and the
 * content by a plain offset, with no scroll animation. A pull, a release and a completed refresh
 * therefore snap into place, where the library animates them. Load more hooks a footer into the
 * content list and watches the list's scrolling.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Stand-in for the cptr library (not served): a layout whose content (a list) can be pulled down
 * to refresh and which loads the next page when the list is scrolled to its end.
 * <p>
 * Pulling the content down past the header's height and letting go starts a refresh: the header
 * stays open and the PtrHandler's onRefreshBegin runs until refreshComplete(). A refresh that
 * completes while a finger is still down closes when it is lifted (setUnderTouch(false) ends that
 * wait). With load-more enabled, a footer is added to the list (RecyclerView with a
 * RecyclerAdapterWithHF, GridViewWithHeaderAndFooter or ListView); reaching the list's end, or a
 * tap on the footer, calls the OnLoadMoreListener until loadMoreComplete(hasMore).
 */
public class PtrFrameLayout extends ViewGroup {
    private final TextView mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private int mOffset;
    private boolean mRefreshing;
    private boolean mUnderTouch;
    private boolean mCompletePending;
    private boolean mDisableWhenHorizontalMove;
    private boolean mBeingDragged;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    private OnLoadMoreListener mOnLoadMoreListener;
    private TextView mFooterView;
    private View mFooterHost;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private boolean mHasMore = true;
    /** A refresh shows for at least this long (on the looper's clock, as postDelayed); a completion that comes sooner waits for it. */
    private static final int LOADING_MIN_TIME = 500;
    private long mLoadingStartTime;
    private final Runnable mFinishRefresh = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mContent != null && mContent == mFooterHost && mContent.canScrollVertically(-1)
                    && !mContent.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, pad, 0, pad);
        mHeaderView.setText("下拉刷新");
        addView(mHeaderView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * When true, a mostly sideways move never starts a pull (for pagers inside the content).
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /**
     * Makes the view the layout's content: it is added when it is not a child yet, and the other
     * children (but the header) are hidden.
     */
    public void addChildView(View child) {
        if (mHeaderView.getParent() != this) {
            addView(mHeaderView, 0);
        }
        ViewParent parent = child.getParent();
        if (parent != this) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
            addView(child);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != mHeaderView) {
                view.setVisibility(view == child ? VISIBLE : GONE);
            }
        }
        mContent = child;
    }

    /**
     * Tells whether a finger is down; while it is, a completed refresh keeps its header open.
     */
    public void setUnderTouch(boolean underTouch) {
        mUnderTouch = underTouch;
        if (!underTouch && mCompletePending) {
            finishRefresh();
        }
    }

    /**
     * Starts a refresh as if the content had been pulled.
     */
    public void autoRefresh(boolean atOnce) {
        // The atOnce argument is ignored here, and the header opens at once in either case. The
        // library instead scrolls the header open and, with atOnce false, begins the refresh only
        // after that scroll.
        if (!mRefreshing) {
            startRefresh();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void refreshComplete() {
        long delay = LOADING_MIN_TIME - (SystemClock.uptimeMillis() - mLoadingStartTime);
        if (mUnderTouch) {
            mCompletePending = true;
        } else if (mRefreshing && delay > 0) {
            postDelayed(mFinishRefresh, delay);
        } else {
            finishRefresh();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mHasMore = true;
            attachFooter();
        }
        updateFooter();
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Ends a load; with hasMore false the footer says there is no more and load more is off
     * (isLoadMoreEnable() false) until it is switched on again.
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        updateFooter();
        mLoadMoreEnable = mLoadMoreEnable && hasMore;
    }

    private void startRefresh() {
        mRefreshing = true;
        mLoadingStartTime = SystemClock.uptimeMillis();
        mCompletePending = false;
        mHeaderView.setText("正在刷新...");
        setOffset(mHeaderView.getMeasuredHeight());
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void finishRefresh() {
        mRefreshing = false;
        mCompletePending = false;
        mHeaderView.setText("下拉刷新");
        setOffset(0);
    }

    private void setOffset(int offset) {
        if (offset != mOffset) {
            mOffset = offset;
            requestLayout();
        }
    }

    private void startLoadMore() {
        if (mLoadMoreEnable && mHasMore && !mLoadingMore && !mRefreshing && mOnLoadMoreListener != null) {
            mLoadingMore = true;
            updateFooter();
            mOnLoadMoreListener.loadMore();
        }
    }

    private void attachFooter() {
        View content = getContent();
        if (content == null || content == mFooterHost) {
            return;
        }
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, pad, 0, pad);
            mFooterView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() instanceof RecyclerAdapterWithHF) {
            ((RecyclerAdapterWithHF) ((RecyclerView) content).getAdapter()).addFooter(mFooterView);
        } else if (content instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) content).addFooterView(mFooterView);
        } else if (content instanceof ListView) {
            ((ListView) content).addFooterView(mFooterView);
        } else {
            return;
        }
        mFooterHost = content;
        content.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        mFooterView.setVisibility(mLoadMoreEnable ? VISIBLE : GONE);
        mFooterView.setText(mLoadingMore ? "正在加载..." : mHasMore ? "点击加载更多" : "没有更多了");
    }

    private View getContent() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != mHeaderView && view.getVisibility() != GONE) {
                    mContent = view;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mUnderTouch = true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setUnderTouch(false);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!isEnabled() || mRefreshing || mPtrHandler == null || dy < mTouchSlop
                        || (mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy))) {
                    break;
                }
                mBeingDragged = mPtrHandler.checkCanDoRefresh(this, getContent(), mHeaderView);
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return false;
        }
        int headerHeight = mHeaderView.getMeasuredHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull follows half the finger's travel, and a refresh starts at exactly the
                // header's height. The library's defaults are a resistance of 1.7 and a refresh
                // point of 1.2 times the header's height.
                setOffset((int) Math.max(0, (ev.getY() - mDownY) / 2));
                mHeaderView.setText(mOffset >= headerHeight ? "释放刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                if (mOffset >= headerHeight) {
                    startRefresh();
                } else {
                    setOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setOffset(0);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child != mHeaderView) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childTop = child == mHeaderView ? top - child.getMeasuredHeight() : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
