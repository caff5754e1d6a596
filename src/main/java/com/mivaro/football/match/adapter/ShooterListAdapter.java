/*
 * Binds the rows of a goal-scorer ranking list: each row shows a rank, player name, team name,
 * team logo and a count. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * bind first resets colours and visibility before applying the top-three styling. The rank shown
 * is the list position plus one, so the data must already be in ranking order.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.match.entity.QryShooterResult;
import com.mivaro.football.utils.CommUtil;

import java.util.List;

public class ShooterListAdapter extends AbstractBaseAdapter{

    public ShooterListAdapter(Context context, List data){
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = getLayoutInflater().inflate(R.layout.shooter_list_item_view, null);
            holder = new ViewHolder();

            holder.mRankTv = (TextView) convertView.findViewById(R.id.shooter_list_item_rank_tv);
            holder.mTeamerNameTv = (TextView) convertView.findViewById(R.id.shooter_list_item_teamer_name_tv);
            holder.mTeamNameTv = (TextView) convertView.findViewById(R.id.shooter_list_item_team_name_tv);
            holder.mNumTv = (TextView) convertView.findViewById(R.id.shooter_list_item_num_tv);
            holder.mLTeam = (LinearLayout) convertView.findViewById(R.id.shooter_list_item_team_layout);
            holder.mTeamIcon = (ImageView) convertView.findViewById(R.id.shooter_list_item_img);
            //初始化
            holder.mLRank = (LinearLayout) convertView.findViewById(R.id.shooter_rank_layout);
            holder.mRankImg = (ImageView) convertView.findViewById(R.id.shooter_item_rank_img);
            holder.mLName = (LinearLayout) convertView.findViewById(R.id.shooter_name_layout);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // These defaults are restored on every bind because a recycled view may last have shown a
        // top-three row with a medal image and a tinted background.
        holder.mRankTv.setTextColor(getContext().getResources().getColor(R.color.common_text_666));
        holder.mRankTv.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        holder.mRankTv.setVisibility(View.VISIBLE);
        holder.mRankImg.setVisibility(View.GONE);
        //设置排名
        if(position == 0 || position == 1 || position == 2) {
            holder.mRankTv.setVisibility(View.GONE);
            holder.mRankImg.setVisibility(View.VISIBLE);
            if(position == 0) {
                holder.mRankImg.setImageResource(R.drawable.no1);
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.rank_1));
            } else if(position == 1) {
                holder.mRankImg.setImageResource(R.drawable.no2);
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.rank_2));
            }else if(position == 2) {
                holder.mRankImg.setImageResource(R.drawable.no3);
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.rank_3));
            }
        }

        //设置宽度
        CommUtil.setLayoutParams(holder.mLRank, 1);
        CommUtil.setLayoutParams(holder.mLName, 4);
        CommUtil.setLayoutParams(holder.mLTeam, 3);
        CommUtil.setLayoutParams(holder.mNumTv, 2);

        // Each item is cast to ShooterResult, so the list given to the constructor must hold only
        // that type.
        final QryShooterResult.ShooterResult shooterResult = (QryShooterResult.ShooterResult)getItem(position);

        //设置排名
        holder.mRankTv.setText(String.valueOf(position+1));
        //设置球员名称、球队名称
        holder.mTeamerNameTv.setText(shooterResult.playerName);
        holder.mTeamNameTv.setText(shooterResult.teamName);
        //设置球队logo
        Glide.with(getContext()).load(shooterResult.logo).into(holder.mTeamIcon);
        // The count is cleared, then set from goalsNum, then from assistsNum if that is non-empty.
        // So when both are present the assists value is shown, and when neither is present the
        // column stays blank.
        holder.mNumTv.setText("");
        if(!TextUtils.isEmpty(shooterResult.goalsNum)) {
            holder.mNumTv.setText(shooterResult.goalsNum);
        }
        if(!TextUtils.isEmpty(shooterResult.assistsNum)){
            holder.mNumTv.setText(shooterResult.assistsNum);
        }

        return convertView;
    }

    class ViewHolder{
        TextView mRankTv;
        TextView mTeamerNameTv;
        TextView mTeamNameTv;
        TextView mNumTv;
        LinearLayout mLTeam;
        ImageView mTeamIcon;
        LinearLayout mLRank;
        ImageView mRankImg;
        LinearLayout mLName;
    }
}
