/*
 * Shows team honours as a two-sided timeline. Each row holds a left block and a right block, and
 * the position's parity picks which one is visible, so consecutive honours alternate sides. Items
 * come from the base adapter's data list and are cast to TeamHonor.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.match.entity.TeamHonor;

import java.util.List;

/**
 * 球队荣誉adapter
 */
public class ClubListAdapter extends AbstractBaseAdapter {

    public ClubListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null){
            convertView = getLayoutInflater().inflate(R.layout.club_list_item_view,null);
            holder = new ViewHolder();
            holder.mLeftTv      = (TextView)convertView.findViewById(R.id.club_list_left_tv);
            holder.mLeftTimeTv  = (TextView)convertView.findViewById(R.id.club_list_left_time);
            holder.mLLeft       = (RelativeLayout) convertView.findViewById(R.id.club_list_left_layout);
            holder.mRightTv     = (TextView)convertView.findViewById(R.id.club_list_right_tv);
            holder.mRightTimeTv = (TextView)convertView.findViewById(R.id.club_list_right_time);
            holder.mLRight      = (RelativeLayout) convertView.findViewById(R.id.club_list_right_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions show the left block and odd positions the right one; for example, rows 0,
        // 2 and 4 sit on the left and rows 1 and 3 on the right.
        if (i%2==0){
            holder.mLLeft.setVisibility(View.VISIBLE);
            holder.mLRight.setVisibility(View.GONE);
        }else{
            holder.mLRight.setVisibility(View.VISIBLE);
            holder.mLLeft.setVisibility(View.GONE);
        }
        // Both blocks get the same date and content, so switching visibility alone moves an entry
        // from one side to the other.
        TeamHonor honor = (TeamHonor) getItem(i);
        holder.mLeftTimeTv.setText(honor.honorDate);
        holder.mLeftTv.setText(honor.content);

        holder.mRightTimeTv.setText(honor.honorDate);
        holder.mRightTv.setText(honor.content);

        return convertView;
    }

    class ViewHolder{
        TextView mLeftTv;
        TextView mLeftTimeTv;
        TextView mRightTv;
        TextView mRightTimeTv;
        RelativeLayout mLLeft;
        RelativeLayout mLRight;
    }
}
