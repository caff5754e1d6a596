/*
 * Adapter that shows a list of strings on a WheelView, one centred TextView per item. The popups
 * in this package replace the adapter when a list changes and read the selected string back
 * through getItemText.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.football.logic.mine.adapter.WheelViewAdapter;

import java.util.List;

/**
 * 文字列表的滚轮适配器
 */
class WheelTextAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final List<String> mItems;
    private final DataSetObservable mObservable = new DataSetObservable();

    WheelTextAdapter(Context context, List<String> items) {
        mContext = context;
        // The list is kept by reference, so changing it afterwards changes what the wheel shows.
        mItems = items;
    }

    String getItemText(int index) {
        // An index outside the list throws IndexOutOfBoundsException from List.get.
        return mItems.get(index);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when one is given and otherwise creates a new one. Every
        // style is then set again, so a reused view looks the same as a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        // Size 16 in scaled pixels, which is the default unit of setTextSize(float).
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        tv.setText(mItems.get(index));
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No view is supplied for empty wheel positions.
        return null;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }
}
