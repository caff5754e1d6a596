/*
 * Fills a match card with two teams, their logos, a score or kick-off time, a status tag and a
 * ticket image, all taken from a QryMatchListResult.MatchListResult. Each setViewByData overload
 * first splits teamList into home and guest, then calls setData for the parts they share: names,
 * logos, the favourite icon and the ticket image. After that each overload sets the season line
 * and status widgets in its own way. Clicks on the favourite icon go to the listener set by
 * setOnMarkBtnClickListener. The second overload can also make the whole card open the match
 * detail screen.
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
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.match.activity.MatchDetailActivity;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.DateUtil;

/**
 * 赛事View
 *
 */
public class MatchView extends LinearLayout {

    private Context mContext;
    private ImageView mHomeImg, mGuestImg;
    private TextView mMatchTime, mMatchStatusTv, mMatchStauts2Tv;
    /**
     * Gets favourite-button clicks. It is set through setOnMarkBtnClickListener, and while it is
     * null those clicks do nothing.
     */
    private MatchHomeView.OnMarkBtnClickListener mListener;
    private ImageView mBtnMark;
    /**
     * Ticket image. setData shows it only for matches with status "0" that have a non-empty
     * ticketUrl.
     */
    private ImageView mPiaoImg;

    public MatchView(Context context) {
        super(context);
        init(context);
    }

    public MatchView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public MatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this. The layout is inflated with attach set to true, so findViewById
     * on this view finds the child widgets.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_view, this, true);
        mGuestImg = (ImageView) findViewById(R.id.guest_team_icon);
        mHomeImg = (ImageView) findViewById(R.id.home_team_icon);
        mContext = context;
        mBtnMark = (ImageView) findViewById(R.id.match_mark_btn);
        mPiaoImg = (ImageView) findViewById(R.id.match_view_piao);
        mMatchStatusTv = (TextView) findViewById(R.id.match_status_tv);
        mMatchStauts2Tv = (TextView) findViewById(R.id.match_status_tv2);
        mMatchTime = (TextView) findViewById(R.id.match_time_name);
    }

    /**
     * Fills the card using the second status tag (mMatchStauts2Tv); the first one stays hidden.
     * Status "0" shows the formatted match date, "1" shows the score with a red in-progress tag,
     * and any other value shows the score with a grey ended tag.
     */
    public void setViewByData(final QryMatchListResult.MatchListResult matchResult) {
        // 球队信息
        Team mHome = null;
        // A team whose tag is "1" becomes the guest and any other tag becomes the home team. If
        // two teams share a role, the later one in the list wins.
        Team mGuest = null;
        for (Team team : matchResult.teamList) {
            if (team.tag.equals("1")) {
                mGuest = team;
            } else {
                mHome = team;
            }
        }
        // isClick is passed as true, so setData always sets the favourite and ticket click
        // handlers.
        setData(matchResult, mHome, mGuest, true);
        // 设置赛季名称
        ((TextView) findViewById(R.id.match_season_name)).setText(matchResult.name);
        mMatchStatusTv.setVisibility(View.GONE);
        mMatchStauts2Tv.setVisibility(View.VISIBLE);
        // status is read with status.equals, so it must be non-null here; the same goes for each
        // team's tag in the loop above.
        if (matchResult.status.equals("0")) {
            mMatchStauts2Tv.setVisibility(View.GONE);
            mMatchTime.setText(DateUtil.getShowTime(matchResult.matchDate));
        } else if (matchResult.status.equals("1")) {
            // If either goal is empty the score area is left blank. Otherwise, for example, goals
            // "2" and "1" give "2  －  1".
            if (TextUtils.isEmpty(mHome.goal) || TextUtils.isEmpty(mGuest.goal)) {
                mMatchTime.setText("");
            } else {
                mMatchTime.setText(mHome.goal + "  －  " + mGuest.goal);
            }
            mMatchStauts2Tv.setText(mContext.getString(R.string.__match_matching));
            mMatchStauts2Tv.setTextColor(mContext.getResources().getColor(R.color.color_red_tag));
            mMatchStauts2Tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_red_info_tag));
        } else {
            mMatchStauts2Tv.setTextColor(mContext.getResources().getColor(R.color.color_info_time));
            mMatchStauts2Tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.match_status_tag));
            mMatchStauts2Tv.setText(mContext.getString(R.string.__match_end));
            if (TextUtils.isEmpty(mHome.goal) || TextUtils.isEmpty(mGuest.goal)) {
                mMatchTime.setText("");
            } else {
                //设置比分
                mMatchTime.setText(mHome.goal + "  －  " + mGuest.goal);
            }
        }
    }

    /**
     * Fills the card using the first status tag and puts the match date in front of the season
     * name. The favourite icon is visible only before kick-off. When isClick is true, tapping the
     * card opens MatchDetailActivity.
     */
    public void setViewByData(final QryMatchListResult.MatchListResult matchResult, final String channelId, boolean
            isClick) {
        // 球队信息
        Team mHome = null;
        Team mGuest = null;
        for (Team team : matchResult.teamList) {
            if (team.tag.equals("1")) {
                mGuest = team;
            } else {
                mHome = team;
            }
        }
        setData(matchResult, mHome, mGuest, true);
        // 设置赛季名称
        ((TextView) findViewById(R.id.match_season_name)).setText(DateUtil.getHomeMatchTime(matchResult.matchDate) +
                "  " + matchResult.name);
        // "0".equals(...) also handles a null status. A null status falls through to the score
        // branches.
        if ("0".equals(matchResult.status)) {
            ((TextView) findViewById(R.id.match_time_name)).setText(DateUtil.getShowTime(matchResult.matchDate));
        } else if (TextUtils.isEmpty(mHome.goal) || TextUtils.isEmpty(mGuest.goal)) {
            ((TextView) findViewById(R.id.match_time_name)).setText("");
        } else {
            ((TextView) findViewById(R.id.match_time_name)).setText(mHome.goal + "  －  " + mGuest.goal);
        }
        // The favourite button appears only for status "0" and the status tag only for other
        // statuses, so exactly one of the two is shown.
        mBtnMark.setVisibility("0".equals(matchResult.status) ? View.VISIBLE : View.GONE);
        mMatchStatusTv.setVisibility("0".equals(matchResult.status) ? View.GONE : View.VISIBLE);
        // Only "2" counts as ended. Any other status that is not "0", such as "1", shows the
        // in-progress text on a white-on-red tag.
        mMatchStatusTv.setText("2".equals(matchResult.status) ? mContext.getString(R.string.__match_end) :
                mContext.getString(R.string.__match_matching));
        if ("2".equals(matchResult.status)) {
            mMatchStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_info_time));
            mMatchStatusTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.match_status_tag));
        } else {
            mMatchStatusTv.setTextColor(mContext.getResources().getColor(R.color.white));
            mMatchStatusTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.round_solid_red));
        }

        // When isClick is false no card listener is set here, so a listener set by an earlier call
        // on this view stays in place.
        if (isClick) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到比赛详情
                    Intent intent = new Intent(mContext, MatchDetailActivity.class);
                    // The extras are keyed by simple class names, so the match is stored under
                    // "MatchListResult" and the channel id under "Channel".
                    intent.putExtra(QryMatchListResult.MatchListResult.class.getSimpleName(), matchResult);
                    intent.putExtra(Channel.class.getSimpleName(), channelId);
                    mContext.startActivity(intent);
                }
            });
            // 设置收藏按钮点击事件
            mBtnMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMarkBtnClickListener(v, matchResult);
                    }
                }
            });
        }
    }

    /**
     * The listener can be set before or after setViewByData, because the click handlers read
     * mListener only at click time.
     */
    public void setOnMarkBtnClickListener(MatchHomeView.OnMarkBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Exposes the logo views so callers can change them after Glide loads into them.
     */
    public ImageView getHomeImg() {
        return mHomeImg;
    }

    public ImageView getGuestImg() {
        return mGuestImg;
    }

    /**
     * Sets the content both overloads share. Both teams must be non-null because their name and
     * logo fields are read directly.
     */
    private void setData(final QryMatchListResult.MatchListResult matchResult, Team mHome, Team mGuest, boolean
            isClick) {
        // 主队
        ((TextView) findViewById(R.id.home_team_name)).setText(mHome.name);
        // 客队
        ((TextView) findViewById(R.id.guest_team_name)).setText(mGuest.name);

        // Glide loads each logo asynchronously. If loading fails it shows the grey placeholder.
        Glide.with(mContext).load(mHome.logo).error(R.drawable.placeholder_grey).into(mHomeImg);

        Glide.with(mContext).load(mGuest.logo).error(R.drawable.placeholder_grey).into(mGuestImg);

        // 设置收藏按钮点击事件
        if (isClick) {
            // Any later setOnClickListener call on mBtnMark replaces this handler.
            mBtnMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMarkBtnClickListener(v, matchResult);
                    }
                }
            });
        }
        // 设置收藏按钮状态
        mBtnMark.setImageResource("1".equals(matchResult.collectStatus) ? R.drawable.shoucan_pre : R.drawable
                .shoucan_nor);
        //根据是否有购票链接展示购票图片
        mPiaoImg.setVisibility(View.GONE);
        // The image is hidden just before this check. A reused card therefore only shows it again
        // when this match has not started and has a ticket link.
        if ("0".equals(matchResult.status) && !TextUtils.isEmpty(matchResult.ticketUrl)) {
            mPiaoImg.setVisibility(View.VISIBLE);
        }
        //购买按钮监听
        if (isClick) {
            // Opens UnifyWebViewActivity with the ticket link in the "loadUrl" extra.
            mPiaoImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", matchResult
                            .ticketUrl);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Exposes the favourite button so callers can change it directly, for example its icon after a
     * toggle.
     */
    public ImageView getBtnMark() {
        return mBtnMark;
    }
}
