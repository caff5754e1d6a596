package com.mivaro.football.logic.mine.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer.
     */
    void registerDataSetObserver(DataSetObserver observer);
    /**
     * Unregister an observer.
     *
     * @param observer the observer.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param index       the item index.
     * @param convertView the old view to reuse if possible.
     * @param parent      the parent that this view will eventually be attached to.
     * @return the WheelView item at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View for an empty item.
     *
     * @param convertView the old view to reuse if possible.
     * @param parent      the parent that this view will eventually be attached to.
     * @return the empty view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a number of items.
     *
     * @return the count of wheel items.
     */
    int getItemsCount();
}
