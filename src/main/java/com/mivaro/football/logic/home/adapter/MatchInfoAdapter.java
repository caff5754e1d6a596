/*
 * Registers three item delegates, one of them the video delegate that claims type 2, and each gets
 * the item count read once while the constructor runs.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;

import com.mivaro.football.base.BaseRvAdapter;
import com.mivaro.football.logic.home.entity.InfoEntity;

import java.util.List;

public class MatchInfoAdapter extends BaseRvAdapter<InfoEntity> {

    public MatchInfoAdapter(Context context, List<InfoEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new InfoNormalItemDelegate(context, getItemCount()));
        addItemViewDelegate(new InfoPictItemDelegate(context, getItemCount()));
        addItemViewDelegate(new InfoVideoItemDelegate(context, getItemCount()));
    }

}
