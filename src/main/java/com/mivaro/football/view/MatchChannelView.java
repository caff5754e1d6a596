/*
 * Builds a horizontal strip of channel tabs on a GridView with one column per channel. With more
 * than five channels the strip grows wider than the screen. setViewByData sizes the grid from the
 * screen width held by the app's AppPackageInfo and installs a ChannelAdapter. When asked, the
 * view handles taps itself by starting MatchListActivity with the whole channel list and the
 * tapped channel. getGridView lets owners such as the popup attach their own listener instead.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.logic.home.adapter.ChannelAdapter;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.match.activity.MatchListActivity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.framework.utils.AppPackageInfo;

import java.util.ArrayList;
import java.util.List;

public class MatchChannelView extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Passed to ChannelAdapter only; the grid's real column count is set to the channel count in
     * setViewByData.
     */
    private static final int DEFAULT_COLUMNS_NUM  = 4;
    private static final int ANIMATION_DURATION   = 1000;
    /**
     * The largest number of channels that share the screen width; past this, each column stays at
     * a fifth of the width.
     */
    private static final int DEFAULT_MAX_NUM      = 5;
    private              AppPackageInfo mAppPackageInfo;
    private              GridView       mGridView;
    private              Context        mContext;
    private              List<Channel>  mChannels = new ArrayList<Channel>();
    private              ChannelAdapter mAdapter;
    private              LinearLayout   mRootView;

    public MatchChannelView(Context context) {
        super(context);
        init(context);
    }

    public MatchChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.match_channel_view, this, true);
        mGridView = (GridView) findViewById(R.id.match_channel_gridview);
        mAppPackageInfo = App.getInstance().getAppPackageInfo();
        mRootView = (LinearLayout) findViewById(R.id.match_channel_root_view);
    }

    public void setViewByData(List<Channel> channels, boolean isClick) {
        // An empty list returns early and leaves the previous channels, layout and adapter in
        // place. It also keeps the width divisions below from dividing by zero.
        if (CommUtil.isEmpty(channels)) {
            return;
        }
        mChannels = channels;
        int allWidth;
        // 列宽
        int itemWidth;
        // Example on a 1080-pixel-wide screen: 3 channels give 360-pixel columns across a
        // 1080-pixel grid, while 8 channels give 216-pixel columns and a 1728-pixel grid.
        if (mChannels.size() <= DEFAULT_MAX_NUM) {
            allWidth = mAppPackageInfo.getWidth();
            itemWidth = mAppPackageInfo.getWidth() / mChannels.size();
        } else {
            itemWidth = mAppPackageInfo.getWidth() / DEFAULT_MAX_NUM;
            allWidth = itemWidth * mChannels.size();
        }
        // -2 is LayoutParams.WRAP_CONTENT, so the grid's height follows its items.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(allWidth, -2);
        mGridView.setLayoutParams(lp);
        mGridView.setColumnWidth(itemWidth);
        // NO_STRETCH, together with one column per channel, keeps every item on a single row at
        // exactly itemWidth.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(mChannels.size());
        mAdapter = new ChannelAdapter(mContext, mChannels, DEFAULT_COLUMNS_NUM);
        mGridView.setAdapter(mAdapter);
        // When isClick is false no listener is set here, so an owner has to add one through
        // getGridView.
        if (isClick) {
            mGridView.setOnItemClickListener(this);
        }
    }

    /**
     * Returns a new, unattached animation on each call that slides this view from its place to one
     * parent width to the left over 1000 ms. It is not View.getAnimation(), which drawing reads as
     * the running animation.
     */
    public TranslateAnimation getHiddenAnimation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(ANIMATION_DURATION);
        return mHiddenAction;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click code is the fixed prefix followed by the one-based position; for example,
        // position 2 gives "101203".
        StatisticsUtil.setClickEvent(String.format("10120%s", position + 1));
        Intent intent = new Intent(mContext, MatchListActivity.class);
        // The cast holds only when the list given to setViewByData is an ArrayList of Parcelable
        // channels. The whole list and the tapped channel travel under two different keys.
        intent.putParcelableArrayListExtra(Channel.class.getSimpleName(), (ArrayList<? extends Parcelable>) mChannels);
        intent.putExtra(MatchListActivity.class.getSimpleName(), mChannels.get(position));
        mContext.startActivity(intent);
    }

    public GridView getGridView(){
        return mGridView;
    }
}
