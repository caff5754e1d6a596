/*
 * Shows reminder notices in a RecyclerView, one row per NoticeMsgResult, with its content and
 * creation time. Tapping a row compares the notice's url with a fixed set of native route strings
 * to choose a screen. A topic route opens the post detail screen. Each comment route opens the
 * all-comments screen with a matching RemarkType and RemarkPrefix pair. A url matching no route
 * leads nowhere.
 */
package com.mivaro.football.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.football.IM.entity.NoticeMsgResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.entity.RemarkPrefix;
import com.mivaro.football.entity.RemarkType;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.home.activity.RemarkAllActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 我的提醒adapter
 */

public class MyReminderAdapter extends BaseRvCommonAdapter<NoticeMsgResult> {

    /**
     * Route strings matched verbatim against NoticeMsgResult.url; each one selects a destination
     * screen in the click handler.
     */
    private static final String BLOG_DETAIL_REMAKRS = "native:blogDetailRemarks";//大神评论
    private static final String NEWS_DETAIL_REMARKS = "native:newsDetailRemarks";//新闻评论
    private static final String ACTIVITY_DETAIL_REMARKS = "native:activityDetailRemarks";//活动评论
    private static final String TOPIC_DETAIL_REMARKS = "native:topicDetailRemarks";//话题评论
    private static final String TOPIC_DETAIL = "native:topicDetail";//话题主贴


    public MyReminderAdapter(Context context, int layoutId, List<NoticeMsgResult> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final NoticeMsgResult publicMsgResult, int position) {
        holder.setText(R.id.public_msg_title, publicMsgResult.content);
        holder.setText(R.id.public_msg_time, publicMsgResult.createDateStr);
        // The reminder layout is hidden when url is null or empty. Such rows still get a click
        // listener, but no route matches, so a tap does nothing.
        holder.getView(R.id.my_reminder_layout).setVisibility(TextUtils.isEmpty(publicMsgResult.url) ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind, so a recycled row always acts on the item it
        // currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when url matches no route, which skips startActivity below.
                Intent intent = null;
                //根据点击不同跳不同页面
                if (TOPIC_DETAIL.equals(publicMsgResult.url)) {
                    intent = new Intent(mContext, PostsDetailActivity.class);
                    intent.putExtra("id", publicMsgResult.bizData.id);
                } else if (TOPIC_DETAIL_REMARKS.equals(publicMsgResult.url)) {
                    intent = new Intent(mContext, RemarkAllActivity.class);
                    intent.putExtra("id", publicMsgResult.bizData.id);
                    intent.putExtra("type", RemarkType.TYPE_POSTS.getValue());
                    intent.putExtra("prefix", RemarkPrefix.PREFIX_POSTS.getValue());
                } else if (NEWS_DETAIL_REMARKS.equals(publicMsgResult.url)) {
                    intent = new Intent(mContext, RemarkAllActivity.class);
                    intent.putExtra("id", publicMsgResult.bizData.id);
                    intent.putExtra("type", RemarkType.TYPE_INFO.getValue());
                    intent.putExtra("prefix", RemarkPrefix.PREFIX_INFO.getValue());
                } else if (ACTIVITY_DETAIL_REMARKS.equals(publicMsgResult.url)) {
                    intent = new Intent(mContext, RemarkAllActivity.class);
                    intent.putExtra("id", publicMsgResult.bizData.id);
                    intent.putExtra("type", RemarkType.TYPE_ACT.getValue());
                    intent.putExtra("prefix", RemarkPrefix.PREFIX_ACT.getValue());
                } else if (BLOG_DETAIL_REMAKRS.equals(publicMsgResult.url)) {
                    intent = new Intent(mContext, RemarkAllActivity.class);
                    intent.putExtra("id", publicMsgResult.bizData.id);
                    intent.putExtra("type", RemarkType.TYPE_BIGGIE.getValue());
                    intent.putExtra("prefix", RemarkPrefix.PREFIX_BIGGIE.getValue());
                }
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    protected boolean isShowSelector() {
        return false;
    }
}
