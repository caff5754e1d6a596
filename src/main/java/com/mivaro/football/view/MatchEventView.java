/*
 * Draws one row of the match event timeline: the player's name with an icon for the kind of event.
 * When a second player is given, a second line appears with the substitution-in icon. isLeft sets
 * both the side the row aligns to and the side of the text the icons sit on, so the two sides
 * mirror each other. All icons are loaded once in initView and reused on every bind.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.common.Common;
import com.mivaro.football.match.entity.QryMatchEventResult;

public class MatchEventView extends LinearLayout {

    private TextView     mTeamerNameTv;
    private TextView     mStateTv;
    private Drawable     mDrawable;
    private Drawable     mRedDrawable;
    private Drawable     mYellowDrawable;
    private Drawable     mInDrawable;
    private Drawable     mOutDrawable;
    private Drawable     mWulongDrawable;
    private Drawable     mDianQiuDrawable;
    private LinearLayout mRootView;

    public MatchEventView(Context context) {
        super(context);
        initView(context);
    }

    public MatchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_event_view, this, true);
        mTeamerNameTv = (TextView) findViewById(R.id.match_event_name_tv);
        mStateTv = (TextView) findViewById(R.id.match_event_state_tv);
        mDrawable = getDrawable(R.drawable.game_goal);
        mRedDrawable = getDrawable(R.drawable.game_red);
        mYellowDrawable = getDrawable(R.drawable.game_yellow);
        mInDrawable = getDrawable(R.drawable.game_in);
        mOutDrawable = getDrawable(R.drawable.game_out);
        mWulongDrawable = getDrawable(R.drawable.wulong_game);
        mDianQiuDrawable = getDrawable(R.drawable.dianqiu_game);
        mRootView = (LinearLayout) findViewById(R.id.match_event_root_view);
    }

    /**
     * Bounds are set to the drawable's minimum size because TextView.setCompoundDrawables draws
     * with the bounds the drawable already has, and unset bounds would leave the icon invisible.
     */
    private Drawable getDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        return drawable;
    }

    public void setViewByData(QryMatchEventResult.MatchEventResult matchEventResult, boolean isLeft) {
        // LEFT or RIGHT gravity on the root pushes the row's texts to that edge.
        if (isLeft) {
            mRootView.setGravity(Gravity.LEFT);
        } else {
            mRootView.setGravity(Gravity.RIGHT);
        }
        setDrawableByEventType(mTeamerNameTv, matchEventResult.eventType, isLeft);
        mTeamerNameTv.setText(matchEventResult.player);
        // The second line is hidden on each bind, so a view reused after an event with a second
        // player does not keep showing it.
        mStateTv.setVisibility(GONE);
        if (!TextUtils.isEmpty(matchEventResult.player2)) {
            mStateTv.setVisibility(VISIBLE);
            // The second player always gets the in icon, while a GAME_SUB event gives the main
            // player the out icon.
            setCompoundDrawables(isLeft, mStateTv, mInDrawable);
            mStateTv.setText(matchEventResult.player2);
        }
    }

    private void setDrawableByEventType(TextView view, int eventType, boolean isleft) {
        // Starts as the goal icon, so any event type not listed in the switch is shown with the
        // goal icon.
        Drawable drawable = mDrawable;
        switch (eventType) {
            case Common.MatchEvent.GAME_GOAL:
                drawable = mDrawable;
                break;
            case Common.MatchEvent.GAME_PENALTY:
                drawable = mDianQiuDrawable;
                break;
            case Common.MatchEvent.GAME_OWN_GOAL:
                drawable = mWulongDrawable;
                break;
            case Common.MatchEvent.GAME_SUB:
                drawable = mOutDrawable;
                break;
            case Common.MatchEvent.GAME_YELLOW:
                drawable = mYellowDrawable;
                break;
            case Common.MatchEvent.GAME_RED:
                drawable = mRedDrawable;
                break;
        }
        setCompoundDrawables(isleft, view, drawable);
    }

    /**
     * Left rows put the icon before the text and right rows after it; the top and bottom slots
     * stay empty.
     */
    private void setCompoundDrawables(boolean isleft, TextView view, Drawable drawable) {
        if (isleft) {
            view.setCompoundDrawables(drawable, null, null, null);
        } else {
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
