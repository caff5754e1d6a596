/*
 * Binds quiz entries to rows that hold two alternative layouts. Type "1" entries fill the guess
 * layout with title, status badge, participant count, start time and, when match data has two
 * teams, home and visiting names and logos; every other type fills the question layout with a
 * title and a cover image. The setFlag value switches the guess badge between the entry's general
 * status and the current user's own result. Null entries are skipped, so such a recycled row keeps
 * its previous contents.
 */
package com.mivaro.football.logic.discovery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.discovery.entity.FunnyGuessEntity;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FunnyGuessAdapter extends BaseRvCommonAdapter<FunnyGuessEntity> {

    /**
     * When true, guess badges show myStatus and the right count; when false, they show status. It
     * is false until setFlag is called and is read at bind time, so a change applies only to rows
     * bound afterwards.
     */
    private boolean isMine;

    public void setFlag(boolean mine) {
        isMine = mine;
    }

    public FunnyGuessAdapter(Context context, int layoutId, List<FunnyGuessEntity> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, FunnyGuessEntity funnyGuessEntity, int position) {
        if (funnyGuessEntity != null) {
            // Only the exact string "1" picks the guess layout; null or any other type shows the
            // question layout.
            if ("1".equals(funnyGuessEntity.type)) {
                holder.setVisible(R.id.guess_layout, true);
                holder.setVisible(R.id.question_layout, false);
                // prize "1" shows the prize icon and indents the title with leading spaces; any
                // other value hides the icon.
                if (funnyGuessEntity.prize != null && "1".equals(funnyGuessEntity.prize)) {
                    holder.setVisible(R.id.prize_icon, true);
                    holder.setText(R.id.fun_title, "      " + funnyGuessEntity.title);
                } else {
                    holder.setVisible(R.id.prize_icon, false);
                    holder.setText(R.id.fun_title, funnyGuessEntity.title);
                }

                if (!isMine) {
                    // Status "0" and "1" each get their own badge; every other value, including
                    // null, gets the ended style with grey text.
                    if ("0".equals(funnyGuessEntity.status)) {
                        holder.setText(R.id.guess_status, "未开始");
                        holder.setTextColor(R.id.guess_status, Color.parseColor("#ffffff"));
                        holder.setBackgroundRes(R.id.guess_status, R.drawable.bg_circle_type_tip2);
                    } else if ("1".equals(funnyGuessEntity.status)) {
                        holder.setText(R.id.guess_status, "进行中");
                        holder.setTextColor(R.id.guess_status, Color.parseColor("#ffffff"));
                        holder.setBackgroundRes(R.id.guess_status, R.drawable.bg_circle_type_tip);
                    } else {
                        holder.setText(R.id.guess_status, "已结束");
                        holder.setTextColor(R.id.guess_status, Color.parseColor("#a0a0a0"));
                        holder.setBackgroundRes(R.id.guess_status, R.drawable.bg_circle_type_tip1);
                    }
                } else {
                    // myStatus "1" shows the label followed by the right value, so right "3" ends
                    // the text with 3; any other myStatus shows the waiting label.
                    if ("1".equals(funnyGuessEntity.myStatus)) {
                        holder.setText(R.id.guess_status, "答对" + funnyGuessEntity.right);
                        holder.setTextColor(R.id.guess_status, Color.parseColor("#ffffff"));
                        holder.setBackgroundRes(R.id.guess_status, R.drawable.bg_circle_type_tip3);
                    } else {
                        holder.setText(R.id.guess_status, "等待结果");
                        holder.setTextColor(R.id.guess_status, Color.parseColor("#ffffff"));
                        holder.setBackgroundRes(R.id.guess_status, R.drawable.bg_circle_type_tip);
                    }
                }

                holder.setText(R.id.join_num, funnyGuessEntity.persoinNumber + "人参与");
                holder.setText(R.id.begin_time, funnyGuessEntity.beginDate);

                // With matchInfo null, the goal text and team layout are not touched and keep the
                // recycled row's values.
                if (funnyGuessEntity.matchInfo != null) {
                    holder.setText(R.id.game_goal, funnyGuessEntity.matchInfo.goal);
                    // Teams appear only for exactly two entries; a null list, or one or three
                    // entries, hides the team layout.
                    if (funnyGuessEntity.matchInfo.teamList != null && funnyGuessEntity.matchInfo.teamList.size() == 2) {
                        holder.setVisible(R.id.team_layout, true);
                        // The first entry's tag decides the order: tag "0" puts entry 0 on the
                        // home side and entry 1 on the visiting side, and any other tag swaps
                        // them.
                        String teamTag = funnyGuessEntity.matchInfo.teamList.get(0).tag;
                        // 主队
                        if ("0".equals(teamTag)) {
                            holder.setText(R.id.home_team_name, funnyGuessEntity.matchInfo.teamList.get(0).name);
                            Glide.with(mContext).load(funnyGuessEntity.matchInfo.teamList.get(0).logo).into((ImageView) holder.getView(R.id.home_team_icon));
                            holder.setText(R.id.visit_team_name, funnyGuessEntity.matchInfo.teamList.get(1).name);
                            Glide.with(mContext).load(funnyGuessEntity.matchInfo.teamList.get(1).logo).into((ImageView) holder.getView(R.id.visit_team_icon));
                        } else {
                            holder.setText(R.id.home_team_name, funnyGuessEntity.matchInfo.teamList.get(1).name);
                            Glide.with(mContext).load(funnyGuessEntity.matchInfo.teamList.get(1).logo).into((ImageView) holder.getView(R.id.home_team_icon));
                            holder.setText(R.id.visit_team_name, funnyGuessEntity.matchInfo.teamList.get(0).name);
                            Glide.with(mContext).load(funnyGuessEntity.matchInfo.teamList.get(0).logo).into((ImageView) holder.getView(R.id.visit_team_icon));
                        }
                    } else {
                        holder.setVisible(R.id.team_layout, false);
                    }

                }
            } else {
                holder.setVisible(R.id.guess_layout, false);
                holder.setVisible(R.id.question_layout, true);
                if (funnyGuessEntity.prize != null && "1".equals(funnyGuessEntity.prize)) {
                    holder.setVisible(R.id.prize_icon2, true);
                    holder.setText(R.id.question_title, "      " + funnyGuessEntity.title);
                } else {
                    holder.setVisible(R.id.prize_icon2, false);
                    holder.setText(R.id.question_title, funnyGuessEntity.title);
                }
                // A null cover becomes an empty string before getPicUrl2 is asked for a 470 by 352
                // image; no placeholder is set for this load.
                Glide.with(mContext).load(CommUtil.getPicUrl2(funnyGuessEntity.coverImg == null ? "" : funnyGuessEntity.coverImg, "470", "352")).into((ImageView) holder.getView(R.id.question_cover));
            }
        }
    }
}
