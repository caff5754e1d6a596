/*
 * Base for list adapters that keep their rows in one List<T> and expose the context, inflater and
 * resources to subclasses, which supply getView. The helpers change the list in place. addAll,
 * addAllFirst, removeAll, replaceAll and setData refresh the view. add, addFirst and both remove
 * methods do not, so callers must call notifyDataSetChanged themselves.
 */
package com.mivaro.football.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * class describe：<br />
 * 通用adapter
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mData;

    public AbstractBaseAdapter(Context context) {
        this(context, null);
    }

    public AbstractBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty list; a non-null list is held by reference, so outside
        // changes to it show up in the adapter.
        mData = list == null ? new ArrayList<T>(0) : list;
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change when rows are inserted or removed before them.
        return position;
    }

    public List<T> getListData() {
        return mData;
    }

    public Context getContext() {
        return this.mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return this.mInflater;
    }

    public Resources getResources() {
        return this.mContext.getResources();
    }

    /**
     * Returns true for any non-null collection, including an empty one, and false for null.
     */
    public boolean addAll(Collection<T> list) {
        boolean result = false;

        if (list != null) {
            mData.addAll(list);
            notifyDataSetChanged();

            result = true;
        }

        return result;
    }

    /**
     * No refresh happens here; notifyDataSetChanged must follow.
     */
    public void remove(T data) {
        mData.remove(data);
    }

    /**
     * An index outside 0..size-1 throws from List.remove.
     */
    public void remove(int pos) {
        mData.remove(pos);
    }

    public void removeAll(Collection<T> list) {
        if (list != null) {
            mData.removeAll(list);
            notifyDataSetChanged();

        }
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Afterwards getContext and getLayoutInflater return null and getResources throws, so the
     * adapter must not be bound again.
     */
    public void clear() {
        removeAll();
        mContext = null;
        mInflater = null;
    }

    /**
     * Inserts at index 0 without a refresh, like add.
     */
    public void addFirst(T data) {
        mData.add(0, data);
    }

    public boolean addAllFirst(Collection<T> data) {
        boolean result = false;
        if (data != null) {
            mData.addAll(0, data);
            notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    public void add(T data) {
        mData.add(data);
    }

    /**
     * Unlike setData, a null argument still empties the list and refreshes.
     */
    public void replaceAll(Collection<T> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Null is ignored; otherwise the argument must really be a List, because it is cast and then
     * held by reference in place of the old list.
     */
    public void setData(Collection<T> list) {
        if (list != null) {
            this.mData = (List<T>) list;
            this.notifyDataSetChanged();
        }
    }

}
