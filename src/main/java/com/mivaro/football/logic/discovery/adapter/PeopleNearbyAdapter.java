/*
 * Binds each PeopleNearbyEntity in a RecyclerView list to its item layout. It sets the distance
 * text, then works from the nested UserBaseInfo: a Glide-loaded avatar, the display name, and the
 * gender, VIP, signature and daka indicators. Each indicator is set visible or hidden in both
 * branches, because row views are reused across positions and would otherwise keep the previous
 * row's state.
 */
package com.mivaro.football.logic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.discovery.entity.PeopleNearbyEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PeopleNearbyAdapter extends BaseRvCommonAdapter<PeopleNearbyEntity> {
    /**
     * Kept from the constructor so each avatar load can pass it to Glide.with.
     */
    private Context mContext;

    public PeopleNearbyAdapter(Context context, int layoutId, List<PeopleNearbyEntity> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, PeopleNearbyEntity entity, int position) {
        // A null entity binds nothing, and everything below the distance needs userInfo to be
        // present.
        if (entity != null) {
            if (entity.distance != null) {
                holder.setText(R.id.distance, entity.distance);
            }
            if (entity.userInfo != null) {
                // CommUtil.getPicUrl builds the avatar URL from face, with "140" as its second
                // argument, and Glide loads it into the CircleImageView.
                String headUrl = CommUtil.getPicUrl(entity.userInfo.face, "140");
                Glide.with(mContext).load(headUrl).into((CircleImageView) holder.getView(R.id.head_pic));
                holder.setText(R.id.nick_name, CommUtil.getUserShowName(entity.userInfo));
                // Gender "0" shows the im_boy drawable, "1" shows im_gril, and any other value
                // hides the icon. Calling equals on the literal means a null gender takes the
                // hidden branch instead of throwing.
                if ("0".equals((entity.userInfo.gender))) {
                    holder.setBackgroundRes(R.id.sex_icon, R.drawable.im_boy);
                    holder.setVisible(R.id.sex_icon, true);
                } else if ("1".equals((entity.userInfo.gender))) {
                    holder.setBackgroundRes(R.id.sex_icon, R.drawable.im_gril);
                    holder.setVisible(R.id.sex_icon, true);
                } else {
                    holder.setVisible(R.id.sex_icon, false);
                }
                // The VIP icon shows only when rightList is present and its vip flag is true.
                if (entity.userInfo.rightList != null && entity.userInfo.rightList.vip) {
                    holder.setVisible(R.id.vip_icon, true);
                } else {
                    holder.setVisible(R.id.vip_icon, false);
                }

                if (entity.userInfo.signature != null && !TextUtils.isEmpty(entity.userInfo.signature)) {
                    holder.setText(R.id.signature, entity.userInfo.signature);
                    holder.setVisible(R.id.signature, true);
                } else {
                    holder.setVisible(R.id.signature, false);
                }
                if (entity.userInfo.bigShotType != null) {
                    // Only bigShotType "1", "2" or "3" shows daka_icon. The outer null check and
                    // both else branches hide it.
                    if ("1".equals(entity.userInfo.bigShotType) || "2".equals(entity.userInfo.bigShotType)
                            || "3".equals(entity.userInfo.bigShotType)) {
                        holder.setVisible(R.id.daka_icon, true);
                    } else {
                        holder.setVisible(R.id.daka_icon, false);
                    }
                } else {
                    holder.setVisible(R.id.daka_icon, false);
                }
            }
        }
    }
}
