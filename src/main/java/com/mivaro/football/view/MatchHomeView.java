/*
 * Renders one match card in the home list. It shows home and guest names and logos, a line with
 * date and match name, a centre text with either the start time or the goals, a ticket icon and a
 * status tag. setViewByData splits the teams by tag and fills every view. When isClick is set, the
 * whole card opens MatchDetailActivity with the match and the channel id. Both teams' fields are
 * read without null checks, so the team list must hold one team tagged "1" and at least one other.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.match.activity.MatchDetailActivity;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.DateUtil;

/**
 * 主页比赛列表
 */
public class MatchHomeView extends LinearLayout {
    private ImageView  mLeftIcon;
    private TextView   mMatchStatusTv;
    private TextView   mHomeScoreTv;
    private TextView   mGuestScoreTv;
    private ImageView  mPiaoImg;
    private Context    mContext;
    private ImageView  mRightIcon;


    public MatchHomeView(Context context) {
        super(context);
        init(context);
    }

    public MatchHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_match_view, this, true);
        mContext = context;
        mLeftIcon = (ImageView) findViewById(R.id.home_team_icon);
        mRightIcon = (ImageView) findViewById(R.id.guest_team_icon);
        mPiaoImg = (ImageView) findViewById(R.id.home_piao_img);
        mMatchStatusTv = (TextView) findViewById(R.id.home_match_status_tv);
        mHomeScoreTv = (TextView) findViewById(R.id.match_time_name);
        mGuestScoreTv = (TextView) findViewById(R.id.home_guest_score_tv);
    }


    public void setViewByData(final QryMatchListResult.MatchListResult matchResult, final String channelId, boolean isClick) {
        Team mGuest = null;
        Team mHome = null;
        // Tag "1" is the guest and any other tag is the home team; if a side has several teams,
        // the last one wins.
        for (Team team : matchResult.teamList) {
            if (team.tag.equals("1")) {
                mGuest = team;
            } else {
                mHome = team;
            }
        }
        TextView leftTextView = (TextView) findViewById(R.id.home_team_name);
        leftTextView.setText(mHome.name);
        TextView rightTextView = (TextView) findViewById(R.id.guest_team_name);
        rightTextView.setText(mGuest.name);

        Glide.with(mContext).load(mHome.logo).error(R.drawable.placeholder_grey).into(mLeftIcon);
        Glide.with(mContext).load(mGuest.logo).error(R.drawable.placeholder_grey).into(mRightIcon);

        ((TextView) findViewById(R.id.match_season_name)).setText(DateUtil.getHomeMatchTime(matchResult.matchDate) + "  " + matchResult.name);
        // Both score views are made visible before the branch because status "0" hides the guest
        // score. Status "0" puts the start time in the home score view, and any other status shows
        // each team's goal string.
        mHomeScoreTv.setVisibility(VISIBLE);
        mGuestScoreTv.setVisibility(VISIBLE);
        if ("0".equals(matchResult.status)) {
            mGuestScoreTv.setVisibility(GONE);
            mHomeScoreTv.setText(DateUtil.getShowTime(matchResult.matchDate));
        } else {
            mHomeScoreTv.setText(mHome.goal);
            mGuestScoreTv.setText(mGuest.goal);
        }
        // The ticket icon is shown only for status "0" with a non-empty ticket URL.
        mPiaoImg.setVisibility(GONE);
        if ("0".equals(matchResult.status) && !TextUtils.isEmpty(matchResult.ticketUrl)) {
            mPiaoImg.setVisibility(VISIBLE);
        }
        // Status "0" hides the tag. Status "2" gets the end text in the info-time colour on the
        // match_status_tag background. Every other status gets the matching text in white on a red
        // rounded background.
        mMatchStatusTv.setVisibility("0".equals(matchResult.status) ? GONE : VISIBLE);
        mMatchStatusTv.setText("2".equals(matchResult.status) ? mContext.getString(R.string.__match_end)
                : mContext.getString(R.string.__match_matching));
        if ("2".equals(matchResult.status)) {
            mMatchStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_info_time));
            mMatchStatusTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.match_status_tag));
        } else {
            mMatchStatusTv.setTextColor(mContext.getResources().getColor(R.color.white));
            mMatchStatusTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.round_solid_red));
        }
        // When isClick is false no listener is set here, and any listener from an earlier bind of
        // this view stays attached.
        if (isClick) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MatchDetailActivity.class);
                    // The match is stored under MatchListResult's simple class name, and the
                    // channel id, a String, under Channel's simple class name.
                    intent.putExtra(QryMatchListResult.MatchListResult.class.getSimpleName(), matchResult);
                    intent.putExtra(Channel.class.getSimpleName(),channelId);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Callback for a mark button press, passing the pressed view and the match it belongs to.
     */
    public interface OnMarkBtnClickListener {
        void onMarkBtnClickListener(View v, QryMatchListResult.MatchListResult matchResult);
    }
}
