/*
 * Feeds an expandable list of cup rounds: each group is one entry of QryCupResult.data, titled by
 * its roundSetName, and its children are either match rows or standings rows. loadData must run
 * first; it stores the result, sets the group count to the number of rounds and collects the
 * non-empty rankings2 lists. getChildType picks the row kind per round, and getChildrenCount and
 * getChildView branch on that same type so counts and rows agree. Match rows read the round's
 * rankings1 entries. Standings rows read the rankList of the first entry of the first collected
 * rankings2 list.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.match.entity.QryCupResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 杯赛积分、对阵adapter
 */
public class AfcListAdapter extends BaseExpandableListAdapter {

    //普通type
    private static final int MODE_COMMON = 0;
    //联赛type
    private static final int MODE_GROUP  = 1;
    /**
     * Number of rounds in the last loaded result, including rounds that have neither list; stays 0
     * until loadData gets a non-null result.
     */
    private int              mGroupCount;
    private Context          mContext;
    private LayoutInflater      mInflater;
    /**
     * Last result passed to loadData; null until then, and getChildType and getGroupView check it
     * before indexing its data list.
     */
    private QryCupResult        mQryCupResult;
    private List<List<QryCupResult.RankingList1>> mRankings1s = new ArrayList<>();
    /**
     * Non-empty rankings2 lists in round order; the standings count and rows read only element 0
     * of its element 0.
     */
    private List<List<QryCupResult.RankingList2>> mRankings2s = new ArrayList<>();

    public AfcListAdapter(Context context){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * A null result or null data list returns early and keeps the previous contents. Otherwise
     * both collections are cleared and refilled in round order, skipping empty lists, so their
     * indices do not match round positions. Example: rounds A (rankings1 only) and B (rankings2
     * only) leave B's list at index 0 of mRankings2s and a group count of 2.
     */
    public void loadData(QryCupResult qryCupResult){
        if (qryCupResult==null || qryCupResult.data==null){
            return;
        }
        mRankings1s.clear();
        mRankings2s.clear();
        for (QryCupResult.CupResult cupResult : qryCupResult.data) {
            if (!CommUtil.isEmpty(cupResult.rankings1)){
                mRankings1s.add(cupResult.rankings1);
            }
            if (!CommUtil.isEmpty(cupResult.rankings2)){
                mRankings2s.add(cupResult.rankings2);
            }
        }
        mQryCupResult = qryCupResult;
        mGroupCount = qryCupResult.data.size();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupCount;
    }

    /**
     * Match rounds count their rankings1 entries, or 0 when that list is empty. Standings rounds
     * count the rankList of the first entry of mRankings2s' first list whatever i is, so every
     * standings round reports the same count.
     */
    @Override
    public int getChildrenCount(int i) {
        int type = getChildType(i);
        int count = 0;
        switch (type){
            case MODE_COMMON:
                List<QryCupResult.RankingList1> rankings1 = mQryCupResult.data.get(i).rankings1;
                count = CommUtil.isEmpty(rankings1) ? 0 : rankings1.size();
                break;
            case MODE_GROUP:
                count = mRankings2s.get(0).get(0).rankList.size();
                break;
        }
        return count;
    }

    /**
     * Groups, children and ids are not exposed through these getters; the views read directly from
     * the stored result.
     */
    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.afc_list_group_view,null);
            holder = new ViewHolder();
            holder.mGroupName  = (TextView) convertView.findViewById(R.id.afc_list_group_tv);
            holder.mLineView   = convertView.findViewById(R.id.afc_list_group_line_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The first group's divider gets a top margin of 0 and each later one gets 20, spacing
        // rounds apart without a gap above the first.
        CommUtil.setMargins(holder.mLineView,0,groupPosition==0?0:20,0,0);
        // Before loadData the title is left as the layout provides it.
        if (mQryCupResult!=null) {
            holder.mGroupName.setText(mQryCupResult.data.get(groupPosition).roundSetName);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        // The layout depends only on the round, so both view types come from the group's rankings1
        // and rankings2 lists.
        int type = getChildType(groupPosition,childPosition);
        ViewHolderChild1 holderChild1 = null;
        SuperScoreListAdapter.ViewHolder holderChild2 = null;
        switch (type){
            case MODE_COMMON:
                if (convertView == null){
                    convertView = mInflater.inflate(R.layout.afc_list_child_view,null);
                    holderChild1 = new ViewHolderChild1();
                    holderChild1.mMatchTimeTv      = (TextView)convertView.findViewById(R.id.afc_list_item_time_tv);
                    holderChild1.mMatchScoreTv     = (TextView)convertView.findViewById(R.id.afc_item_score_tv);
                    holderChild1.mHomeTeamNameTv   = (TextView)convertView.findViewById(R.id.afc_item_home_team_name_tv);
                    holderChild1.mGuestTeamNameTv  = (TextView)convertView.findViewById(R.id.afc_item_guest_team_name_tv);
                    holderChild1.mLGuestTeam       = (LinearLayout)convertView.findViewById(R.id.afc_list_guest_layout);
                    holderChild1.mLHomeTeam        = (LinearLayout)convertView.findViewById(R.id.afc_list_home_layout);
                    holderChild1.mHomeTeamIcon     = (ImageView)convertView.findViewById(R.id.afc_item_home_team_icon);
                    holderChild1.mGuestTeamIcon    = (ImageView)convertView.findViewById(R.id.afc_item_guest_team_icon);
                    convertView.setTag(holderChild1);
                }else{
                    holderChild1 = (ViewHolderChild1) convertView.getTag();
                }
                // getChildrenCount returns 0 for match rounds with empty rankings1, so this row is
                // only built for an existing entry at childPosition.
                QryCupResult.RankingList1 ranking1 = mQryCupResult.data.get(groupPosition).rankings1.get(childPosition);
                holderChild1.mHomeTeamNameTv.setText(ranking1.homeTeamName);
                holderChild1.mGuestTeamNameTv.setText(ranking1.guestTeamName);
                holderChild1.mMatchScoreTv.setText(String.format("%s - %s",ranking1.homeTeamScore,ranking1.guestTeamScore));
                // The first row's time slot shows 总分 (aggregate) when totalFlag is "1" and 单场
                // (single match) for any other value; later rows show matchDatetime formatted by
                // DateUtil.getCupShowTime.
                if (childPosition==0){
                    holderChild1.mMatchTimeTv.setText(ranking1.totalFlag.equals("1")?"总分":"单场");
                }else{
                    holderChild1.mMatchTimeTv.setText(DateUtil.getCupShowTime(ranking1.matchDatetime));
                }
                // Team badges load through Glide and fall back to the grey placeholder if loading
                // fails.
                Glide.with(mContext).load(ranking1.guestImg).error(R.drawable.placeholder_grey).into(holderChild1.mGuestTeamIcon);
                Glide.with(mContext).load(ranking1.homeImg).error(R.drawable.placeholder_grey).into(holderChild1.mHomeTeamIcon);
                break;
            case MODE_GROUP:
                // Builds a standings row from super_score_list_item_view, which holds both a
                // column header block (mLTop) and the team row, using SuperScoreListAdapter's
                // holder type.
                if(holderChild2 == null){
                    convertView = mInflater.inflate(R.layout.super_score_list_item_view, null);
                    holderChild2 = new SuperScoreListAdapter.ViewHolder();
                    holderChild2.mMatchRankTv  = (TextView)convertView.findViewById(R.id.super_score_item_rank_tv);
                    holderChild2.mMatchTeamNameTv = (TextView)convertView.findViewById(R.id.super_score_item_name_tv);
                    holderChild2.mMatchNumTv   = (TextView)convertView.findViewById(R.id.super_score_item_num_tv);
                    holderChild2.mMatchWinTv   = (TextView)convertView.findViewById(R.id.super_score_item_win_tv);
                    holderChild2.mMatchFlatTv  = (TextView)convertView.findViewById(R.id.super_score_item_flat_tv);
                    holderChild2.mMatchNegativeTv = (TextView)convertView.findViewById(R.id.super_score_item_negative_tv);
                    holderChild2.mMatchDataTv  = (TextView)convertView.findViewById(R.id.super_score_item_data_tv);
                    holderChild2.mMatchIntegralTv = (TextView)convertView.findViewById(R.id.super_score_item_integral_tv);
                    holderChild2.mLRank        = (LinearLayout)convertView.findViewById(R.id.super_score_rank_layout);
                    holderChild2.mLTeamName    = (LinearLayout)convertView.findViewById(R.id.super_score_team_name_layout);
                    holderChild2.mRankImg      = (ImageView)convertView.findViewById(R.id.super_score_item_rank_img);
                    holderChild2.mTeamIcon     = (ImageView)convertView.findViewById(R.id.super_score_item_image);
                    holderChild2.mLContent     = (LinearLayout)convertView.findViewById(R.id.super_score_content_layout);
                    holderChild2.mLTop         = (LinearLayout)convertView.findViewById(R.id.super_score_list_item_top_view);
                    holderChild2.mRankTv       = (TextView)convertView.findViewById(R.id.top_view_rank_tv);
                    holderChild2.mTeamNameTv   = (TextView)convertView.findViewById(R.id.top_view_team_name_tv);
                    holderChild2.mTopMatchNumTv= (TextView)convertView.findViewById(R.id.top_view_match_tv);
                    holderChild2.mWinTv        = (TextView)convertView.findViewById(R.id.top_view_win_tv);
                    holderChild2.mFlatTv       = (TextView)convertView.findViewById(R.id.top_view_flat_tv);
                    holderChild2.mLoseTv       = (TextView)convertView.findViewById(R.id.top_view_lose_tv);
                    holderChild2.mGoalTv       = (TextView)convertView.findViewById(R.id.top_view_goal_tv);
                    holderChild2.mScoreTv      = (TextView)convertView.findViewById(R.id.top_view_score_tv);
                    convertView.setTag(holderChild2);
                }else{
                    holderChild2 = (SuperScoreListAdapter.ViewHolder) convertView.getTag();
                }
                // Only the first row of a group shows the column header.
                holderChild2.mLTop.setVisibility(childPosition==0?View.VISIBLE:View.GONE);
                holderChild2.mMatchRankTv.setText(String.valueOf(childPosition+1));
                // The row fields and the header fields receive the same value sequence, 1, 5, 1,
                // 1, 1, 1, 2, 1, so each header cell is set up like the column under it.
                CommUtil.setLayoutParams(holderChild2.mLRank,1);
                CommUtil.setLayoutParams(holderChild2.mLTeamName,5);
                CommUtil.setLayoutParams(holderChild2.mMatchNumTv,1);
                CommUtil.setLayoutParams(holderChild2.mMatchWinTv,1);
                CommUtil.setLayoutParams(holderChild2.mMatchFlatTv,1);
                CommUtil.setLayoutParams(holderChild2.mMatchNegativeTv,1);
                CommUtil.setLayoutParams(holderChild2.mMatchDataTv,2);
                CommUtil.setLayoutParams(holderChild2.mMatchIntegralTv,1);
                CommUtil.setLayoutParams(holderChild2.mRankTv,1);
                CommUtil.setLayoutParams(holderChild2.mTeamNameTv,5);
                CommUtil.setLayoutParams(holderChild2.mTopMatchNumTv,1);
                CommUtil.setLayoutParams(holderChild2.mWinTv,1);
                CommUtil.setLayoutParams(holderChild2.mFlatTv,1);
                CommUtil.setLayoutParams(holderChild2.mLoseTv,1);
                CommUtil.setLayoutParams(holderChild2.mGoalTv,2);
                CommUtil.setLayoutParams(holderChild2.mScoreTv,1);

                // Defaults are set first, a numeric rank on white, and rows 0 to 2 then switch to
                // a medal image and a rank colour. Example: childPosition 4 shows "5" on white;
                // childPosition 1 shows no2 on rank_2.
                holderChild2.mMatchRankTv.setVisibility(View.VISIBLE);
                holderChild2.mRankImg.setVisibility(View.GONE);
                holderChild2.mLContent.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
                if (childPosition==0||childPosition==1||childPosition==2){
                    holderChild2.mMatchRankTv.setVisibility(View.GONE);
                    holderChild2.mRankImg.setVisibility(View.VISIBLE);
                    if (childPosition==0){
                        holderChild2.mRankImg.setImageResource(R.drawable.no1);
                        holderChild2.mLContent.setBackgroundColor(mContext.getResources().getColor(R.color.rank_1));
                    }else if (childPosition==1){
                        holderChild2.mRankImg.setImageResource(R.drawable.no2);
                        holderChild2.mLContent.setBackgroundColor(mContext.getResources().getColor(R.color.rank_2));
                    }else if (childPosition==2){
                        holderChild2.mRankImg.setImageResource(R.drawable.no3);
                        holderChild2.mLContent.setBackgroundColor(mContext.getResources().getColor(R.color.rank_3));
                    }
                }
                // Team data is bound only in the last group, and always from the first list's
                // first entry, taking rankList at childPosition; rows in other groups get only the
                // rank styling and header.
                if (groupPosition==mGroupCount-1){
                    if (!CommUtil.isEmpty(mRankings2s)) {
                        QryCupResult.RankList rankList = mRankings2s.get(0).get(0).rankList.get(childPosition);
                        holderChild2.mMatchTeamNameTv.setText(rankList.teamName);
                        holderChild2.mMatchNumTv.setText(rankList.matchNum);
                        holderChild2.mMatchWinTv.setText(rankList.winNum);
                        holderChild2.mMatchFlatTv.setText(rankList.drawNum);
                        holderChild2.mMatchNegativeTv.setText(rankList.loseNum);
                        // Goals scored and conceded appear as scored/conceded, for example 12/7.
                        holderChild2.mMatchDataTv.setText(String.format("%s/%s", rankList.goalsNum, rankList.loseGoalsNum));
                        holderChild2.mMatchIntegralTv.setText(rankList.score);
                        Glide.with(mContext).load(rankList.img).error(R.drawable.placeholder_grey).into(holderChild2.mTeamIcon);
                    }
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Two row layouts, MODE_COMMON (0) and MODE_GROUP (1); getChildType must only return values in
     * 0..1.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChildType(groupPosition);
    }

    /**
     * Standings mode applies only when rankings1 is empty and rankings2 is not. Both empty, or
     * rankings1 present, falls back to match rows. Before loadData it returns MODE_COMMON.
     */
    private int getChildType(int groupPosition){
        int ret = MODE_COMMON;
        if (mQryCupResult!=null) {
            QryCupResult.CupResult cupResult = mQryCupResult.data.get(groupPosition);
            if (CommUtil.isEmpty(cupResult.rankings1) && !CommUtil.isEmpty(cupResult.rankings2)) {
                ret = MODE_GROUP;
            } else {
                ret = MODE_COMMON;
            }
        }
        return ret;
    }

    class ViewHolder {
        TextView mGroupName;
        View mLineView;
    }

    /**
     * Public and static so AssociatListAdapter can fill afc_list_child_view rows with the same
     * holder.
     */
    public static class ViewHolderChild1{
        TextView mMatchTimeTv;
        TextView mMatchScoreTv;
        TextView mHomeTeamNameTv;
        TextView mGuestTeamNameTv;
        LinearLayout mLGuestTeam;
        LinearLayout mLHomeTeam;
        ImageView mHomeTeamIcon;
        ImageView mGuestTeamIcon;
    }

}
