/*
 * Binds the rows of a league standings table: rank, team name and icon, matches played, wins,
 * draws, losses, goals for and against, and points. Each row takes the ChinaDataResult at the same
 * position, and the rank is the position plus one, so the list must arrive already sorted. The top
 * three rows get a medal image and a tinted content background, and the rest get a white one.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.match.entity.QryChinaDataResult;
import com.mivaro.football.utils.CommUtil;

import java.util.List;

public class SuperScoreListAdapter extends AbstractBaseAdapter {

    public SuperScoreListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        //每次都重新创建布局，不复用convertView
        if (true) {
            // A new layout and holder are built on each call, so findViewById runs for every row
            // on every bind.
            convertView = getLayoutInflater().inflate(R.layout.super_score_list_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.mMatchRankTv = (TextView) convertView .findViewById(R.id.super_score_item_rank_tv);
            viewHolder.mMatchTeamNameTv = (TextView) convertView .findViewById(R.id.super_score_item_name_tv);
            viewHolder.mMatchNumTv = (TextView) convertView .findViewById(R.id.super_score_item_num_tv);
            viewHolder.mMatchWinTv = (TextView) convertView .findViewById(R.id.super_score_item_win_tv);
            viewHolder.mMatchFlatTv = (TextView) convertView .findViewById(R.id.super_score_item_flat_tv);
            viewHolder.mMatchNegativeTv = (TextView) convertView .findViewById(R.id.super_score_item_negative_tv);
            viewHolder.mMatchDataTv = (TextView) convertView .findViewById(R.id.super_score_item_data_tv);
            viewHolder.mMatchIntegralTv = (TextView) convertView.findViewById(R.id.super_score_item_integral_tv);
            // 初始化布局
            viewHolder.mLRank = (LinearLayout) convertView.findViewById(R.id.super_score_rank_layout);
            viewHolder.mLTeamName = (LinearLayout) convertView.findViewById(R.id.super_score_team_name_layout);
            //初始化rank标签
            viewHolder.mRankImg = (ImageView) convertView.findViewById(R.id.super_score_item_rank_img);
            //初始化图标
            viewHolder.mTeamIcon = (ImageView) convertView.findViewById(R.id.super_score_item_image);

            viewHolder.mLContent = (LinearLayout) convertView.findViewById(R.id.super_score_content_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Each item is cast to ChinaDataResult, so the list must hold only that type.
        final QryChinaDataResult.ChinaDataResult result = (QryChinaDataResult.ChinaDataResult) getItem(position);
        viewHolder.mMatchRankTv.setText(String.valueOf((position + 1)));
        viewHolder.mMatchTeamNameTv.setText(result.teamName);
        viewHolder.mMatchNumTv.setText(result.matchNum);
        viewHolder.mMatchWinTv.setText(result.winNum);
        viewHolder.mMatchFlatTv.setText(result.drawNum);
        viewHolder.mMatchNegativeTv.setText(result.loseNum);
        // Goals scored and conceded share one column, so goalsNum 12 and loseGoalsNum 5 show as
        // "12/5".
        viewHolder.mMatchDataTv.setText(String.format("%s/%s", result.goalsNum, result.loseGoalsNum));
        viewHolder.mMatchIntegralTv.setText(result.score);

        // Column sizes are applied after the texts are set: 5 for the team-name block, 2 for the
        // goals column and 1 for each other column.
        CommUtil.setLayoutParams(viewHolder.mLRank, 1);
        CommUtil.setLayoutParams(viewHolder.mLTeamName, 5);
        CommUtil.setLayoutParams(viewHolder.mMatchNumTv, 1);
        CommUtil.setLayoutParams(viewHolder.mMatchWinTv, 1);
        CommUtil.setLayoutParams(viewHolder.mMatchFlatTv, 1);
        CommUtil.setLayoutParams(viewHolder.mMatchNegativeTv, 1);
        CommUtil.setLayoutParams(viewHolder.mMatchDataTv, 2);
        CommUtil.setLayoutParams(viewHolder.mMatchIntegralTv, 1);

        // These defaults hold for rows below third place; the top-three branch below overrides
        // them.
        viewHolder.mMatchRankTv.setVisibility(View.VISIBLE);
        viewHolder.mRankImg.setVisibility(View.GONE);
        //球队图标
        Glide.with(getContext()).load(result.img).into(viewHolder.mTeamIcon);

        // The tint goes on mLContent rather than on the root view, so white is set first and
        // replaced only for the first three positions.
        viewHolder.mLContent.setBackgroundColor(getResources().getColor(android.R.color.white));
        //设置排名
        if(position == 0 || position == 1 || position == 2) {
            viewHolder.mMatchRankTv.setVisibility(View.GONE);
            viewHolder.mRankImg.setVisibility(View.VISIBLE);
            if(position == 0) {
                viewHolder.mRankImg.setImageResource(R.drawable.no1);
                viewHolder.mLContent.setBackgroundColor(getContext().getResources().getColor(R.color.rank_1));
            } else if(position == 1) {
                viewHolder.mRankImg.setImageResource(R.drawable.no2);
                viewHolder.mLContent.setBackgroundColor(getContext().getResources().getColor(R.color.rank_2));
            }else if(position == 2) {
                viewHolder.mRankImg.setImageResource(R.drawable.no3);
                viewHolder.mLContent.setBackgroundColor(getContext().getResources().getColor(R.color.rank_3));
            }
        }

        return convertView;
    }

    /**
     * Declared public static, so it can be referenced and created outside this adapter without an
     * enclosing instance.
     */
    public static class ViewHolder {
        TextView mRankTv;
        TextView mMatchRankTv;
        TextView mTeamNameTv;
        TextView mMatchTeamNameTv;
        TextView mMatchNumTv;
        TextView mMatchWinTv;
        TextView mMatchFlatTv;
        TextView mMatchNegativeTv;
        TextView mMatchDataTv;
        TextView mMatchIntegralTv;
        TextView mTopMatchNumTv;
        TextView mWinTv;
        TextView mFlatTv;
        TextView mLoseTv;
        TextView mGoalTv;
        TextView mScoreTv;
        LinearLayout mLRank;
        LinearLayout mLTeamName;
        LinearLayout mLTop;
        ImageView mRankImg;
        ImageView mTeamIcon;
        LinearLayout mLContent;
    }
}
