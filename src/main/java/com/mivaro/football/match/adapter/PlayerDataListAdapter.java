/*
 * Lists a player's match records as an expandable list with one group per record and exactly one
 * child per group. Each group is titled with the match date and team name, and its child holds
 * seven summary counts. The child is filled by loading the record's summary entries into a shared
 * key-to-text map and reading fixed keys from it. The list passed to the constructor is kept by
 * reference and must be non-null, since its size gives the group count.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.match.entity.QryTeamPlayerMatchDataResult;
import com.mivaro.football.utils.CommUtil;

import java.util.HashMap;
import java.util.List;

public class PlayerDataListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<QryTeamPlayerMatchDataResult.TeamPlayerMatchDataResult> mList;
    /**
     * Scratch map reused by every getChildView call; it is cleared before each fill so values
     * never carry over from another group.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    public PlayerDataListAdapter(Context context, List<QryTeamPlayerMatchDataResult.TeamPlayerMatchDataResult> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each record has a single child row, so childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the group holder type nested in MatchAnalyzeListAdapter, with the same group
        // layout as the match result list.
        MatchAnalyzeListAdapter.GroupViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.match_result_group_item_view, null);
            holder = new MatchAnalyzeListAdapter.GroupViewHolder();
            holder.mGroupTv = (TextView) convertView.findViewById(R.id.match_result_group_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (MatchAnalyzeListAdapter.GroupViewHolder) convertView.getTag();
        }
        QryTeamPlayerMatchDataResult.TeamPlayerMatchDataResult matchDataResult = mList.get(groupPosition);
        // Title is the date and team name separated by two spaces.
        holder.mGroupTv.setText(matchDataResult.matchDate + "  " + matchDataResult.teamName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.game_data_list_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.mLHead = (LinearLayout) convertView.findViewById(R.id.game_data_head_layout);
            viewHolder.mFlag1Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag1);
            viewHolder.mFlag2Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag2);
            viewHolder.mFlag3Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag3);
            viewHolder.mFlag4Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag4);
            viewHolder.mFlag5Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag5);
            viewHolder.mFlag6Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag6);
            viewHolder.mFlag7Tv = (TextView) convertView.findViewById(R.id.game_data_list_flag7);
            viewHolder.mLineView = convertView.findViewById(R.id.game_data_line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Since every group has exactly one child, the column head and divider line are always
        // visible.
        viewHolder.mLHead.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        viewHolder.mLineView.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        CommUtil.setLayoutParams(viewHolder.mFlag1Tv, 1);
        CommUtil.setLayoutParams(viewHolder.mFlag2Tv, 1);
        CommUtil.setLayoutParams(viewHolder.mFlag3Tv, 1);
        CommUtil.setLayoutParams(viewHolder.mFlag4Tv, 1);
        CommUtil.setLayoutParams(viewHolder.mFlag5Tv, 1);
        CommUtil.setLayoutParams(viewHolder.mFlag6Tv, 1);
        CommUtil.setLayoutParams(viewHolder.mFlag7Tv, 1);
        map.clear();
        // Each record's summary must be non-null. Duplicate keys keep the last value, and each
        // value becomes text via String.valueOf, so a value of 2 shows as "2".
        for (QryTeamPlayerMatchDataResult.Summary mSummary : mList.get(groupPosition).summary) {
            map.put(mSummary.key, String.valueOf(mSummary.value));
        }
        // A key absent from the summary gives null from the map.
        viewHolder.mFlag1Tv.setText(map.get("play"));//出场
        viewHolder.mFlag2Tv.setText(map.get("first"));//首发
        viewHolder.mFlag3Tv.setText(map.get("bench"));//替补
        viewHolder.mFlag4Tv.setText(map.get("goal"));//进球
        viewHolder.mFlag5Tv.setText(map.get("assists"));//助攻
        viewHolder.mFlag6Tv.setText(map.get("yellow"));//黄牌
        viewHolder.mFlag7Tv.setText(map.get("red"));//红牌
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder for the single child row: the column head, the seven count cells and the divider
     * line.
     */
    class ViewHolder {
        LinearLayout mLHead;
        TextView mFlag1Tv;
        TextView mFlag2Tv;
        TextView mFlag3Tv;
        TextView mFlag4Tv;
        TextView mFlag5Tv;
        TextView mFlag6Tv;
        TextView mFlag7Tv;
        View mLineView;
    }

}
