/*
 * Binds match rows into a RecyclerView list and puts a date header above the first match of each
 * day. Each row's MatchView is filled from its match. Its mark button is passed on to the
 * adapter's listener together with the row position. The header text is the match time plus the
 * week day. Once a system date has been set with setSysDate, that text is replaced by a today,
 * tomorrow or yesterday label.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.match.entity.QryMatchListResult.MatchListResult;
import com.mivaro.football.utils.DateUtil;
import com.mivaro.football.view.MatchHomeView;
import com.mivaro.football.view.MatchView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MatchListAdapter extends BaseRvCommonAdapter<MatchListResult> {
    /**
     * Reference date compared with each match date; while it is null or empty, no relative day
     * label is applied.
     */
    private String sysDate;
    OnMarkBtnClickListener mListener;

    public interface OnMarkBtnClickListener {
        void onMarkBtnClickListener(View v, int position);
    }

    public void setSysDate(String date) {
        sysDate = date;
    }

    public void setOnMarkBtnClickListener(OnMarkBtnClickListener listener) {
        mListener = listener;
    }

    public MatchListAdapter(Context context, int layoutId, List<MatchListResult> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MatchListResult matchResult, final int position) {
        ((MatchView) holder.getView(R.id.match_list_item_view)).setViewByData(matchResult);
        ((MatchView) holder.getView(R.id.match_list_item_view)).setOnMarkBtnClickListener(new MatchHomeView.OnMarkBtnClickListener() {
            @Override
            public void onMarkBtnClickListener(View v, MatchListResult matchResult) {
                if (mListener != null) {
                    mListener.onMarkBtnClickListener(v, position);
                }
            }
        });

        if (position == 0) {
            holder.getView(R.id.match_list_item_tv).setVisibility(View.VISIBLE);
            holder.setText(R.id.match_list_item_tv, DateUtil.getMatchTime(matchResult.matchDate) + "   " + matchResult.weekDay);
        } else {
            // A header shows when this row's day key differs from the previous row's; e.g. rows on
            // days A, A, B show headers at positions 0 and 2 only.
            String currentTime = DateUtil.getMatchListTime(getDatas().get(position).matchDate);
            String lastTime = DateUtil.getMatchListTime(getDatas().get(position - 1).matchDate);
            if (currentTime.equals(lastTime)) {
                holder.getView(R.id.match_list_item_tv).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.match_list_item_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.match_list_item_tv, DateUtil.getMatchTime(matchResult.matchDate) + "   " + matchResult.weekDay);
            }
        }
        if (!TextUtils.isEmpty(sysDate)) {
            // Results 1, 0 and -1 overwrite the header text with tomorrow, today and yesterday;
            // visibility is left as set above, so a hidden header stays hidden.
            int dayInt = DateUtil.daysBetween(matchResult.matchDate, sysDate);
            if (dayInt == 1) {
                holder.setText(R.id.match_list_item_tv, DateUtil.getMatchTime(matchResult.matchDate) + "   明天");
            }
            if (dayInt == 0) {
                holder.setText(R.id.match_list_item_tv, DateUtil.getMatchTime(matchResult.matchDate) + "   今天");
            }
            if (dayInt == -1) {
                holder.setText(R.id.match_list_item_tv, DateUtil.getMatchTime(matchResult.matchDate) + "   昨天");
            }
        }
    }

}
