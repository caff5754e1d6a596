/*
 * A compound view that inflates a match-card layout into itself and fills it from one match result
 * with the team names and logos, the season name and a formatted match time. Every constructor
 * ends in init, so the two icon fields are set before setViewByData runs, and setViewByData can be
 * called again to rebind the same view.
 */
package com.mivaro.football.view.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.DateUtil;

public class CollectionMatchView extends LinearLayout {

    private Context mContext;
    private ImageView mGuestImg, mHomeImg;

    public CollectionMatchView(Context context) {
        super(context);
        init(context);
    }

    public CollectionMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollectionMatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Passing true as attachToRoot adds the inflated layout as children of this view, which is why
     * the findViewById calls below search this view itself.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.collection_match_view, this, true);

        mGuestImg = ((ImageView) findViewById(R.id.guest_team_icon));
        mHomeImg = ((ImageView) findViewById(R.id.home_team_icon));
        mContext = context;
    }

    /**
     * teamList must hold at least two entries, or get(1) throws IndexOutOfBoundsException. Index 0
     * is shown on the home side and index 1 on the guest side.
     */
    public void setViewByData(QryMatchListResult.MatchListResult matchResult) {
        final Team mHome = matchResult.teamList.get(0);
        Team mGuest = matchResult.teamList.get(1);
        ((TextView) findViewById(R.id.home_team_name)).setText(mHome.name);
        ((TextView) findViewById(R.id.guest_team_name)).setText(mGuest.name);
        // Glide loads each logo in the background and sets it on the icon views found in init when
        // the load finishes.
        Glide.with(mContext).load(mHome.logo).into(mHomeImg);
        Glide.with(mContext).load(mGuest.logo).into(mGuestImg);
        findViewById(R.id.match_mark_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) findViewById(R.id.match_season_name)).setText(matchResult.name);
        ((TextView) findViewById(R.id.match_time_name)).setText(DateUtil.getShowTime(matchResult.matchDate));
    }

    /**
     * The home icon is exposed so callers can work with the same view that the logo is loaded
     * into.
     */
    public ImageView getHomeImg() {
        return mHomeImg;
    }

    public ImageView getGuestImg() {
        return mGuestImg;
    }
}
