/*
 * Turns the multi-type adapter into a single-layout one by registering one ItemViewDelegate that
 * claims every item and forwards binding to the subclass's convert. Before each bind it may give
 * the row a pressed-state background taken from the theme.
 */
package com.mivaro.football.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.TypedValue;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Description:RecyclerView单一布局列表适配器基类，子类只需实现convert
 */
public abstract class BaseRvCommonAdapter<T> extends BaseRvAdapter<T> {

    protected int mLayoutId;

    public BaseRvCommonAdapter(Context context, @LayoutRes final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                // Read from the field when a row is inflated, so the layout used is whatever
                // mLayoutId holds at that moment.
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matches every position, so this is the only view type.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // A recycled row already has the background, so the theme lookup happens once per
                // created row; rows whose layout sets its own background are left alone.
                if (isShowSelector() && holder.getConvertView().getBackground() == null) {
                    TypedValue value = new TypedValue();
                    mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                    // With resolveRefs true, resolveAttribute puts the drawable's resource id in
                    // resourceId.
                    holder.getConvertView().setBackgroundResource(value.resourceId);
                }
                BaseRvCommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * 行是否显示按下的选择效果(行布局没有背景时用主题的selectableItemBackground)
     */
    protected boolean isShowSelector() {
        // Subclasses return false to keep rows without a pressed effect.
        return true;
    }

    /**
     * 填充一行数据
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
