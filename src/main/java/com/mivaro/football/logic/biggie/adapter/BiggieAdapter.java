/*
 * Binds one row of a list of featured users: the avatar is loaded into the row's UserPhotoView,
 * which is then set up from the entity converted by UserBaseInfo.biggieToUser, and the name,
 * description, post count and last update time are written to the row's text views.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.biggie.entity.BiggieEntity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.UserPhotoView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BiggieAdapter extends BaseRvCommonAdapter<BiggieEntity> {

    public BiggieAdapter(Context context, @LayoutRes int layoutId, List<BiggieEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BiggieEntity entity, int position) {
        // Animation is turned off so the placeholder is replaced by the avatar without a
        // transition.
        Glide.with(mContext)
                .load(CommUtil.getPicUrl(entity.face, "80"))
                .dontAnimate()
                .placeholder(R.drawable.my_touxiang_icon)
                .into(((UserPhotoView)holder.getView(R.id.biggie_pv)).mPhotoImg);
        ((UserPhotoView)holder.getView(R.id.biggie_pv)).setViewByData(UserBaseInfo.biggieToUser(entity),true);
        holder.setText(R.id.biggie_name_tv,entity.nick);
        holder.setText(R.id.biggie_verify_tv,entity.desc);
        // For a count of 12 this builds "共12个动态" (12 posts in total).
        holder.setText(R.id.biggie_trend_count_tv,"共"+entity.count+"个动态");
        holder.setText(R.id.last_trend_time_tv,entity.lastUpdateTime);
    }
}
