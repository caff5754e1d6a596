/*
 * Shows the channel grid as a full-screen, focusable popup that fades in and closes when a finger
 * is lifted outside the grid. The constructor inflates the popup layout and fills the embedded
 * MatchChannelView with the given channels. The view's own click handling is turned off, and item
 * taps go to the caller's listener instead. The popup window itself holds no channel state;
 * MatchChannelView keeps the list and the adapter.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.Channel;

import java.util.List;

/**
 * popupWindow
 */
public class MatchChannelPopupWindow extends PopupWindow {
    private View mView;
    private MatchChannelView mMatchChannelView;

    public MatchChannelPopupWindow(Context context, List<Channel> channels, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.match_channel_popupwindow, null);
        mMatchChannelView = (MatchChannelView) mView.findViewById(R.id.match_channel_view);
        // Passing false stops MatchChannelView from attaching its own item listener, which would
        // start MatchListActivity. The next line puts the caller's listener on the same grid in
        // its place.
        mMatchChannelView.setViewByData(channels, false);
        mMatchChannelView.getGridView().setOnItemClickListener(onItemClickListener);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade);
        setBackgroundDrawable(new BitmapDrawable());
        // The popup covers the screen, so taps around the grid reach this root view. The touch
        // point is compared with the grid's top, bottom, left and right, which are relative to the
        // grid's parent. Example: with the grid at top 200 and bottom 600, an ACTION_UP at y = 700
        // dismisses the popup. Returning true consumes every event, including ones inside the
        // grid.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.match_channel_view).getTop();
                int bottom = mView.findViewById(R.id.match_channel_view).getBottom();
                int left = mView.findViewById(R.id.match_channel_view).getLeft();
                int right = mView.findViewById(R.id.match_channel_view).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
