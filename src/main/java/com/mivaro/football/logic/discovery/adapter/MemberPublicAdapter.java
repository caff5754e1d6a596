/*
 * Binds each passed-member entry to a numbered row showing its name and mobile number; null
 * entries leave the row unchanged.
 */
package com.mivaro.football.logic.discovery.adapter;

import android.content.Context;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.discovery.entity.request.PassedMemberReqResult;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberPublicAdapter extends BaseRvCommonAdapter<PassedMemberReqResult.PassedMemberEntity> {

    public MemberPublicAdapter(Context context, int layoutId, List<PassedMemberReqResult.PassedMemberEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PassedMemberReqResult.PassedMemberEntity memberPublicEntity, int position) {
        if (null != memberPublicEntity) {
            // Numbers start at 1 from the adapter position, so position 0 shows "1" and position 9
            // shows "10".
            holder.setText(R.id.member_num, position + 1 + "");
            holder.setText(R.id.member_name, memberPublicEntity.name);
            holder.setText(R.id.member_phone, memberPublicEntity.mobile);
        }
    }
}
