/*
 * Base adapter for ListView and GridView that inflates the subclass's row layout once per recycled
 * view and attaches a ViewHolder caching child lookups by id. getView handles inflation and reuse,
 * then hands the row and its holder to getItemView. The data list is held by reference, so caller
 * and adapter see the same items; addAll and clear notify the list themselves.
 */
package com.mivaro.football.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:ListView/GridView适配器基类，子类给出行布局并填充每行
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public BaseSimpleAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list is replaced by an empty one so getCount and addAll need no null checks.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the layout params of the row's XML
            // root.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row made here carries a holder tag, so the cast holds for views this adapter
            // created.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    /**
     * 行布局
     */
    public abstract int getItemResource();

    /**
     * 填充一行，返回该行的View
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    public void addAll(List<T> elem) {
        if (elem != null) {
            data.addAll(elem);
        }
        // Notifies even when elem is null.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return data;
    }

    public class ViewHolder {
        /**
         * Keyed by view id; each id is looked up with findViewById once per row, then served from
         * the cache.
         */
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                v = convertView.findViewById(resId);
                views.put(resId, v);
            }
            return (V) v;
        }
    }
}
