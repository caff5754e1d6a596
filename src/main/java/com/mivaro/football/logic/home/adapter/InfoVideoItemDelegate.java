/*
 * Renders an InfoEntity whose type parses to 2 into the video item layout of a multi-type
 * RecyclerView adapter. isForViewType decides which entries reach convert. convert fills the
 * title, time, comment count and first thumbnail. It hides the bottom divider on the row whose
 * position equals the count fixed at construction.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.InfoEntity;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

class InfoVideoItemDelegate implements ItemViewDelegate<InfoEntity> {

    private Context mContext;

    /**
     * Item count captured once, when the delegate is built; convert compares positions against it,
     * so it does not follow later changes in list size.
     */
    private int mCount;

    public InfoVideoItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_info_video;
    }

    @Override
    public boolean isForViewType(InfoEntity item, int position) {
        // A null or non-numeric type leaves 0, so this delegate does not claim such an item; for
        // example "2" matches, while "2a" and "" do not.
        int dataType = 0;
        if (item.type != null && item.type.matches("[0-9]+")) {
            dataType = Integer.parseInt(item.type);
        }
        return dataType == 2;
    }

    @Override
    public void convert(ViewHolder holder, InfoEntity item, int position) {
        holder.setText(R.id.info_title, item.title);
        holder.setText(R.id.info_time, item.publishTime);
        holder.setText(R.id.info_remark, item.remarkTimes + "评论");
        // Only the first image is used as the thumbnail, and an empty list skips the load.
        if (item.imgList.size() > 0) {
            Glide.with(mContext).load(CommUtil.getListPic2(item.imgList.get(0).img)).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.info_thumb));
        }

        // The divider is hidden on the last row as counted when the delegate was built.
        if (position == mCount - 1) {
            holder.setVisible(R.id.bottom_view, false);
        } else {
            holder.setVisible(R.id.bottom_view, true);
        }
    }
}
