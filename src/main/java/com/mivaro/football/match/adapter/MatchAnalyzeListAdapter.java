/*
 * Feeds an expandable list of match-analysis sections: each group is a titled section, and its
 * children are rows of head-to-head history, league standings or recent form. The constructor
 * picks the home and guest teams from the match. setQryResultData then stores the three analysis
 * records and the group titles, computes a per-unit pixel width and refreshes the list. Each
 * group's section kind comes from matching its title against two string resources, and both
 * getChildrenCount and getChildView branch on that kind. setQryResultData must run before the list
 * shows anything, because the group list starts empty.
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
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.match.entity.QryMatchAnalysisResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;
import com.mivaro.framework.utils.AppPackageInfo;

import java.util.ArrayList;
import java.util.List;

public class MatchAnalyzeListAdapter extends BaseExpandableListAdapter {
    /**
     * Child view types; the values 0 to 2 must stay below getChildTypeCount so the list recycles
     * rows only into views of the same layout.
     */
    private static final int PAST_RECORD = 0;
    private static final int LEAGUE_TABLE = 1;
    private static final int RECENT_RECORD = 2;
    /**
     * Group titles, replaced wholesale by setQryResultData; empty until then, so getGroupCount
     * starts at 0.
     */
    private List<String> mGroups = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Analysis records from the last accepted query result; any of them may be null, and each
     * branch of getChildView checks its record before binding.
     */
    private QryMatchAnalysisResult.RecentRecord mRecentRecord;
    private QryMatchAnalysisResult.TrackRecord mTrackRecord;
    private QryMatchAnalysisResult.ScoreRecord mScoreRecord;
    /**
     * Pixel width of one head-to-head result, set by getUnitWidth; it keeps its previous value (0
     * initially) when the result totals are zero.
     */
    private int mUnitWidth;
    /**
     * Set by the constructor; either team stays null when the match has no team in that role, and
     * the views then show an empty name or skip the logo.
     */
    private Team mHomeTeam, mGuestTeam;

    public MatchAnalyzeListAdapter(Context context, QryMatchListResult.MatchListResult result) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null result or an empty team list leaves both teams null. A team with tag "0" becomes
        // home and any other tag makes it guest; when several teams share a role, the last one in
        // the list wins.
        if (result != null && !CommUtil.isEmpty(result.teamList)) {
            for (Team team : result.teamList) {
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
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The row count depends on the section kind derived from the group title, not on the group
        // index.
        int type = getChildType(groupPosition);
        int count = 0;
        switch (type) {
            case PAST_RECORD:
                if (mTrackRecord != null && !CommUtil.isEmpty(mTrackRecord.matchList))
                    count = mTrackRecord.matchList.size();
                break;

            case LEAGUE_TABLE:
                if (mScoreRecord != null) {
                    // Home rows (key1) come first and guest rows (key2) after them, so the count
                    // is their sum, with a null list counting as 0 through sizeOf. Example: 6 home
                    // and 4 guest rows give 10 children.
                    if (!CommUtil.isEmpty(mScoreRecord.key1) ||
                            !CommUtil.isEmpty(mScoreRecord.key2))
                        count = sizeOf(mScoreRecord.key1) + sizeOf(mScoreRecord.key2);
                }
                break;

            case RECENT_RECORD:
                if (mRecentRecord != null) {
                    // Same home-then-guest sum as the league table, so getChildView can split
                    // positions at the size of key1.
                    if (!CommUtil.isEmpty(mRecentRecord.key1) ||
                            !CommUtil.isEmpty(mRecentRecord.key2))
                        count = sizeOf(mRecentRecord.key1) + sizeOf(mRecentRecord.key2);
                }
                break;
        }
        return count;
    }

    public void setQryResultData(QryMatchAnalysisResult result, List<String> groups) {
        // A null result or null data is ignored, and the previous records and groups stay. The
        // groups list is kept by reference. The unit width is recomputed before
        // notifyDataSetChanged so that rebound head-to-head rows use the new width.
        if (result != null && result.data != null) {
            mRecentRecord = result.data.recentRecord;
            mTrackRecord = result.data.trackRecord;
            mScoreRecord = result.data.scoreboard;
            mGroups = groups;
            getUnitWidth();
            notifyDataSetChanged();
        }
    }

    /**
     * Splits the screen width, less 20 dp, evenly among all head-to-head results so
     * setLayoutParams can size the win/draw/loss bar segments in proportion. Example: a 1080 px
     * screen at density 3 leaves 1020 px; with 5 home, 2 draw and 3 guest results the total is 10,
     * so each unit is 102 px. Integer division drops the remainder.
     */
    private void getUnitWidth() {
        if (mTrackRecord != null) {
            AppPackageInfo info = App.getInstance().getAppPackageInfo();
            int width = (int) (info.getWidth() - 20 * info.getDensity());
            int total = mTrackRecord.customTeamTimes + mTrackRecord.flatTimes +
                    mTrackRecord.homeTeamTimes;
            // Guards the division; with no results the old unit width remains.
            if (total != 0)
                mUnitWidth = width / total;
        }
    }

    /**
     * Null-safe size, used to split child positions between the home and guest blocks.
     */
    private static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i2) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        // Inflates once and caches the title view in the tag; a recycled view reuses its holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.match_result_group_item_view, null);
            holder = new GroupViewHolder();
            holder.mGroupTv = (TextView) view.findViewById(R.id.match_result_group_item_tv);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        holder.mGroupTv.setText(mGroups.get(groupPosition));
        return view;
    }

    /**
     * Sizes one bar segment to count units of mUnitWidth. Example: 3 draws at 102 px per unit give
     * 306 px. A zero width, from a zero count or an unset unit, hides the segment with GONE
     * instead of laying out an empty one, and the height always wraps content. The view must
     * already have layout params.
     */
    private void setLayoutParams(View view, int count) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mUnitWidth * count;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (params.width != 0) {
            view.setVisibility(View.VISIBLE);
            view.setLayoutParams(params);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        View v = view;
        // The type is the same for every child of a group, and the list passes a convertView only
        // from a row of the same type, so the holder casts below match the inflated layout.
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case PAST_RECORD:
                ChildViewHolder1 holder1;
                // The holder caches every lookup in the head-to-head layout, which holds both the
                // section head and a match row.
                if (v == null) {
                    v = mInflater.inflate(R.layout.analyze_past_record, null);
                    holder1 = new ChildViewHolder1();
                    holder1.mLHead = (LinearLayout) v.findViewById(R.id.analyze_past_record_head_layout);
                    holder1.mHomeTeamNameTv = (TextView) v.findViewById(R.id.analyze_past_record_home_team_tv);
                    holder1.mGuestTeamNameTv = (TextView) v.findViewById(R.id.analyze_past_record_guest_team_tv);
                    holder1.mVictoryTv = (TextView) v.findViewById(R.id.analyze_past_victory_tv);
                    holder1.mFlatTv = (TextView) v.findViewById(R.id.analyze_past_flat_tv);
                    holder1.mNegativeTv = (TextView) v.findViewById(R.id.analyze_past_negative_tv);
                    holder1.mLChildHead = (LinearLayout) v.findViewById(R.id.analyze_recent_record_head_layout);
                    holder1.mTimeTv = (TextView) v.findViewById(R.id.recent_record_time_tv);
                    holder1.mNameTv = (TextView) v.findViewById(R.id.recent_record_name_tv);
                    holder1.mChildHomeTeamNameTv = (TextView) v.findViewById(R.id.recent_record_home_team_name_tv);
                    holder1.mChildGuestTeamNameTv = (TextView) v.findViewById(R.id.recent_record_guest_team_name_tv);
                    holder1.mScoreTv = (TextView) v.findViewById(R.id.recent_record_score_tv);
                    holder1.mLHomeTeam = (LinearLayout) v.findViewById(R.id.recent_record_home_team_layout);
                    holder1.mMatchNumTv = (TextView) v.findViewById(R.id.past_record_num_tv);
                    holder1.mFlag1Tv = (TextView) v.findViewById(R.id.recent_head_flag1);
                    holder1.mFlag2Tv = (TextView) v.findViewById(R.id.recent_head_flag2);
                    holder1.mFlag3Tv = (TextView) v.findViewById(R.id.recent_head_flag3);
                    holder1.mFlag4Tv = (TextView) v.findViewById(R.id.recent_head_flag4);
                    holder1.mFlag5Tv = (TextView) v.findViewById(R.id.recent_head_flag5);
                    v.setTag(holder1);
                } else {
                    holder1 = (ChildViewHolder1) v.getTag();
                }

                // Only the first row carries the summary head and the column titles; later rows
                // show just the match line.
                holder1.mLHead.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
                holder1.mLChildHead.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
                // The team banner row of the shared row layout is never shown in this section.
                holder1.mLHomeTeam.setVisibility(View.GONE);
                if (mTrackRecord != null) {
                    // Indexes matchList directly by child position; getChildrenCount reported its
                    // size, so positions stay in range while the data is unchanged.
                    QryMatchAnalysisResult.TrackMatchResult trackMatchResult = mTrackRecord.matchList.get(childPosition);
                    holder1.mTimeTv.setText(DateUtil.getAnalysisShowTime(trackMatchResult.matchDate));
                    holder1.mNameTv.setText(trackMatchResult.name);
                    holder1.mChildHomeTeamNameTv.setText(trackMatchResult.homeTeam);
                    holder1.mScoreTv.setText(trackMatchResult.homeTeamScore + " - " + trackMatchResult.customTeamScore);
                    holder1.mChildGuestTeamNameTv.setText(trackMatchResult.customTeam);

                    // Column widths in units (1, 3, 3, 2, 3) for date, competition, home team,
                    // score and guest team. The header cells below get the same values in the same
                    // order, so each title lines up over its column.
                    CommUtil.setLayoutParams(holder1.mTimeTv, 1);
                    CommUtil.setLayoutParams(holder1.mNameTv, 3);
                    CommUtil.setLayoutParams(holder1.mChildHomeTeamNameTv, 3);
                    CommUtil.setLayoutParams(holder1.mScoreTv, 2);
                    CommUtil.setLayoutParams(holder1.mChildGuestTeamNameTv, 3);

                    CommUtil.setLayoutParams(holder1.mFlag1Tv, 1);
                    CommUtil.setLayoutParams(holder1.mFlag2Tv, 3);
                    CommUtil.setLayoutParams(holder1.mFlag3Tv, 3);
                    CommUtil.setLayoutParams(holder1.mFlag4Tv, 2);
                    CommUtil.setLayoutParams(holder1.mFlag5Tv, 3);

                    // Score and home name are always black here, unlike recent-form rows, which
                    // color them by team.
                    holder1.mScoreTv.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                    holder1.mChildHomeTeamNameTv.setTextColor(mContext.getResources().getColor(R.color. common_text_black));

                    //历史交锋切换布局
                    setLayoutParams(holder1.mVictoryTv, mTrackRecord.homeTeamTimes);
                    setLayoutParams(holder1.mFlatTv, mTrackRecord.flatTimes);
                    setLayoutParams(holder1.mNegativeTv, mTrackRecord.customTeamTimes);

                    // Summary head: team names come from the match teams, not from the result
                    // rows, and a missing team shows an empty name.
                    holder1.mHomeTeamNameTv.setText(mHomeTeam != null ? mHomeTeam.name : "");
                    holder1.mGuestTeamNameTv.setText(mGuestTeam != null ? mGuestTeam.name : "");
                    // Labels are built with String.format from the match count and the three
                    // tallies; the guest tally uses the same suffix as the home tally.
                    holder1.mMatchNumTv.setText(String.format("最近%s场交锋", mTrackRecord.matchList.size()));
                    holder1.mVictoryTv.setText(String.format("%s胜", mTrackRecord.homeTeamTimes));
                    holder1.mFlatTv.setText(String.format("%s平", mTrackRecord.flatTimes));
                    holder1.mNegativeTv.setText(String.format("%s胜", mTrackRecord.customTeamTimes));
                }
                break;

            case LEAGUE_TABLE:
                ChildViewHolder2 holder2;
                if (v == null) {
                    v = mInflater.inflate(R.layout.analyze_league_table, null);
                    holder2 = new ChildViewHolder2();
                    holder2.mLHead = (LinearLayout) v.findViewById(R.id.analyze_table_head_layout);
                    holder2.mTotalTv = (TextView) v.findViewById(R.id.league_table_total_tv);
                    holder2.mNumTv = (TextView) v.findViewById(R.id.league_table_match_tv);
                    holder2.mWinTv = (TextView) v.findViewById(R.id.league_table_win_tv);
                    holder2.mFlatTv = (TextView) v.findViewById(R.id.league_table_flat_tv);
                    holder2.mLoseTv = (TextView) v.findViewById(R.id.league_table_lose_tv);
                    holder2.mScoreTv = (TextView) v.findViewById(R.id.league_table_have_tv);
                    holder2.mLoseScoreTv = (TextView) v.findViewById(R.id.league_table_loss_tv);
                    holder2.mTotalScoreTv = (TextView) v.findViewById(R.id.league_table_score_tv);
                    holder2.mRankTv = (TextView) v.findViewById(R.id.league_table_rank_tv);
                    holder2.mIconImg = (ImageView) v.findViewById(R.id.league_table_home_team_icon);
                    holder2.mTeamNameTv = (TextView) v.findViewById(R.id.league_table_team_name_tv);
                    holder2.mRateTv = (TextView) v.findViewById(R.id.league_table_odds_tv);
                    holder2.mFlagTv = (TextView) v.findViewById(R.id.table_flag1);
                    holder2.mFlag1Tv = (TextView) v.findViewById(R.id.table_flag2);
                    holder2.mFlag2Tv = (TextView) v.findViewById(R.id.table_flag3);
                    holder2.mFlag3Tv = (TextView) v.findViewById(R.id.table_flag4);
                    holder2.mFlag4Tv = (TextView) v.findViewById(R.id.table_flag5);
                    holder2.mFlag5Tv = (TextView) v.findViewById(R.id.table_flag6);
                    holder2.mFlag6Tv = (TextView) v.findViewById(R.id.table_flag7);
                    holder2.mFlag7Tv = (TextView) v.findViewById(R.id.table_flag8);
                    holder2.mFlag8Tv = (TextView) v.findViewById(R.id.table_flag9);
                    holder2.mFlag9Tv = (TextView) v.findViewById(R.id.table_flag10);
                    v.setTag(holder2);
                } else {
                    holder2 = (ChildViewHolder2) v.getTag();
                }

                // Every league column takes one unit, header cells included, so the ten data cells
                // and the ten header cells share one width.
                CommUtil.setLayoutParams(holder2.mTotalTv, 1);
                CommUtil.setLayoutParams(holder2.mNumTv, 1);
                CommUtil.setLayoutParams(holder2.mWinTv, 1);
                CommUtil.setLayoutParams(holder2.mFlatTv, 1);
                CommUtil.setLayoutParams(holder2.mLoseTv, 1);
                CommUtil.setLayoutParams(holder2.mScoreTv, 1);
                CommUtil.setLayoutParams(holder2.mLoseScoreTv, 1);
                CommUtil.setLayoutParams(holder2.mTotalScoreTv, 1);
                CommUtil.setLayoutParams(holder2.mRankTv, 1);
                CommUtil.setLayoutParams(holder2.mRateTv, 1);

                CommUtil.setLayoutParams(holder2.mFlagTv, 1);
                CommUtil.setLayoutParams(holder2.mFlag1Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag2Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag3Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag4Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag5Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag6Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag7Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag8Tv, 1);
                CommUtil.setLayoutParams(holder2.mFlag9Tv, 1);

                // Children 0 to sub1-1 are home rows from key1, and sub1 to sub1+sub2-1 are guest
                // rows from key2 at offset childPosition-sub1; the head shows at the first row of
                // each block. Example: with 3 home and 2 guest rows, child 3 shows the head and
                // key2.get(0), and child 4 shows key2.get(1).
                if (mScoreRecord != null) {
                    int sub1 = sizeOf(mScoreRecord.key1), sub2 = sizeOf(mScoreRecord.key2);
                    holder2.mLHead.setVisibility((childPosition == 0 || childPosition == sub1) ? View.VISIBLE : View.GONE);
                    QryMatchAnalysisResult.ScoreValue value = null;
                    // When key1 is empty, sub1 is 0, every child falls to the guest branch, and
                    // the head shows only at row 0.
                    if (!CommUtil.isEmpty(mScoreRecord.key1) && childPosition <= sub1 - 1) {
                        value = mScoreRecord.key1.get(childPosition);
                        if (mHomeTeam != null) {
                            // Glide loads the team logo and shows the grey placeholder if loading
                            // fails.
                            Glide.with(mContext).load(mHomeTeam.logo).error(R.drawable.placeholder_grey).into(holder2.mIconImg);
                            holder2.mTeamNameTv.setText(mHomeTeam.name);
                        }
                    }

                    if (!CommUtil.isEmpty(mScoreRecord.key2) && childPosition > sub1 - 1 &&
                            childPosition <= sub1 + sub2 - 1) {
                        value = mScoreRecord.key2.get(childPosition - sub1);
                        if (mGuestTeam != null) {
                            Glide.with(mContext).load(mGuestTeam.logo).error(R.drawable.placeholder_grey).into(holder2.mIconImg);
                            holder2.mTeamNameTv.setText(mGuestTeam.name);
                        }
                    }

                    if (value != null) {
                        // Copies the match-data fields into their columns and appends a percent
                        // sign to the rate.
                        QryMatchAnalysisResult.ScoreMatchData data = value.matchData;
                        holder2.mNumTv.setText(data.play);
                        holder2.mWinTv.setText(data.win);
                        holder2.mFlatTv.setText(data.flat);
                        holder2.mLoseTv.setText(data.lose);
                        holder2.mScoreTv.setText(data.score);
                        holder2.mLoseScoreTv.setText(data.lostScore);
                        holder2.mTotalScoreTv.setText(data.scoreTotal);
                        holder2.mRankTv.setText(data.ranking);
                        holder2.mRateTv.setText(data.rate + "%");

                        // type picks the row label for total, home or away (0, 1, 2); any other
                        // value leaves the label as it was.
                        if (value.type == 0) {
                            holder2.mTotalTv.setText("总");
                        } else if (1 == value.type) {
                            holder2.mTotalTv.setText("主");
                        } else if (2 == value.type) {
                            holder2.mTotalTv.setText("客");
                        }
                    }
                }

                break;

            case RECENT_RECORD:
                ChildViewHolder3 holder3;
                if (v == null) {
                    v = mInflater.inflate(R.layout.analyze_recent_record, null);
                    holder3 = new ChildViewHolder3();
                    holder3.mLHead = (LinearLayout) v.findViewById(R.id.analyze_recent_record_head_layout);
                    holder3.mTimeTv = (TextView) v.findViewById(R.id.recent_record_time_tv);
                    holder3.mNameTv = (TextView) v.findViewById(R.id.recent_record_name_tv);
                    holder3.mHomeTeamNameTv = (TextView) v.findViewById(R.id.recent_record_home_team_name_tv);
                    holder3.mGuestTeamNameTv = (TextView) v.findViewById(R.id.recent_record_guest_team_name_tv);
                    holder3.mScoreTv = (TextView) v.findViewById(R.id.recent_record_score_tv);
                    holder3.mLHomeTeam = (LinearLayout) v.findViewById(R.id.recent_record_home_team_layout);
                    holder3.mIconImg = (ImageView) v.findViewById(R.id.recent_home_team_icon);
                    holder3.mTeamNameTv = (TextView) v.findViewById(R.id.recent_home_team_name);
                    holder3.mFlag1Tv = (TextView) v.findViewById(R.id.recent_head_flag1);
                    holder3.mFlag2Tv = (TextView) v.findViewById(R.id.recent_head_flag2);
                    holder3.mFlag3Tv = (TextView) v.findViewById(R.id.recent_head_flag3);
                    holder3.mFlag4Tv = (TextView) v.findViewById(R.id.recent_head_flag4);
                    holder3.mFlag5Tv = (TextView) v.findViewById(R.id.recent_head_flag5);
                    v.setTag(holder3);
                } else {
                    holder3 = (ChildViewHolder3) v.getTag();
                }

                // Recent-form columns use widths (1, 2, 3, 2, 3), and their header cells get the
                // same values; here the competition column is narrower than in head-to-head rows.
                CommUtil.setLayoutParams(holder3.mTimeTv, 1);
                CommUtil.setLayoutParams(holder3.mNameTv, 2);
                CommUtil.setLayoutParams(holder3.mHomeTeamNameTv, 3);
                CommUtil.setLayoutParams(holder3.mScoreTv, 2);
                CommUtil.setLayoutParams(holder3.mGuestTeamNameTv, 3);

                CommUtil.setLayoutParams(holder3.mFlag1Tv, 1);
                CommUtil.setLayoutParams(holder3.mFlag2Tv, 2);
                CommUtil.setLayoutParams(holder3.mFlag3Tv, 3);
                CommUtil.setLayoutParams(holder3.mFlag4Tv, 2);
                CommUtil.setLayoutParams(holder3.mFlag5Tv, 3);

                if (mRecentRecord != null) {
                    // Same split as the league table: key1 holds home rows and key2 holds guest
                    // rows offset by sub1, with a head at the start of each block.
                    int sub1 = sizeOf(mRecentRecord.key1), sub2 = sizeOf(mRecentRecord.key2);
                    holder3.mLHead.setVisibility((childPosition == 0 || childPosition == sub1) ? View.VISIBLE : View.GONE);
                    QryMatchAnalysisResult.TrackMatchResult trackMatchResult = null;

                    // Home rows highlight the score and home name in yellow and reset the guest
                    // name to black.
                    if (!CommUtil.isEmpty(mRecentRecord.key1) && childPosition <= sub1 - 1) {
                        trackMatchResult = mRecentRecord.key1.get(childPosition);
                        if (mHomeTeam != null) {
                            Glide.with(mContext).load(mHomeTeam.logo).error(R.drawable.placeholder_grey).into(holder3.mIconImg);
                            holder3.mTeamNameTv.setText(mHomeTeam.name);
                        }

                        //最近战绩切换主队或客队数据
                        holder3.mScoreTv.setTextColor(mContext.getResources().getColor(R.color. yellow_color2));
                        holder3.mHomeTeamNameTv.setTextColor(mContext.getResources().getColor(R.color. yellow_color2));
                        holder3.mGuestTeamNameTv.setTextColor(mContext.getResources().getColor(R.color. common_text_black));
                    }

                    // Guest rows highlight the score and guest name in blue and reset the home
                    // name to black. Each branch sets all three colors, so a row reused across the
                    // two blocks does not keep the other block's colors.
                    if (!CommUtil.isEmpty(mRecentRecord.key2) && childPosition > sub1 - 1 &&
                            childPosition <= sub1 + sub2 - 1) {
                        trackMatchResult = mRecentRecord.key2.get(childPosition - sub1);
                        if (mGuestTeam != null) {
                            Glide.with(mContext).load(mGuestTeam.logo).error(R.drawable.placeholder_grey).into(holder3.mIconImg);
                            holder3.mTeamNameTv.setText(mGuestTeam.name);
                        }

                        holder3.mGuestTeamNameTv.setTextColor(mContext.getResources().getColor(R.color. common_blue));
                        holder3.mScoreTv.setTextColor(mContext.getResources().getColor(R.color. common_blue));
                        holder3.mHomeTeamNameTv.setTextColor(mContext.getResources().getColor(R.color. common_text_black));
                    }

                    // Text fields are set only when a row was found for this position.
                    if (trackMatchResult != null) {
                        holder3.mTimeTv.setText(DateUtil.getAnalysisShowTime(trackMatchResult.matchDate));
                        holder3.mNameTv.setText(trackMatchResult.name);
                        holder3.mHomeTeamNameTv.setText(trackMatchResult.homeTeam);
                        holder3.mScoreTv.setText(trackMatchResult.homeTeamScore + " - " + trackMatchResult.customTeamScore);
                        holder3.mGuestTeamNameTv.setText(trackMatchResult.customTeam);

                    }
                }
                break;
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChildType(groupPosition);
    }

    /**
     * Compares the title with two string resources: the first maps to head-to-head and the second
     * to the league table. Any other title maps to recent form, so a title changed without
     * updating the resources moves its group to recent form.
     */
    private int getChildType(int groupPosition) {
        String group = mGroups.get(groupPosition);
        return mContext.getResources().getString(R.string.__match_mark).equals(group) ? PAST_RECORD :
                mContext.getResources().getString(R.string.__match_score).equals(group) ? LEAGUE_TABLE :
                        RECENT_RECORD;
    }

    /**
     * Cached views for a recent-form row: match-line cells, their header cells, the section head,
     * and the team banner with logo and name.
     */
    class ChildViewHolder3 {
        TextView mTimeTv;
        TextView mNameTv;
        TextView mHomeTeamNameTv;
        TextView mScoreTv;
        TextView mFlag1Tv;
        TextView mFlag2Tv;
        TextView mFlag3Tv;
        TextView mFlag4Tv;
        TextView mFlag5Tv;
        TextView mGuestTeamNameTv;
        TextView mTeamNameTv;
        LinearLayout mLHead;
        LinearLayout mLHomeTeam;
        ImageView mIconImg;

    }

    /**
     * Cached views for a league-table row: ten stat cells, ten header cells, the section head, and
     * the team logo and name.
     */
    class ChildViewHolder2 {
        TextView mTotalTv;
        TextView mNumTv;
        TextView mWinTv;
        TextView mFlatTv;
        TextView mLoseTv;
        TextView mScoreTv;
        TextView mLoseScoreTv;
        TextView mTotalScoreTv;
        TextView mRankTv;
        TextView mRateTv;
        TextView mTeamNameTv;
        TextView mFlagTv;
        TextView mFlag1Tv;
        TextView mFlag2Tv;
        TextView mFlag3Tv;
        TextView mFlag4Tv;
        TextView mFlag5Tv;
        TextView mFlag6Tv;
        TextView mFlag7Tv;
        TextView mFlag8Tv;
        TextView mFlag9Tv;

        LinearLayout mLHead;
        ImageView mIconImg;
    }

    /**
     * Cached views for a head-to-head row: the summary bar and team names, match-line cells, their
     * header cells, the two head layouts and the hidden team banner.
     */
    class ChildViewHolder1 {
        TextView mHomeTeamNameTv;
        TextView mGuestTeamNameTv;
        TextView mMatchNumTv;
        TextView mVictoryTv;
        TextView mFlatTv;
        TextView mNegativeTv;
        TextView mTimeTv;
        TextView mNameTv;
        TextView mChildHomeTeamNameTv;
        TextView mScoreTv;
        TextView mChildGuestTeamNameTv;
        LinearLayout mLHead;
        LinearLayout mLChildHead;
        LinearLayout mLHomeTeam;
        TextView mFlag1Tv;
        TextView mFlag2Tv;
        TextView mFlag3Tv;
        TextView mFlag4Tv;
        TextView mFlag5Tv;

    }

    /**
     * Holds the title view of a group row.
     */
    public static class GroupViewHolder {
        TextView mGroupTv;
    }
}
