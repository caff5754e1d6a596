/*
 * Shows a match's details as an expandable list with an events group and a technical statistics
 * group. The constructor splits the match's teams into home (tag "0") and guest. The two load
 * methods supply the event and statistics lists, and each refreshes the list only when its data is
 * non-empty. Group and child counts follow what has been loaded, and getChildType maps group 0 to
 * event rows and group 1 to statistics rows. Event rows are drawn on the left for the home side or
 * on the right for the guest; statistics rows show both sides of one metric.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.match.entity.QryMatchDataResult;
import com.mivaro.football.match.entity.QryMatchEventResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;
import com.mivaro.football.view.MatchEventView;
import com.mivaro.football.view.MatchStatisticsView;

import java.util.ArrayList;
import java.util.List;

public class MatchResultListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private static final int MATCH_EVENT = 0;
    private static final int MATCH_STATISTICS = 1;

    private Team mHomeTeam;
    private Team mGuestTeam;

    private QryMatchEventResult mEventResult;
    private QryMatchDataResult mDataResult;
    private QryMatchListResult.MatchListResult mListResult;

    /**
     * Start empty so child counts are 0 before loading; the load methods replace these lists with
     * the received ones.
     */
    private List<QryMatchEventResult.MatchEventResult> mEventResults = new ArrayList<QryMatchEventResult.MatchEventResult>();
    private List<QryMatchDataResult.MatchDataResult> mMatchDataResults = new ArrayList<QryMatchDataResult.MatchDataResult>();
    private QryMatchListResult.MatchListResult mMatchListResult;

    /**
     * Group titles, events then technical statistics, indexed by group position in getGroupView.
     */
    private String[] mGroups = {"事件", "技术统计"};

    /**
     * 构造函数
     *
     * @param context
     * @param matchListResult
     */
    public MatchResultListAdapter(Context context, QryMatchListResult.MatchListResult matchListResult) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMatchListResult = matchListResult;
        // Any team whose tag is not "0" becomes the guest, and with several teams of one kind the
        // last one wins; each tag must be non-null.
        if (mMatchListResult != null && !CommUtil.isEmpty(mMatchListResult.teamList)) {
            for (Team team : mMatchListResult.teamList) {
                if (team.tag.equals("0")) {
                    mHomeTeam = team;
                } else {
                    mGuestTeam = team;
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        // A group exists only after its load method received non-empty data. Statistics always sit
        // at position 1, so once they load the events group at position 0 is kept even when empty.
        int count = 0;
        if (mEventResult != null) {
            count++;
        }
        if (mDataResult != null) {
            count = 2;
        }
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return mEventResults.size();
        } else if (groupPosition == 1) {
            return mMatchDataResults.size();
        }
        return 0;
    }

    /**
     * Groups and children are not handed out as objects; the views read the lists directly by
     * position.
     */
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

    /**
     * The argument must be non-null since its data is read; an empty list leaves the adapter
     * unchanged and triggers no refresh.
     */
    public void loadEventData(QryMatchEventResult eventResults) {
        if (!CommUtil.isEmpty(eventResults.data)) {
            mEventResults = eventResults.data;
            mEventResult = eventResults;
            notifyDataSetChanged();
        }
    }

    /**
     * Same rule as loadEventData; after this the group count becomes 2 even if no events have
     * arrived.
     */
    public void loadMatchdData(QryMatchDataResult matchDataResults) {
        if (!CommUtil.isEmpty(matchDataResults.data)) {
            mMatchDataResults = matchDataResults.data;
            mDataResult = matchDataResults;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.match_result_group_item_view, null);
            holder = new GroupViewHolder();
            holder.mGroupTv = (TextView) convertView.findViewById(R.id.match_result_group_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Only positions 0 and 1 exist in mGroups, matching the at most two groups reported.
        holder.mGroupTv.setText(mGroups[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The layout depends only on the group, and the list recycles convertViews by this same
        // child type, so the tag casts below match the holder class.
        int type = getChildType(groupPosition, childPosition);
        ChildViewHolder2 holder2 = null;
        ChildViewHolder3 holder3 = null;
        switch (type) { // 根据返回的类型值来确定加载什么ChildView
            case MATCH_EVENT:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.match_result_event_item_view, null);
                    holder2 = new ChildViewHolder2();
                    holder2.mLeftView = (MatchEventView) convertView.findViewById(R.id.match_event_left_view);
                    holder2.mRightView = (MatchEventView) convertView.findViewById(R.id.match_event_right_view);
                    holder2.mFmLeft = (FrameLayout) convertView.findViewById(R.id.fm_game_event_left_layout);
                    holder2.mFmRight = (FrameLayout) convertView.findViewById(R.id.fm_game_event_right_layout);
                    holder2.mTimeTv = (TextView) convertView.findViewById(R.id.match_event_time_tv);
                    holder2.mLHead = (LinearLayout) convertView.findViewById(R.id.match_event_line_head_layout);
                    holder2.mLFoot = (LinearLayout) convertView.findViewById(R.id.match_event_line_foot_layout);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ChildViewHolder2) convertView.getTag();
                }

                // Head line only on the first event and foot line only on the last; with three
                // events child 0 gets the head and child 2 the foot, and a single event shows
                // both.
                holder2.mLHead.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
                holder2.mLFoot.setVisibility(childPosition == (mEventResults.size() - 1) ? View.VISIBLE : View.GONE);

                QryMatchEventResult.MatchEventResult matchEventResult = mEventResults.get(childPosition);
                // Events whose teamId matches the guest go right with flag true. All others go
                // left with flag false, including every event when no guest team was found.
                // INVISIBLE rather than GONE keeps the hidden side's space.
                if (mGuestTeam != null && matchEventResult.teamId.equals(mGuestTeam.id)) {
                    holder2.mFmLeft.setVisibility(View.INVISIBLE);
                    holder2.mFmRight.setVisibility(View.VISIBLE);
                    holder2.mRightView.setViewByData(matchEventResult, true);
                } else {
                    holder2.mFmLeft.setVisibility(View.VISIBLE);
                    holder2.mFmRight.setVisibility(View.INVISIBLE);
                    holder2.mLeftView.setViewByData(matchEventResult, false);
                }
                holder2.mTimeTv.setText(DateUtil.subTime(matchEventResult.eventTime));
                break;
            case MATCH_STATISTICS:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.match_result_statistics_item_view, null);
                    holder3 = new ChildViewHolder3();
                    holder3.mLeftView = (MatchStatisticsView) convertView.findViewById(R.id.match_statistics_left_view);
                    holder3.mRightView = (MatchStatisticsView) convertView.findViewById(R.id.match_statistics_right_view);
                    holder3.mStatisticsTv = (TextView) convertView.findViewById(R.id.match_statistics_tv);
                    holder3.mLContent = (LinearLayout) convertView.findViewById(R.id.match_statistics_content_layout);
                    holder3.mLHead = (LinearLayout) convertView.findViewById(R.id.match_statistics_head_layout);
                    holder3.mHomeTeamIcon = (ImageView) convertView.findViewById(R.id.match_statistics_home_team_icon);
                    holder3.mHomeTeamName = (TextView) convertView.findViewById(R.id.match_statistics_home_team_name_tv);
                    holder3.mGeustTeamIcon = (ImageView) convertView.findViewById(R.id.match_statistics_guest_team_icon);
                    holder3.mGeustTeamName = (TextView) convertView.findViewById(R.id.match_statistics_guest_team_name_tv);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ChildViewHolder3) convertView.getTag();
                }

                // The team header with names and logos is visible only above the first statistics
                // row, though it is filled on every row.
                holder3.mLHead.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);

                QryMatchDataResult.MatchDataResult matchDataResult = mMatchDataResults.get(childPosition);
                holder3.mStatisticsTv.setText(matchDataResult.key);
                // Both side views get the same teamMap; the boolean picks which side each shows,
                // false for left and true for right.
                holder3.mLeftView.setViewByData(matchDataResult.teamMap, false);
                holder3.mRightView.setViewByData(matchDataResult.teamMap, true);

                holder3.mHomeTeamName.setText(matchDataResult.teamMap.homeValue.name);
                holder3.mGeustTeamName.setText(matchDataResult.teamMap.guestValue.name);
                // Logos load asynchronously; a failed load shows the grey placeholder.
                Glide.with(mContext)
                        .load(matchDataResult.teamMap.homeValue.logo)
                        .error(R.drawable.placeholder_grey)
                        .into(holder3.mHomeTeamIcon);
                Glide.with(mContext)
                        .load(matchDataResult.teamMap.guestValue.logo)
                        .error(R.drawable.placeholder_grey)
                        .into(holder3.mGeustTeamIcon);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 返回子项的类型总数
     *
     * @return
     */
    @Override
    public int getChildTypeCount() {
        return 3;
    }

    /**
     * 根据索引index处的childType来判断返回哪种布局
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Any group other than 1 falls back to the event layout.
        if (groupPosition == 0) {
            return MATCH_EVENT;
        } else if (groupPosition == 1) {
            return MATCH_STATISTICS;
        }
        return MATCH_EVENT;
    }

    class GroupViewHolder {
        TextView mGroupTv;
    }

    class ChildViewHolder1 {
        TextView mTitleTv;
        TextView mPublisherTv;
        TextView mPublishTimeTv;
        WebView mWebView;
    }

    /**
     * Holder for event rows: both team-side views, their frames toggled per event, the time text
     * and the head and foot timeline lines.
     */
    class ChildViewHolder2 {
        MatchEventView mLeftView;
        MatchEventView mRightView;
        FrameLayout mFmLeft;
        FrameLayout mFmRight;
        TextView mTimeTv;
        LinearLayout mLHead;
        LinearLayout mLFoot;
    }

    /**
     * Holder for statistics rows, including the per-row copy of the team header.
     */
    class ChildViewHolder3 {
        MatchStatisticsView mLeftView;
        MatchStatisticsView mRightView;
        TextView mStatisticsTv;
        ImageView mHomeTeamIcon, mGeustTeamIcon;
        TextView mHomeTeamName, mGeustTeamName;
        LinearLayout mLContent;
        LinearLayout mLHead;
    }
}
