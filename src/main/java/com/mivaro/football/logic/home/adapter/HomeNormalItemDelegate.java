/*
 * Draws home feed rows of type 0, including entries whose type is null or not numeric, as a title,
 * publish time, comment count and one thumbnail, and hides the divider under the last row.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.HomeEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 首页资讯
 */
class HomeNormalItemDelegate implements ItemViewDelegate<HomeEntity> {
    private Context mContext;
    private int mCount;

    public HomeNormalItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_info_normal;
    }

    @Override
    public boolean isForViewType(HomeEntity item, int position) {
        int type = 0;
        if (item != null) {
            // Non-numeric or absent types fall back to 0, so this delegate takes every entry whose
            // type string is not a number.
            type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                    .parseInt(item.type)
                    : 0;
        }
        return type == 0;
    }

    @Override
    public void convert(ViewHolder holder, HomeEntity info, int position) {
        if (info != null) {
            holder.setText(R.id.info_title, info.title);
            holder.setText(R.id.info_time, info.publishTime);
            // The count is joined to the word for comments, so remarkTimes 12 shows as 12评论.
            holder.setText(R.id.info_remark, info.remarkTimes + "评论");

            if (info.imgList.size() > 0) {
                final TreatGIFImageView thumb = (TreatGIFImageView) holder
                        .getView(R.id.info_thumb);
                // Only the first image is used, its URL built by CommUtil.getListPic2.
                thumb.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
            }
            // mCount is the item count given at construction: with 10, position 9 hides
            // bottom_view and positions 0 to 8 show it.
            holder.setVisible(R.id.bottom_view, position != mCount - 1);
        }
    }
}
