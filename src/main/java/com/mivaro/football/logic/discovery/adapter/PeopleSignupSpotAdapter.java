/*
 * Binds each UserBaseInfo in a RecyclerView list to its item layout: a Glide-loaded avatar, the
 * display name, the signature and a daka icon. The name and signature are each set VISIBLE or GONE
 * in both branches, so a reused row view does not keep the previous user's text.
 */
package com.mivaro.football.logic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PeopleSignupSpotAdapter extends BaseRvCommonAdapter<UserBaseInfo> {
    private Context mContext;

    public PeopleSignupSpotAdapter(Context context, int layoutId, List<UserBaseInfo> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, UserBaseInfo userBaseInfo, int position) {
        if (userBaseInfo != null) {
            String headUrl = CommUtil.getPicUrl(userBaseInfo.face, "140");
            Glide.with(mContext).load(headUrl).into((CircleImageView)holder.getView(R.id.head_pic));
            // The check is on nick, but the shown text comes from CommUtil.getUserShowName applied
            // to the whole UserBaseInfo.
            if(userBaseInfo.nick!=null) {
                holder.getView(R.id.nick_name).setVisibility(View.VISIBLE);
                holder.setText(R.id.nick_name, CommUtil.getUserShowName(userBaseInfo));
            }else{
                holder.getView(R.id.nick_name).setVisibility(View.GONE);
            }

            // A null or empty signature collapses the view with GONE, so it takes no space in the
            // row.
            if(userBaseInfo.signature!=null&&!TextUtils.isEmpty((userBaseInfo.signature))) {
                holder.getView(R.id.sign_nature).setVisibility(View.VISIBLE);
                holder.setText(R.id.sign_nature, userBaseInfo.signature);
            }else{
                holder.getView(R.id.sign_nature).setVisibility(View.GONE);
            }

            // No null check is needed here because equals is called on the literals. Only "1", "2"
            // or "3" shows the icon.
            if("1".equals(userBaseInfo.bigShotType) || "2".equals(userBaseInfo.bigShotType) ||
                    "3".equals(userBaseInfo.bigShotType)){
                holder.setVisible(R.id.daka_icon,true);
            }else{
                holder.setVisible(R.id.daka_icon,false);
            }

        }
    }
}
