/*
 * Reuses RemarkAdapter's binding but reports at most five items, so 8 comments show only the first
 * 5 while shorter lists show in full.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.mivaro.football.entity.RemarkEntity;

import java.util.List;

public class RemarkDetailAdapter extends RemarkAdapter {

    public RemarkDetailAdapter(Context context, @LayoutRes int layoutId, List<RemarkEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() <= 5 ? super.getItemCount() : 5;
    }
}
