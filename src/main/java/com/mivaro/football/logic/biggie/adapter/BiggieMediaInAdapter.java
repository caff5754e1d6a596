/*
 * Fills one cell of a nested grid with a media thumbnail: a video cover with a play icon when the
 * item has a video id, otherwise the picture itself. Every cell shares the one LayoutParams built
 * in the constructor, so all cells in the grid get the same size.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseSimpleAdapter;
import com.mivaro.football.logic.biggie.entity.BiggieMediaEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.DeviceUtil;

import java.util.List;

/**
 * Description 大咖的中间媒体类型适配器
 */

public class BiggieMediaInAdapter extends BaseSimpleAdapter<BiggieMediaEntity> {

    LinearLayout.LayoutParams mParams;
    /**
     * Cells form three equal columns across the screen width minus 20dp; e.g. on a 1080 px screen
     * where 20dp is 60 px, each cell is (1080 - 60) / 3 = 340 px wide. Height is that width times
     * CommUtil.getRatio(), truncated to an int. The context must be an Activity for the cast to
     * succeed.
     */
    public BiggieMediaInAdapter(Context context, List<BiggieMediaEntity> data) {
        super(context, data);
        // 设置视频或图片显示size
        int width = (DeviceUtil.getDeviceWidth((Activity)context)-DensityUtil.dip2px(context,20)) / 3;
        int height = (int) (width * CommUtil.getRatio());
        Logger.d(height);
        mParams = new LinearLayout.LayoutParams(width,height);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_biggie_media_in;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        BiggieMediaEntity entity = data.get(position);
        View mediaRl = holder.getView(R.id.media_rl);
        mediaRl.setLayoutParams(mParams);
        ImageView mediaIv = (ImageView) holder.getView(R.id.media_iv);
        // A non-empty video id decides the cell type; play_iv is set to visible or gone in both
        // branches because a reused cell may hold the other type.
        if (entity.videoId != null && !TextUtils.isEmpty(entity.videoId)){
            holder.getView(R.id.play_iv).setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(CommUtil.getListPic(entity.videoImg))
                    .dontAnimate()
                    .placeholder(R.drawable.placeholder_grey)
                    .into(mediaIv);
        } else {
            holder.getView(R.id.play_iv).setVisibility(View.GONE);
            Glide.with(context)
                    .load(CommUtil.getListPic(entity.url))
                    .placeholder(R.drawable.placeholder_grey)
                    .into(mediaIv);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
