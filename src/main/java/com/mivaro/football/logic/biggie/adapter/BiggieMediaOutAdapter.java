/*
 * Binds one month section of a media timeline. It shows the month taken from the entity's dateTime
 * and puts that month's items into a nested CustomGridView backed by a new BiggieMediaInAdapter.
 * Tapping a grid cell opens TrendDetailActivity for the tapped item's blog id.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.biggie.activity.TrendDetailActivity;
import com.mivaro.football.logic.biggie.entity.BiggieMediaInfoEntity;
import com.mivaro.football.view.CustomGridView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description 大咖的外层时间适配器
 */

public class BiggieMediaOutAdapter extends BaseRvCommonAdapter<BiggieMediaInfoEntity> {

    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMM");
    private SimpleDateFormat mFormat2 = new SimpleDateFormat("MM");

    public BiggieMediaOutAdapter(Context context, @LayoutRes int layoutId, List<BiggieMediaInfoEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final BiggieMediaInfoEntity infoEntity, int position) {
        Date mDate;
        try {
            // Parsing expects year then month, e.g. "201703" is shown as "03月"; any failure,
            // including a null dateTime, falls back to the current date, so the label always shows
            // some month.
            mDate = mFormat.parse(infoEntity.dateTime);
        } catch (Exception e) {
            mDate = new Date();
        }
        holder.setText(R.id.biggie_media_month_tv,mFormat2.format(mDate)+"月");
        ((CustomGridView)holder.getView(R.id.biggie_media_gv)).
                setAdapter(new BiggieMediaInAdapter(mContext, infoEntity.infoList));
        ((CustomGridView)holder.getView(R.id.biggie_media_gv)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, TrendDetailActivity.class);
                // The grid position indexes infoList directly, since the inner adapter shows one
                // cell per list item; the extra is sent under the key "id".
                intent.putExtra("id",infoEntity.infoList.get(position).blogId);
                mContext.startActivity(intent);
            }
        });
    }
}
