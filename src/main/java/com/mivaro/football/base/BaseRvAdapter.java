/*
 * Thin layer over MultiItemTypeAdapter that edits the backing list in place. None of these methods
 * notifies the RecyclerView, so callers must call a notify method afterwards; the list is the
 * caller's own, so changes show up on both sides.
 */
package com.mivaro.football.base;

import android.content.Context;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * Description:RecyclerView多类型列表适配器基类，数据集合由调用方传入并共用
 */
public class BaseRvAdapter<T> extends MultiItemTypeAdapter<T> {

    /**
     * 是否编辑状态
     */
    protected boolean isEdit = false;

    public BaseRvAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    /**
     * 数据集合，与getDatas()是同一个对象
     */
    public List<T> getDataList() {
        return mDatas;
    }

    /**
     * 用新数据替换全部数据
     */
    public void setDataList(List<T> dataList) {
        // Same reference: clearing first would empty the source before addAll, leaving the list
        // empty.
        if (mDatas == dataList) {
            return;
        }
        mDatas.clear();
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    public void addAll(List<T> dataList) {
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void remove(int position) {
        mDatas.remove(position);
    }

    public void clear() {
        mDatas.clear();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
