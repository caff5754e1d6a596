package com.zhy.adapter.recyclerview.base;

/**
 * Stand-in for the base-rvadapter library (not served): one kind of row of a
 * MultiItemTypeAdapter, its layout and how it is filled.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
