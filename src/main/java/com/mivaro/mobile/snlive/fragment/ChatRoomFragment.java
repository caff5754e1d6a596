/*
 * Shows live chat messages in a list that always scrolls to the newest entry, and passes like
 * events on to a favor callback. Messages are pushed in from outside through notifyMsgArrived,
 * which hands each one to the adapter; the fragment loads nothing itself.
 */
package com.mivaro.mobile.snlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.ChatListAdapter;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.widget.ui.FavorFrame;

/**
 * 聊天室Fragment
 */

public class ChatRoomFragment extends BaseFragment {
    private static final String TAG = ChatRoomFragment.class.getSimpleName();

    private ListView chatListView;
    private ChatListAdapter chatListAdapter;
    /**
     * Must be set through setShowFavor before notifyPraiseArrived runs, because that method calls
     * it without a null check.
     */
    private FavorFrame.IShowFavor mShowFavor;

    public void setShowFavor(FavorFrame.IShowFavor showFavor) {
        this.mShowFavor = showFavor;
    }

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; BaseFragment caches the result, so init runs once per
        // instance.
        View view = inflater.inflate(R.layout.fragment_chatroom, null);
        init(view);
        return view;
    }


    /**
     * 初始化
     */
    private void init(View view) {
        chatListView = (ListView) view.findViewById(R.id.snlive_chatroom_msg_list);
        // Always-scroll transcript mode keeps the list at the bottom as messages are added.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatListAdapter = new ChatListAdapter();
        chatListAdapter.setNeedShowBackground(false);
        chatListView.setAdapter(chatListAdapter);
    }

    /**
     * 有消息
     */
    public void notifyMsgArrived(SNMessageContent content) {
        SNLog.d(TAG, "notifyMsgList");
        // Needs initLayout to have run first; until then chatListAdapter is null.
        chatListAdapter.addMessage(content);

    }

    /**
     * 点赞
     */
    public void notifyPraiseArrived() {
        SNLog.d(TAG, "notifyPraiseArrived");
        mShowFavor.showFavor();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getScrollableView() {
        // Exposes the chat list to ScrollableHelper so outer scrolling can be coordinated with it.
        return chatListView;
    }
}
