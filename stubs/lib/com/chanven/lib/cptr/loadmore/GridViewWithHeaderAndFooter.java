/*
 * A GridView that takes footer views only. It wraps the set adapter in one that pads the items'
 * last row with empty cells and then gives each footer a row of its own.
 */
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cptr library (not served): a GridView with footer views, each across a whole
 * row under the items (the pull layout puts its load-more footer here). The items' last row is
 * filled with empty cells, and each footer row has the footer in its first cell, measured to the
 * grid's width, and empty cells as high as it.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> mFooters = new ArrayList<>();
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private ListAdapter mAdapter;
    // set from the super constructor too, so it has no initializer
    private int mRequestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View view) {
        if (!mFooters.contains(view)) {
            mFooters.add(view);
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mFooterAdapter.mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mFooterAdapter.mObserver);
        }
        super.setAdapter(mFooterAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * The columns once measured; before that the requested number (1 for auto-fit).
     */
    private int columns() {
        return getNumColumns() > 0 ? getNumColumns() : Math.max(1, mRequestedColumns);
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int paddedItemCount() {
        int columns = columns();
        return (itemCount() + columns - 1) / columns * columns;
    }

    private class FooterAdapter extends BaseAdapter {
        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        @Override
        public int getCount() {
            return paddedItemCount() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < itemCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < itemCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < itemCount() && mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < itemCount()) {
                return mAdapter.getItemViewType(position);
            }
            return position >= paddedItemCount() && (position - paddedItemCount()) % columns() == 0
                    ? IGNORE_ITEM_VIEW_TYPE : getViewTypeCount() - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < itemCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footer = position - paddedItemCount();
            if (footer >= 0 && footer % columns() == 0) {
                View view = mFooters.get(footer / columns());
                if (view.getParent() instanceof FullRowFrame) {
                    return (View) view.getParent();
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                FullRowFrame frame = new FullRowFrame(getContext());
                frame.addView(view);
                return frame;
            }
            return convertView instanceof RowFiller ? convertView : new RowFiller(getContext());
        }
    }

    /**
     * The first cell of a footer row: as wide as the grid.
     */
    private class FullRowFrame extends FrameLayout {
        FullRowFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell, as high as the first cell of its row.
     */
    private static class RowFiller extends View {
        RowFiller(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof GridView) {
                GridView grid = (GridView) getParent();
                int index = grid.indexOfChild(this);
                int columns = Math.max(1, grid.getNumColumns());
                int position = grid.getFirstVisiblePosition() + index;
                View first = index >= 0 ? grid.getChildAt(index - position % columns) : null;
                if (first != null && first != this) {
                    height = first.getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
