/*
 * Draws home feed rows of type 3 as advertisements and type 5 as events, each with a title, tag
 * label and thumbnail. isForViewType stores the parsed type in the mType field and convert reads
 * it back. So convert shows the right tag only when it follows the isForViewType call for the same
 * item.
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
 * 首页广告
 */
class HomeTagItemDelegate implements ItemViewDelegate<HomeEntity> {

    private Context mContext;
    private int mCount;
    private int mType;

    public HomeTagItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_with_tag;
    }

    @Override
    public boolean isForViewType(HomeEntity item, int position) {
        // A null item leaves mType from the previous call; a null or non-numeric type sets it to
        // 0.
        if (item != null) {
            mType = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                    .parseInt(item.type) : 0;
        }
        return mType ==3 || mType == 5;
    }

    @Override
    public void convert(ViewHolder holder, HomeEntity info, int position) {


        holder.setText(R.id.info_title, info.title);

        // Type 3 shows the 广告 tag with time and comment count blanked; type 5 shows 活动 with both
        // filled in.
        if (mType == 3) {
            holder.setText(R.id.info_tag, "广告");
            holder.setText(R.id.info_time, "");
            holder.setText(R.id.info_remark, "");
        } else if (mType == 5) {
            holder.setText(R.id.info_tag, "活动");
            holder.setText(R.id.info_time, info.publishTime);
            holder.setText(R.id.info_remark, info.remarkTimes + "评论");
        }


        if (info.imgList.size() > 0) {
            final TreatGIFImageView thumb = (TreatGIFImageView) holder
                    .getView(R.id.info_thumb);
            thumb.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
        }

        // mCount is the count given at construction, so only the row at mCount - 1 hides its
        // divider.
        if (position == mCount - 1) {
            holder.setVisible(R.id.bottom_view, false);
        } else {
            holder.setVisible(R.id.bottom_view, true);
        }
    }


}
