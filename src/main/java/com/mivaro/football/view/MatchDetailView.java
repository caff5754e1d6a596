/*
 * Fills the header of a match page with both teams' names and logos and a title made of date and
 * match name. It also sets a centre line showing either the start time or the score, and a status
 * label that can act as a ticket button. setViewByData splits the team list into home and guest by
 * tag, then sets texts, backgrounds and click listeners. A tap on either team's side goes through
 * toTeamInfoActivity. The view can be bound again, so each bind resets the status label's
 * background and padding before choosing new ones.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.match.activity.TeamInfoActivity;
import com.mivaro.football.match.entity.QryChinaDataResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;

public class MatchDetailView extends LinearLayout {
    private ImageView      mHomeIcon;
    private TextView       mHomeName;
    private ImageView      mGuestIcon;
    private TextView       mGuestName;
    private TextView       mMatchTitle;
    private TextView       mMatchLocation;
    private TextView       mMatchTime;
    private TextView       mMatchScore;
    private Context        mContext;
    private LinearLayout   mLLeft;
    private LinearLayout   mLRight;


    public MatchDetailView(Context context) {
        super(context);
        init(context);
    }

    public MatchDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.match_detail_top_view, this, true);
        mHomeIcon = (ImageView) findViewById(R.id.match_home_team_icon);
        mHomeName = (TextView) findViewById(R.id.match_home_team_name);
        mGuestIcon = (ImageView) findViewById(R.id.match_guest_team_icon);
        mGuestName = (TextView) findViewById(R.id.match_guest_team_name);
        mMatchTitle = (TextView) findViewById(R.id.match_view_title);
        mMatchLocation = (TextView) findViewById(R.id.match_view_location);
        mMatchTime = (TextView) findViewById(R.id.match_view_time);
        mMatchScore = (TextView) findViewById(R.id.match_view_score);
        mLLeft = (LinearLayout) findViewById(R.id.match_view_left_layout);
        mLRight = (LinearLayout) findViewById(R.id.match_view_right_layout);
    }

    public void setViewByData(final QryMatchListResult.MatchListResult matchListResult, final String channelId, boolean isClick) {
        // A null result or an empty team list returns at once, leaving the views with their
        // earlier content and listeners.
        if (matchListResult == null || CommUtil.isEmpty(matchListResult.teamList)) {
            return;
        }
        Team mGuestTeam = null;
        Team mHomeTeam = null;
        // Tag "1" marks the guest, and any other tag makes the team the home team. If a side has
        // several teams the last one wins, and a side with none stays null, which the later null
        // checks guard.
        for (Team team : matchListResult.teamList) {
            if (team.tag.equals("1")) {
                mGuestTeam = team;
            } else {
                mHomeTeam = team;
            }
        }
        if (mHomeTeam != null) {
            mHomeName.setText(mHomeTeam.name);
        }
        if (mGuestTeam != null) {
            mGuestName.setText(mGuestTeam.name);
        }

        mMatchTitle.setText(DateUtil.getHomeMatchTime(matchListResult.matchDate) + "  " + matchListResult.name);
        // The location line is hidden on every bind.
        mMatchLocation.setVisibility(GONE);
        // Status "0" shows the start time. Otherwise the line reads "home  －  guest" only when
        // both teams and both goal strings exist; for example, goals "2" and "1" give "2  －  1".
        // In every other case the line is cleared.
        if ("0".equals(matchListResult.status)) {
            mMatchTime.setText(DateUtil.getShowTime(matchListResult.matchDate));
        } else if (mHomeTeam == null || mGuestTeam == null || TextUtils.isEmpty(mHomeTeam.goal) || TextUtils.isEmpty(mGuestTeam.goal)) {
            mMatchTime.setText("");
        } else {
            mMatchTime.setText(mHomeTeam.goal + "  －  " + mGuestTeam.goal);
        }
        // setBackground exists only from API 16 on; older devices keep the previous background
        // until a resource is set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMatchScore.setBackground(null);
        }
        // The reset comes first so that a label drawn as a ticket button on an earlier bind loses
        // its outline and padding.
        mMatchScore.setPadding(0, 0, 0, 0);
        // Status "0" with a ticket URL turns the label into an outlined button with 40 by 12 pixel
        // padding. Statuses other than "0", "1" and "2" leave whatever text an earlier bind set.
        if ("0".equals(matchListResult.status)) {
            if (!TextUtils.isEmpty(matchListResult.ticketUrl)) {
                mMatchScore.setBackgroundResource(R.drawable.round_solid_transparent_stroke_white);
                mMatchScore.setText(mContext.getResources().getString(R.string.__match_piao));
                mMatchScore.setPadding(40, 12, 40, 12);
            } else {
                mMatchScore.setText(mContext.getResources().getString(R.string.__match_no_start));
            }
        } else if ("1".equals(matchListResult.status)) {
            mMatchScore.setText(mContext.getResources().getString(R.string.__match_matching));
        } else if ("2".equals(matchListResult.status)) {
            mMatchScore.setText(mContext.getResources().getString(R.string.__match_end));
        }

        if (mHomeTeam != null) {
            // Glide shows the grey placeholder if a logo fails to load; a missing team leaves its
            // icon unchanged.
            Glide.with(mContext).load(mHomeTeam.logo).error(R.drawable.placeholder_grey).into(mHomeIcon);
        }
        if (mGuestTeam != null) {
            Glide.with(mContext).load(mGuestTeam.logo).error(R.drawable.placeholder_grey).into(mGuestIcon);
        }
        // Final copies let the anonymous listeners below capture the teams found in the loop.
        final Team finalMGuestTeam = mGuestTeam;
        final Team finalMHomeTeam = mHomeTeam;
        mLRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toTeamInfoActivity(finalMGuestTeam, channelId);
            }
        });
        mLLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toTeamInfoActivity(finalMHomeTeam, channelId);
            }
        });
        // The status and ticket URL are checked again at tap time on the captured result, so only
        // a label drawn as a ticket button opens the web page.
        mMatchScore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(matchListResult.status) && !TextUtils.isEmpty(matchListResult.ticketUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    // The ticket page address is passed to UnifyWebViewActivity under the
                    // "loadUrl" key.
                    intent.putExtra("loadUrl", matchListResult.ticketUrl);
                    mContext.startActivity(intent);
                }
            }
        });

    }


    /**
     * Only channel "1" with a known team opens TeamInfoActivity, so on other channels team taps do
     * nothing. The team's id, name and logo are copied into a new ChinaDataResult. That object is
     * passed as an extra keyed by its class's simple name.
     */
    public void toTeamInfoActivity(Team team, String channelId) {
        if ("1".equals(channelId) && team != null) {
            Intent intent = new Intent(mContext, TeamInfoActivity.class);
            QryChinaDataResult.ChinaDataResult chinaDataResult = new QryChinaDataResult.ChinaDataResult();
            chinaDataResult.teamId = team.id;
            chinaDataResult.teamName = team.name;
            chinaDataResult.img = team.logo;
            intent.putExtra(QryChinaDataResult.ChinaDataResult.class.getSimpleName(), chinaDataResult);
            mContext.startActivity(intent);
        }
    }


}
