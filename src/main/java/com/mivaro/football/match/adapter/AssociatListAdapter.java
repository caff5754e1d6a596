/*
 * Feeds an expandable list of league rounds that have match results. loadData keeps only rounds
 * whose rankings1 list is non-empty, storing each list and its round at the same index in two
 * parallel lists. Group positions index those filtered lists, so titles come from mCupResults and
 * child rows from mRankings1s. The stored result is only checked against null. Rows use the same
 * group layout, child layout and match-row holder as AfcListAdapter.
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
 * 联赛赛况
 */
public class AssociatListAdapter extends BaseExpandableListAdapter {

    private Context          mContext;
    private LayoutInflater   mInflater;
    private QryCupResult     mQryCupResult;
    private List<List<QryCupResult.RankingList1>> mRankings1s = new ArrayList<>();
    /**
     * Rounds kept in mRankings1s, at the same indices.
     */
    private List<QryCupResult.CupResult> mCupResults = new ArrayList<>();

    public AssociatListAdapter(Context context){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Both lists are cleared and filled together so their indices stay aligned. Example: rounds R1
     * (3 matches), R2 (none), R3 (2 matches) give group 0 = R1 with 3 children and group 1 = R3
     * with 2.
     */
    public void loadData(QryCupResult qryCupResult){
        mRankings1s.clear();
        mCupResults.clear();
        for (QryCupResult.CupResult cupResult : qryCupResult.data) {
            if (!CommUtil.isEmpty(cupResult.rankings1)){
                mRankings1s.add(cupResult.rankings1);
                mCupResults.add(cupResult);
            }
        }
        mQryCupResult = qryCupResult;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Counts only rounds whose rankings1 list was kept in loadData.
        return mQryCupResult==null?0:mRankings1s.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // i is a filtered group position, so it refers to the i-th kept round, not to data.get(i).
        return mRankings1s.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        // Groups, children and ids are not exposed through these getters; views read from the
        // filtered lists.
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
        // The first group's divider has no top margin and later ones get 20.
        CommUtil.setMargins(holder.mLineView,0,groupPosition==0?0:20,0,0);
        if (mQryCupResult!=null) {
            // The title comes from mCupResults, not from data, because group positions skip rounds
            // without matches.
            holder.mGroupName.setText(mCupResults.get(groupPosition).roundSetName);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        AfcListAdapter.ViewHolderChild1 holderChild1 = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.afc_list_child_view,null);
            holderChild1 = new AfcListAdapter.ViewHolderChild1();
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
            holderChild1 = (AfcListAdapter.ViewHolderChild1) convertView.getTag();
        }
        // The entry is always present, since every kept list is non-empty and getChildrenCount
        // returns its size.
        QryCupResult.RankingList1 ranking1 = mRankings1s.get(groupPosition).get(childPosition);
        holderChild1.mHomeTeamNameTv.setText(ranking1.homeTeamName);
        holderChild1.mGuestTeamNameTv.setText(ranking1.guestTeamName);
        holderChild1.mMatchScoreTv.setText(String.format("%s - %s",ranking1.homeTeamScore,ranking1.guestTeamScore));
        // The first row labels the time slot 总分 when totalFlag is "1" and 单场 otherwise; later rows
        // show the formatted match time.
        if (childPosition==0){
            holderChild1.mMatchTimeTv.setText(ranking1.totalFlag.equals("1")?"总分":"单场");
        }else{
            holderChild1.mMatchTimeTv.setText(DateUtil.getCupShowTime(ranking1.matchDatetime));
        }
        Glide.with(mContext).load(ranking1.guestImg).into(holderChild1.mGuestTeamIcon);
        Glide.with(mContext).load(ranking1.homeImg).into(holderChild1.mHomeTeamIcon);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class ViewHolder {
        TextView mGroupName;
        View mLineView;
    }

}
