/*
 * Wraps a FavorLayout inflated from a ViewStub and turns cumulative like counts into bursts of
 * floating-icon animations, plus one icon for each local tap. Call attachToParent first, because
 * every other method uses the inflated view.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.view.View;
import android.view.ViewStub;

import com.mivaro.mobile.snlive.R;

public class FavorFrame {
    public static interface IShowFavor{
        void showFavor();
    }
    private FavorLayout mFavorView;
    private boolean mNeedSendFavor = true;
    private int mMineFavoutCount;

    /**
     * -1 means there is no baseline yet. reset() clears it and initBizCount sets it.
     */
    private long mLastBizCount = -1;
    private static final int MAX_COUNT = 10;

    public void attachToParent(ViewStub vs){
        if(vs !=null){
            vs.setLayoutResource(R.layout.snlive_frame_favor);
            mFavorView = (FavorLayout) vs.inflate();
        }
    }

    public void reset(){
        mLastBizCount = -1;
        mFavorView.setVisibility(View.VISIBLE);
    }

    /**
     * Animates only the increase since the last count, capped at 10. With a last count of 100, a
     * new count of 104 plays 4 icons and 130 plays 10. With no baseline it plays 2, and a lower
     * count plays none because addFavor(int) skips counts below 1.
     */
    public void addFavor(long bizCount){
        if(mLastBizCount < 0){
            mFavorView.addFavor(2);
        }else{
            long diff = bizCount - mLastBizCount;
            if(diff < MAX_COUNT){
                mFavorView.addFavor((int)diff);
            }else{
                mFavorView.addFavor(MAX_COUNT);
            }
        }
        mLastBizCount = bizCount;
    }

    /**
     * 点赘
     */
    public void sendFavor(String ccode){
        mFavorView.addFavor();
        mMineFavoutCount++;
        // The first tap opens a 1000 ms window. When it closes, the tap count resets to 0.
        if(mNeedSendFavor){
            mNeedSendFavor = false;
            mFavorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMineFavoutCount = 0;
                    mNeedSendFavor = true;
                }
            },1000);
        }
    }

    /**
     * 播放新流时,初始化当前累计计数
     */
    public void initBizCount(long bizCount){
        // Sets the baseline so the next addFavor animates only the growth after this count.
        mLastBizCount = bizCount;
    }

    public void hide() {
        mFavorView.setVisibility(View.GONE);
    }

    public void show() {
        mFavorView.setVisibility(View.VISIBLE);
    }
}
