/*
 * Shows one statistic compared between two teams as a bar whose maximum is the sum of both values,
 * with the home number at one end and the guest number at the other. isLeft chooses which value
 * fills the bar, the bar's drawable, the alignment and which number stays visible. Empty values
 * are written back into the passed TeamMap as "0" before parsing, so the caller's object changes.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.match.entity.QryMatchDataResult;

/**
 * 比赛统计
 */
public class MatchStatisticsView extends LinearLayout {

    private TextView     mLeftNumTv;
    private TextView     mRightNumTv;
    private ProgressBar  mProgressBar;
    private RelativeLayout mLRootView;

    public MatchStatisticsView(Context context) {
        super(context);
        init(context);
    }

    public MatchStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_statistics_view, this, true);
        mLeftNumTv = (TextView) findViewById(R.id.match_statistics_left_num_tv);
        mRightNumTv = (TextView) findViewById(R.id.match_statistics_right_num_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.match_statistics_progressbar);
        mLRootView = (RelativeLayout) findViewById(R.id.match_statistics_layout);
    }

    public void setViewByData(QryMatchDataResult.TeamMap teamMap, boolean isLeft) {
        if (TextUtils.isEmpty(teamMap.guestValue.score)) {
            teamMap.guestValue.score = "0";
        }
        if (TextUtils.isEmpty(teamMap.homeValue.score)) {
            teamMap.homeValue.score = "0";
        }
        // Example: guest 7 and home 3 give a maximum of 10. A left view fills 7 of 10 with the
        // guest value, and a right view fills 3 of 10 with the home value. When both values are 0,
        // the maximum is 0.
        mProgressBar.setMax(Integer.parseInt(teamMap.guestValue.score) + Integer.parseInt(teamMap.homeValue.score));
        // A left view shows only the right-hand number, which holds the guest value. A right view
        // shows only the left-hand number, which holds the home value.
        if (isLeft) {
            mLeftNumTv.setVisibility(GONE);
            mRightNumTv.setVisibility(VISIBLE);
            mLRootView.setGravity(Gravity.LEFT);
            mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_bg));
            mProgressBar.setProgress(Integer.parseInt(teamMap.guestValue.score));
        } else {
            mRightNumTv.setVisibility(GONE);
            mLeftNumTv.setVisibility(VISIBLE);
            mLRootView.setGravity(Gravity.RIGHT);
            mProgressBar.setProgress(Integer.parseInt(teamMap.homeValue.score));
            mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_right));
        }
        // Home always goes in the left text and guest in the right, whatever isLeft is; isLeft
        // only decides which of them is visible.
        mLeftNumTv.setText(String.valueOf(teamMap.homeValue.score));
        mRightNumTv.setText(String.valueOf(teamMap.guestValue.score));
    }


}
