/*
 * Binds each collected match into a list row, showing the match name, a status tag, the two teams
 * with logos and score, the collection time and a ticket icon. The inherited isEdit flag decides
 * what a tap does. In edit mode the row shows a checkbox, and a tap flips the entity's isChecked
 * flag and calls the owner's EditMatchListener. Otherwise a tap copies the collected target into a
 * MatchListResult and opens MatchDetailActivity. Binding outside edit mode clears isChecked, so a
 * selection does not survive leaving edit mode once rows are rebound.
 */
package com.mivaro.football.logic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.mine.entity.request.CollectMatchResult;
import com.mivaro.football.match.activity.MatchDetailActivity;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.utils.DateUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CollectionMatchAdapter extends BaseRvCommonAdapter<CollectMatchResult.CollectMatchEntity> {

    /**
     * Used for launching the detail screen, reading color resources and as the Glide context.
     */
    private Context mContext;
    /**
     * Supplied by the hosting screen and called after every checkbox toggle, so the owner can act
     * on the changed selection.
     */
    private EditMatchListener onClickListener;

    public CollectionMatchAdapter(Context context, @LayoutRes int layoutId, List<CollectMatchResult.CollectMatchEntity> datas, EditMatchListener onClickListener) {
        super(context, layoutId, datas);
        mContext = context;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final CollectMatchResult.CollectMatchEntity matchEntity, int position) {
        if (isEdit) {
            holder.setVisible(R.id.check_box, true);
        } else {
            holder.setVisible(R.id.check_box, false);
            // Resetting here rather than when edit mode ends means each row loses its selection
            // the next time it is bound outside edit mode.
            matchEntity.isChecked = false;
        }
        // The image is set even when the checkbox is hidden, so a recycled holder never keeps a
        // previous row's check state.
        holder.setImageResource(R.id.check_box, matchEntity.isChecked ? R.drawable.xuanzhong_button : R.drawable.faxian_wx);

        holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    matchEntity.isChecked = !matchEntity.isChecked;
                    // No row refresh happens here; the new isChecked value is drawn only when the
                    // row is bound again.
                    onClickListener.notifyData();
                } else if (matchEntity.target != null) {
                    QryMatchListResult.MatchListResult mResult = new QryMatchListResult.MatchListResult();
                    mResult.matchDate = matchEntity.target.matchDate;
                    mResult.field = matchEntity.target.field;
                    // collectId carries the collection record's id, not the match id, which goes
                    // into id below; collectStatus is fixed to "1" because every row here is
                    // already collected.
                    mResult.collectId = matchEntity.id;
                    mResult.collectStatus = "1";
                    mResult.id = matchEntity.target.matchId;
                    mResult.status = matchEntity.target.status;
                    mResult.name = matchEntity.target.name;
                    mResult.ticketUrl = matchEntity.target.ticket;
                    mResult.teamList = matchEntity.target.teamList;
                    Intent intent = new Intent();
                    intent.setClass(mContext, MatchDetailActivity.class);
                    // The extra key is the simple class name of MatchListResult, so the receiving
                    // activity must read it with that same key.
                    intent.putExtra(QryMatchListResult.MatchListResult.class.getSimpleName(),mResult);
                    // The detail screen opens only when at least one team is present; otherwise
                    // the tap silently does nothing.
                    if(mResult.teamList != null && mResult.teamList.size() > 0){
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        holder.setText(R.id.collect_time, "收藏于"+matchEntity.createDate);
        if (matchEntity.target != null) {
            holder.setText(R.id.match_season_name, matchEntity.target.name);
            // Hidden first on every bind because holders are recycled; it is shown again only when
            // a ticket link exists and the status is "0".
            holder.getView(R.id.piao_icon).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(matchEntity.target.ticket) && "0".equals(matchEntity.target.status)) {
                holder.getView(R.id.piao_icon).setVisibility(View.VISIBLE);
            }
            // Status "1" gets a red tag and status "2" a tag in the info-time color; any other
            // status hides the tag.
            if ("1".equals(matchEntity.target.status)) {
                holder.setText(R.id.match_status, "进行中");
                holder.setVisible(R.id.match_status, true);
                holder.setTextColor(R.id.match_status, mContext.getResources().getColor(R.color.color_red_tag));
                holder.setBackgroundRes(R.id.match_status, R.drawable.bg_red_info_tag);
            } else if ("2".equals(matchEntity.target.status)) {
                holder.setText(R.id.match_status, "已结束");
                holder.setVisible(R.id.match_status, true);
                holder.setTextColor(R.id.match_status, mContext.getResources().getColor(R.color.color_info_time));
                holder.setBackgroundRes(R.id.match_status, R.drawable.match_status_tag);
            } else {
                holder.setVisible(R.id.match_status, false);
            }
            // Two teams are required because both index 0 and index 1 are read; with fewer, the
            // names and score are cleared and a null load shows the grey placeholder, so a
            // recycled row keeps no old logos.
            if (matchEntity.target.teamList != null && matchEntity.target.teamList.size() > 1) {
                String tag = matchEntity.target.teamList.get(0).tag;
                // A tag of "0" on the first team puts it on the home side; any other tag swaps the
                // sides. For example, teams [A with tag "1", B] show B as home and A as guest,
                // with the score "B.goal - A.goal".
                if ("0".equals(tag)) {
                    Glide.with(mContext).load(matchEntity.target.teamList.get(0).logo).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.home_team_icon));
                    holder.setText(R.id.home_team_name, matchEntity.target.teamList.get(0).name);
                    Glide.with(mContext).load(matchEntity.target.teamList.get(1).logo).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.guest_team_icon));
                    holder.setText(R.id.guest_team_name, matchEntity.target.teamList.get(1).name);
                    // Status "0" shows "VS" in place of a score.
                    if ("0".equals(matchEntity.target.status)) {
                        holder.setText(R.id.match_goal, "VS");
                    } else {
                        holder.setText(R.id.match_goal, matchEntity.target.teamList.get(0).goal + " - " + matchEntity.target.teamList.get(1).goal);
                    }
                } else {
                    Glide.with(mContext).load(matchEntity.target.teamList.get(1).logo).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.home_team_icon));
                    holder.setText(R.id.home_team_name, matchEntity.target.teamList.get(1).name);
                    Glide.with(mContext).load(matchEntity.target.teamList.get(0).logo).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.guest_team_icon));
                    holder.setText(R.id.guest_team_name, matchEntity.target.teamList.get(0).name);
                    if ("0".equals(matchEntity.target.status)) {
                        holder.setText(R.id.match_goal, "VS");
                    } else {
                        holder.setText(R.id.match_goal, matchEntity.target.teamList.get(1).goal + " - " + matchEntity.target.teamList.get(0).goal);
                    }
                }
            } else {
                Glide.with(mContext).load((String) null).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.home_team_icon));
                holder.setText(R.id.home_team_name, "");
                Glide.with(mContext).load((String) null).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.guest_team_icon));
                holder.setText(R.id.guest_team_name, "");
                holder.setText(R.id.match_goal, "");
            }
            // Without a date the field is cleared so a recycled row keeps no old date; otherwise
            // DateUtil formats the raw string.
            if(matchEntity.target.matchDate != null && !TextUtils.isEmpty(matchEntity.target.matchDate)){
                holder.setText(R.id.match_date, DateUtil.getFormatTime(matchEntity.target.matchDate));
            } else {
                holder.setText(R.id.match_date, "");
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; notifyData is its only callback.
     */
    public interface EditMatchListener {
        void notifyData();
    }
}
