/*
 * Draws home feed rows whose type is 4 as a live entry: the title in live_title and, when the
 * entry has images, its first image as a wide banner.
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

class HomeLiveItemDelegate implements ItemViewDelegate<HomeEntity> {

    private Context mContext;
    private int mCount;

    public HomeLiveItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_live;
    }

    @Override
    public boolean isForViewType(HomeEntity item, int position) {
        // A null item, a null type or a type that is not all digits counts as 0, so none of these
        // match here; a digit string beyond int range makes parseInt throw.
        int type = 0;
        if (item != null) {
            type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                    .parseInt(item.type) : 0;
        }
        return type == 4;
    }

    @Override
    public void convert(ViewHolder holder, HomeEntity info, int position) {
        holder.setText(R.id.live_title, info.title);
        if (info.imgList != null && info.imgList.size() > 0) {
            // The URL asks for a 1065 by 420 picture, cropped to fill live_iv and shown without a
            // fade; nothing is loaded when imgList is null or empty.
            Glide.with(mContext).load(CommUtil.getPicUrl2(info.imgList.get(0).img, "1065", "420"))
                    .centerCrop().dontAnimate()
                    .placeholder(R.drawable.placeholder_grey)
                    .into((ImageView) holder.getView(R.id.live_iv));
        }


    }


}
