package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng push SDK's message statistics (not served; their collector can't be
 * reached): it keeps the ids of the messages reported as clicked or dismissed, in memory.
 */
public class UTrack {
    private static UTrack sInstance;
    private final List<String> mClicked = new ArrayList<>();
    private final List<String> mDismissed = new ArrayList<>();

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        mClicked.add(msg.msg_id);
    }

    public synchronized void trackMsgDismissed(UMessage msg) {
        mDismissed.add(msg.msg_id);
    }
}
