/*
 * Builds an expandable list for one player's profile: a base-info group first, then a transfer
 * group and an injury group that appear only when their lists are non-empty. loadData rebuilds the
 * mGroups titles and notifies the list. getChildType maps each group position back to one of three
 * row kinds, and getChildrenCount and getChildView both branch on that kind. Because a missing
 * optional group shifts the later ones up, the mapping in getChildType must stay in step with the
 * order in which loadData adds titles. Each transfer row shows one transfer, while each injury row
 * shows two entries side by side.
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
import com.mivaro.football.match.entity.QryTeamPlayerInfoResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfoListAdpater extends BaseExpandableListAdapter {

    /**
     * Group titles in display order; the list's size is the group count, and a skipped optional
     * group leaves no gap, so later positions shift down by one.
     */
    private List<String> mGroups = new ArrayList<>();

    /**
     * Row kinds serve both as child view types for recycling and as the switch keys that choose
     * child counts and layouts; they must stay within 0 to getChildTypeCount() - 1.
     */
    private static final int PLAYER_BASE_INFO = 0;
    private static final int PLAYER_TRANSFER = 1;
    private static final int PLAYER_INJURY = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Result being shown; when it is null, loadData adds no groups, so none of the child code that
     * dereferences it runs.
     */
    private QryTeamPlayerInfoResult.TeamPlayerInfoResult mInfoResult;

    public PlayerInfoListAdpater(Context context, QryTeamPlayerInfoResult.TeamPlayerInfoResult infoResult) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Going through loadData makes the first build identical to later refreshes.
        loadData(infoResult);
    }

    /**
     * 加載數據
     * @param infoResult
     */
    public void loadData(QryTeamPlayerInfoResult.TeamPlayerInfoResult infoResult) {
        // Clearing first keeps a refresh from appending duplicate titles. Titles are added in the
        // order base, transfer, injury, which is the order getChildType assumes.
        this.mInfoResult = infoResult;
        this.mGroups.clear();
        if(mInfoResult != null) {
            mGroups.add("基本资料");
            // Example: with no transfers and two injuries, the titles are base and injury, so
            // group 1 is the injury group.
            if(!CommUtil.isEmpty(mInfoResult.transferList)) {
                mGroups.add("转会");
            }
            if(!CommUtil.isEmpty(mInfoResult.woundsList)) {
                mGroups.add("伤病");
            }
        }
        // Tells the attached list to re-query counts and rebind its rows after the groups change.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts are chosen by the group's child type, using the same 0/1/2 constants as
        // getChildType. The base group always has exactly one row.
        int size = 1;
        // The type depends only on the group position, so child 0 stands in for the whole group.
        switch (getChildType(groupPosition, 0)) {
            case PLAYER_BASE_INFO:
                size = 1;
                break;
            case PLAYER_TRANSFER:
                // One row per transfer; this list is non-empty here because loadData adds the
                // transfer group only in that case.
                size = mInfoResult.transferList.size();
                break;
            case PLAYER_INJURY:
                // Two injuries share a row, rounding up: 5 entries give (5 + 1) / 2 = 3 rows, and
                // 4 entries give 2.
                size = (mInfoResult.woundsList.size() + 1) / 2;
                break;

            default:

                break;
        }
        return size;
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
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        // The group holder class is borrowed from MatchAnalyzeListAdapter; only its mGroupTv field
        // is used here.
        MatchAnalyzeListAdapter.GroupViewHolder holder;
        if(convertView == null) {
            // Inflating with a null parent means the inflater does not apply layout params from
            // the root of the XML layout.
            convertView = mInflater.inflate(R.layout.match_result_group_item_view, null);
            holder = new MatchAnalyzeListAdapter.GroupViewHolder();
            holder.mGroupTv = (TextView)convertView.findViewById(R.id.match_result_group_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (MatchAnalyzeListAdapter.GroupViewHolder) convertView.getTag();
        }

        holder.mGroupTv.setText(mGroups.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder1 viewHolder1;
        ChildViewHolder2 viewHolder2;
        ChildViewHolder3 viewHolder3;

        // The type picks the layout to inflate. Because getChildTypeCount reports three types, the
        // list only hands back a convertView of the same type, so the holder casts below match.
        int type = getChildType(groupPosition, childPosition);

        switch (type) {
            case PLAYER_BASE_INFO:
                if(convertView == null) {
                    convertView = mInflater.inflate(R.layout.player_base_info_item_view, null);
                    viewHolder1 = new ChildViewHolder1();
                    viewHolder1.mBaseNameInfoTv = (TextView) convertView.findViewById(R.id.player_info_base_name_tv);
                    viewHolder1.mBaseTeamInfoTv = (TextView) convertView.findViewById(R.id.player_info_team_info_tv);
                    viewHolder1.mBaseAgeInfoTv = (TextView) convertView.findViewById(R.id.player_info_age_info_tv);
                    viewHolder1.mBaseWeightInfoTv = (TextView) convertView.findViewById(R.id.player_info_weight_info_tv);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (ChildViewHolder1) convertView.getTag();
                }

                // Fields are concatenated as they are, so a null field shows up as the text
                // "null".
                viewHolder1.mBaseNameInfoTv.setText(mInfoResult.name + "(" + mInfoResult.nameEn + ")");
                viewHolder1.mBaseTeamInfoTv.setText(mInfoResult.teamName + "." + mInfoResult.position + "." + mInfoResult.no + "号");
                viewHolder1.mBaseAgeInfoTv.setText(mInfoResult.country + "." + mInfoResult.age + "岁." + DateUtil.getPlayBirthDay(mInfoResult.birthday));
                viewHolder1.mBaseWeightInfoTv.setText(mInfoResult.height + "cm." + mInfoResult.weight + "kg." + mInfoResult.heavyFoot);

                break;
            case PLAYER_TRANSFER:
                if(convertView == null) {
                    convertView = mInflater.inflate(R.layout.player_info_transfer_item_view, null);
                    viewHolder2 = new ChildViewHolder2();
                    viewHolder2.mTimeTv = (TextView) convertView.findViewById(R.id.player_info_time_tv);
                    viewHolder2.mFromTeamTv = (TextView) convertView.findViewById(R.id.player_info_from_team_tv);
                    viewHolder2.mToTeamTv = (TextView) convertView.findViewById(R.id.player_info_to_team_tv);
                    viewHolder2.mRemarkTv = (TextView) convertView.findViewById(R.id.player_info_remark_tv);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ChildViewHolder2) convertView.getTag();
                }

                //设置宽度
                CommUtil.setLayoutParams(viewHolder2.mTimeTv, 2);
                CommUtil.setLayoutParams(viewHolder2.mFromTeamTv, 3);
                CommUtil.setLayoutParams(viewHolder2.mToTeamTv, 3);
                CommUtil.setLayoutParams(viewHolder2.mRemarkTv, 3);

                // childPosition indexes transferList directly, since each row holds one transfer.
                QryTeamPlayerInfoResult.Transfer transfer = mInfoResult.transferList.get(childPosition);
                viewHolder2.mTimeTv.setText(transfer.transferDate);
                viewHolder2.mFromTeamTv.setText(transfer.from);
                viewHolder2.mToTeamTv.setText(transfer.to);
                viewHolder2.mRemarkTv.setText(transfer.remark);

                break;
            case PLAYER_INJURY:
                if(convertView == null) {
                    convertView = mInflater.inflate(R.layout.player_info_injury_item_view, null);
                    viewHolder3 = new ChildViewHolder3();
                    viewHolder3.mLeftTimeTv = (TextView) convertView.findViewById(R.id.player_info_wounds_left_time_tv);
                    viewHolder3.mLeftContentTv = (TextView) convertView.findViewById(R.id.player_info_wounds_left_content_tv);
                    viewHolder3.mRightTimeTv = (TextView) convertView.findViewById(R.id.player_info_wounds_right_time_tv);
                    viewHolder3.mRightContentTv = (TextView) convertView.findViewById(R.id.player_info_wounds_right_content_tv);
                    viewHolder3.mLLeft = (LinearLayout) convertView.findViewById(R.id.player_info_left_layout);
                    viewHolder3.mLRight = (LinearLayout) convertView.findViewById(R.id.player_info_right_layout);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ChildViewHolder3) convertView.getTag();
                }

                //设置宽度
                CommUtil.setLayoutParams(viewHolder3.mLLeft, 1);
                CommUtil.setLayoutParams(viewHolder3.mLRight, 1);

                // Every slot is cleared first so a recycled row keeps no text from its previous
                // binding when a slot has no entry.
                viewHolder3.mLeftTimeTv.setText("");
                viewHolder3.mLeftContentTv.setText("");
                viewHolder3.mRightTimeTv.setText("");
                viewHolder3.mRightContentTv.setText("");
                // The left slot holds entry 2 * childPosition and the right slot holds entry 2 *
                // childPosition + 1. With 5 entries, row 2 shows entry 4 on the left and leaves
                // the right blank because 5 > 4; a null entry also leaves its slot blank.
                if(childPosition * 2 <= (mInfoResult.woundsList.size() - 1)) {
                    QryTeamPlayerInfoResult.Wounds wounds = mInfoResult.woundsList.get(childPosition * 2);
                    if (wounds != null) {
                        viewHolder3.mLeftTimeTv.setText(wounds.woundsDate);
                        viewHolder3.mLeftContentTv.setText(wounds.content);
                    }
                }
                if(childPosition * 2 + 1 <= (mInfoResult.woundsList.size() - 1)) {
                    QryTeamPlayerInfoResult.Wounds wounds = mInfoResult.woundsList.get(childPosition * 2 + 1);
                    if (wounds != null) {
                        viewHolder3.mRightTimeTv.setText(wounds.woundsDate);
                        viewHolder3.mRightContentTv.setText(wounds.content);
                    }
                }

                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself selectable, whatever its type.
        return true;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of row-kind constants, because the list uses it to size its
        // recycling pools per type.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The group position is used as the child type, except that the injury group sits at
        // position 1 when there are no transfers, and any position beyond 2 falls back to
        // base info.
        int type = PLAYER_BASE_INFO;
        // This reads transferList, so it relies on a non-null result. That holds because groups
        // exist only after loadData has seen a non-null result.
        switch (groupPosition == PLAYER_TRANSFER && CommUtil.isEmpty(mInfoResult.transferList) ? PLAYER_INJURY : groupPosition){
            case PLAYER_BASE_INFO:
                type = PLAYER_BASE_INFO;
                break;
            case PLAYER_TRANSFER:
                type = PLAYER_TRANSFER;
                break;
            case PLAYER_INJURY:
                type = PLAYER_INJURY;
                break;
            default:
                type = PLAYER_BASE_INFO;
                break;
        }
        return type;
    }

    /**
     * Holders cache each row layout's views in the view's tag so rebinding skips findViewById;
     * there is one class per child type.
     */
    class ChildViewHolder1 {
        TextView mBaseNameInfoTv;
        TextView mBaseTeamInfoTv;
        TextView mBaseAgeInfoTv;
        TextView mBaseWeightInfoTv;
    }

    class ChildViewHolder2 {
        TextView mTimeTv;
        TextView mFromTeamTv;
        TextView mToTeamTv;
        TextView mRemarkTv;
    }

    class ChildViewHolder3 {
        TextView mLeftTimeTv;
        TextView mLeftContentTv;
        TextView mRightTimeTv;
        TextView mRightContentTv;
        /**
         * The left and right halves of an injury row get the same value from
         * CommUtil.setLayoutParams on every bind.
         */
        LinearLayout mLLeft;
        LinearLayout mLRight;
    }
}
