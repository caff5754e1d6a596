/*
 * Expandable list for a team roster: each group header is a position title and each group has
 * exactly one child, a four-column grid of that position's players. Titles in mGroups and player
 * lists in mTeamPlayerList are matched by index, so the player list needs an entry for every
 * title. The group count comes only from the titles passed to loadData and is 0 until then.
 * Neither loadData nor the shared list notifies the view, so callers must call
 * notifyDataSetChanged after changing them.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.match.entity.TeamPlayer;
import com.mivaro.football.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 球队阵容adapter：每组一个位置（教练、前锋……），组内是该位置球员的网格
 */
public class TeamInfoListAdapter extends BaseExpandableListAdapter {
    private static final int NUM_COLUMNS = 4;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference: the fragment fills this list, then hands the titles to loadData.
     */
    private List<List<TeamPlayer>> mTeamPlayerList;
    /**
     * Empty rather than null so getGroupCount works before loadData.
     */
    private List<String> mGroups = new ArrayList<>();

    public TeamInfoListAdapter(Context context, List<List<TeamPlayer>> teamPlayerList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTeamPlayerList = teamPlayerList;
    }

    /**
     * 组标题，与球员列表一一对应
     */
    public void loadData(List<String> groups) {
        // Keeps the caller's list itself, not a copy.
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 一组只有一个子项：整个网格
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The whole player list of the group, since the single child is the grid.
        return mTeamPlayerList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, as each group has one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Borrows the group holder type of MatchAnalyzeListAdapter, which holds the one text view
        // used here.
        MatchAnalyzeListAdapter.GroupViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the row's XML root are ignored.
            convertView = mInflater.inflate(R.layout.match_result_group_item_view, null);
            holder = new MatchAnalyzeListAdapter.GroupViewHolder();
            holder.mGroupTv = (TextView) convertView.findViewById(R.id.match_result_group_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (MatchAnalyzeListAdapter.GroupViewHolder) convertView.getTag();
        }
        holder.mGroupTv.setText(mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The only child type is this grid, so a recycled child view can be cast back to it.
        CustomGridView gridView;
        if (convertView == null) {
            gridView = new CustomGridView(mContext);
            gridView.setNumColumns(NUM_COLUMNS);
            gridView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        } else {
            gridView = (CustomGridView) convertView;
        }
        // A new grid adapter on every bind, so a reused grid always shows the current group's
        // players, e.g. group 1's list after scrolling from group 0.
        gridView.setAdapter(new TeamInfoGridAdapter(mContext, mTeamPlayerList.get(groupPosition)));
        return gridView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the expandable list does not handle clicks on the grid
        // row.
        return false;
    }
}
