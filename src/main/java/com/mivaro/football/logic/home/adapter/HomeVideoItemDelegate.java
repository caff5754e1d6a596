/*
 * Draws home feed rows of type 2 as video entries: title, publish time, comment count and a
 * thumbnail loaded straight through Glide from the first image.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.HomeEntity;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 首页视频
 */
class HomeVideoItemDelegate implements ItemViewDelegate<HomeEntity> {

    private Context mContext;
    private int mCount;

    public HomeVideoItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_info_video;
    }

    @Override
    public boolean isForViewType(HomeEntity item, int position) {
        int type = 0;
        if (item != null) {
            // Null items and non-numeric types count as 0, so they never reach this delegate.
            type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                    .parseInt(item.type) : 0;
        }
        return type == 2;
    }

    @Override
    public void convert(ViewHolder holder, HomeEntity info, int position) {
        holder.setText(R.id.info_title, info.title);
        holder.setText(R.id.info_time, info.publishTime);
        // remarkTimes 3 shows as 3评论.
        holder.setText(R.id.info_remark, info.remarkTimes + "评论");

        if (info.imgList.size() > 0) {
            // Loads through Glide rather than TreatGIFImageView, showing placeholder_grey until
            // the image arrives and skipping the fade; with an empty imgList nothing is loaded.
            Glide.with(mContext).load(CommUtil.getListPic2(info.imgList.get(0).img))
                    .dontAnimate()
                    .placeholder(R.drawable.placeholder_grey)
                    .into((ImageView) holder.getView(R.id.info_thumb));
        }
        // Hides bottom_view on position mCount - 1 and shows it elsewhere, using the count given at construction.
        holder.setVisible(R.id.bottom_view, position != mCount - 1);

    }

}
