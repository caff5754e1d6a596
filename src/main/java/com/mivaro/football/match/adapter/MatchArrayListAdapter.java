/*
 * Lists the home and guest substitute benches side by side, one row per bench position. The list
 * data is read as home at index 0 and guest at index 1. getCount copies their benchList fields
 * into mHomeBenchs and mGuestBenchs and returns the longer length. getView then reads those
 * fields, so its rows reflect whatever data getCount last read.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.match.entity.QryMatchLineUpResult;
import com.mivaro.football.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class MatchArrayListAdapter extends AbstractBaseAdapter {

    /**
     * Bench lists taken from the data in the last getCount call; both are empty lists until
     * getCount first sees data.
     */
    private List<QryMatchLineUpResult.Bench> mHomeBenchs = new ArrayList<>();
    private List<QryMatchLineUpResult.Bench> mGuestBenchs = new ArrayList<>();

    public MatchArrayListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        // Empty data returns 0 and leaves the bench fields as they were. Otherwise entries 0 and 1
        // must both exist. Example: 7 home and 5 guest substitutes give 7 rows.
        int ret = 0;
        List<QryMatchLineUpResult.MatchLineUpResult> matchLineUpResults = getListData();
        if (!CommUtil.isEmpty(matchLineUpResults)){
            mHomeBenchs  = matchLineUpResults.get(0).benchList;
            mGuestBenchs = matchLineUpResults.get(1).benchList;
            ret = mHomeBenchs.size()>mGuestBenchs.size()?mHomeBenchs.size():mGuestBenchs.size();
        }
        return ret;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = getLayoutInflater().inflate(R.layout.match_array_list_item_view,null);
            holder = new ViewHolder();
            holder.mLLeft       = (LinearLayout)convertView.findViewById(R.id.array_list_left_layout);
            holder.mLRight      = (LinearLayout)convertView.findViewById(R.id.array_list_right_layout);
            holder.mLeftNumTv   = (TextView)convertView.findViewById(R.id.array_list_left_num_tv);
            holder.mRightNumTv  = (TextView)convertView.findViewById(R.id.array_list_right_num_tv);
            holder.mLeftNameTv  = (TextView)convertView.findViewById(R.id.array_list_left_name_tv);
            holder.mRightNameTv = (TextView)convertView.findViewById(R.id.array_list_right_name_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows beyond the shorter bench leave that side blank. Positions from its size upward have no
        // entry.
        if (i<=mHomeBenchs.size()-1){
            QryMatchLineUpResult.Bench homeBench = mHomeBenchs.get(i);
            holder.mLeftNumTv.setText(homeBench.number);
            holder.mLeftNameTv.setText(homeBench.name);
        }else{
            holder.mLeftNumTv.setText("");
            holder.mLeftNameTv.setText("");
        }

        if (i<=mGuestBenchs.size()-1){
            QryMatchLineUpResult.Bench guestBench = mGuestBenchs.get(i);
            holder.mRightNumTv.setText(guestBench.number);
            holder.mRightNameTv.setText(guestBench.name);
        }else{
            holder.mRightNumTv.setText("");
            holder.mRightNameTv.setText("");
        }

        // Both halves receive the same setLayoutParams value, so left and right get identical
        // settings.
        CommUtil.setLayoutParams(holder.mLLeft,1);
        CommUtil.setLayoutParams(holder.mLRight,1);
        return convertView;
    }

    class ViewHolder{
        LinearLayout mLLeft;
        LinearLayout mLRight;
        TextView mLeftNumTv;
        TextView mRightNumTv;
        TextView mLeftNameTv;
        TextView mRightNameTv;
    }

}
