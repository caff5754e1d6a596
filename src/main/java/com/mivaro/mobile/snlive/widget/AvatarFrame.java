/*
 * Builds and drives an audience strip for a live room: a horizontal avatar list, an online-count
 * label and a room-number label, all inflated from a view stub. attachToParent must run first with
 * a non-null stub, because every method except the avatar setters and adders uses the views it
 * creates. With a null stub nothing is inflated. Avatar additions pass through a shared time gate,
 * so once the list is long, bursts of joins are dropped rather than queued.
 */
package com.mivaro.mobile.snlive.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.AvatarAdapter;
import com.mivaro.mobile.snlive.utils.NumberUtils;

import java.util.ArrayList;

public class AvatarFrame {
    private TextView mCurrentCount;
    private TextView mRoomNumber;
    private Context mContext;
    private AvatarAdapter mAvatarAdapter;
    private View mContentView;
    private View mRoomLayout;
    /**
     * Milliseconds; needUpdate compares it with differences of System.currentTimeMillis values.
     */
    private static final int UPDATE_PERIOD = 1000;
    /**
     * Starts at zero, so the first throttled check after the list reaches 20 items passes at once.
     */
    private long mLastUpdateTime = 0;

    public AvatarFrame(Context context) {
        mContext = context;
    }

    public void attachToParent(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.snlive_frame_avatar);
            mContentView = stub.inflate();
            mCurrentCount = (TextView) mContentView.findViewById(R.id.snlive_person_current_count);
            // The count stays hidden until the first updateCount call, which reset makes with
            // zero.
            mCurrentCount.setVisibility(View.GONE);
            mRoomNumber = (TextView) mContentView.findViewById(R.id.snlive_room_num);
            mRoomLayout = mContentView.findViewById(R.id.snlive_room_num_layout);
            // The room label appears only once updateRoomNum receives non-empty text.
            mRoomLayout.setVisibility(View.GONE);
            RecyclerView mAvatarView = (RecyclerView) mContentView.findViewById(R.id.snlive_avatar_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mAvatarView.setLayoutManager(layoutManager);
            mAvatarAdapter = new AvatarAdapter(mContext);
            mAvatarView.setAdapter(mAvatarAdapter);
        }
    }

    public void reset() {
        mContentView.setVisibility(View.VISIBLE);
        mAvatarAdapter.clear();
        updateCount(0);
    }

    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call makes the label visible; the number is formatted by NumberUtils before it fills
     * the string resource.
     */
    public void updateCount(long count) {
        mCurrentCount.setVisibility(View.VISIBLE);
        mCurrentCount.setText(mContext.getString(R.string.snlive_online_number, NumberUtils.formatOnLineNumber(count)));
    }

    public void updateRoomNum(String roomNum) {
        if (!TextUtils.isEmpty(roomNum)) {
            mRoomNumber.setText(roomNum);
            mRoomLayout.setVisibility(View.VISIBLE);
        } else {
            mRoomLayout.setVisibility(View.GONE);
        }
    }

    public void setAvatarList(ArrayList<UserInfo> list) {
        if (mAvatarAdapter != null) {
            mAvatarAdapter.setAvatarList(list);
        }
    }

    // Once 20 avatars are shown, further updates are throttled to one per UPDATE_PERIOD.
    private boolean needUpdate() {
        // With 25 items, a call at 5000 ms after one accepted at 4200 ms is rejected, since 800 is
        // not above 1000. A call at 5300 ms passes and stores 5300.
        if (mAvatarAdapter.getItemCount() < 20) {
            return true;
        }
        long mills = System.currentTimeMillis();
        if (mills - mLastUpdateTime > UPDATE_PERIOD) {
            mLastUpdateTime = mills;
            return true;
        }
        return false;
    }

    public void addAvatarList(ArrayList<UserInfo> list) {
        // A rejected batch is discarded, not deferred; only setAvatarList bypasses the gate.
        if (mAvatarAdapter != null && needUpdate()) {
            mAvatarAdapter.addAvatarList(list);
        }
    }

    public void addAvatar(UserInfo avatar) {
        if (mAvatarAdapter != null && needUpdate()) {
            mAvatarAdapter.addAvatar(avatar);
        }
    }
}
