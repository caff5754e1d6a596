/*
 * Binds the user's comments into rows showing avatar, nickname, time, content and a block
 * describing what was commented on. The parent's numeric type string drives both that block's text
 * and the screen opened on tap. For type "4" the block shows the parent author's name and content.
 * Other types prefix the content with a bracketed label styled in red. A tap parses the type and
 * opens the matching detail screen, passing the parent id.
 */
package com.mivaro.football.logic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.biggie.activity.TrendDetailActivity;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.discovery.activity.ActionDetailActivity;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.home.activity.InfoPictDetailActivity;
import com.mivaro.football.logic.home.activity.InfoVideoDetailActivity;
import com.mivaro.football.logic.mine.entity.Comment;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommentListAdapter extends BaseRvCommonAdapter<Comment> {

    /**
     * These values match the integer parsed from comment.parent.type.
     */
    private static final int MODE_INFO = 0;
    private static final int MODE_TIEZI = 1;
    private static final int MODE_DYNAMIC = 2;
    private static final int MODE_ACTIVITY = 3;

    public CommentListAdapter(Context context, int layoutId, List<Comment> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected boolean isShowSelector() {
        return false;
    }

    @Override
    protected void convert(ViewHolder holder, final Comment comment, int position) {
        if (comment.userInfo != null && !TextUtils.isEmpty(comment.userInfo.face)) {
            // The avatar URL comes from CommUtil.getPicUrl with size "140", and the error drawable
            // covers failed loads.
            Glide.with(mContext)
                    .load(CommUtil.getPicUrl(comment.userInfo.face, "140"))
                    .error(R.drawable.placeholder_grey)
                    .into((ImageView) holder.getView(R.id.commnet_photo));
        }
        holder.setText(R.id.comment_name, comment.userInfo != null ? comment.userInfo.nick : "");
        holder.setText(R.id.comment_time, comment.createDate);
        holder.setText(R.id.comment_content, comment.content);
        // The parent block appears only when a parent exists; the parent name is hidden on every
        // bind and shown again only for type "4".
        holder.getView(R.id.comment_parent_view).setVisibility(comment.parent != null ? View.VISIBLE : View.GONE);
        holder.getView(R.id.comment_parent_name).setVisibility(View.GONE);
        if (comment.parent != null) {
            if ("4".equals(comment.parent.type)) {
                holder.getView(R.id.comment_parent_name).setVisibility(View.VISIBLE);
                holder.setText(R.id.comment_parent_name, CommUtil.getUserShowName(comment.parent.userInfo));
                holder.setText(R.id.comment_parent_content, comment.parent.content);
            } else {
                // Every parent type other than "4", empty included, goes through showName, which
                // builds the labelled text.
                showName((TextView) holder.getView(R.id.comment_parent_content), comment);
            }
        }
        holder.getView(R.id.comment_list_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.parent != null && !TextUtils.isEmpty(comment.parent.type)) {
                    Intent intent = null;
                    // Types outside 0 to 3, such as "4", leave intent null, so the tap does
                    // nothing.
                    switch (Integer.parseInt(comment.parent.type)) {
                        case MODE_INFO:
                            // Info comments pick a screen by newType: "0" plain, "1" pictures, "2"
                            // video; any other value opens nothing.
                            if ("0".equals(comment.parent.newType)) {
                                intent = new Intent(mContext, InfoNormalDetailActivity.class);
                                intent.putExtra("id", comment.parent.id);
                            } else if ("1".equals(comment.parent.newType)) {
                                intent = new Intent(mContext, InfoPictDetailActivity.class);
                                intent.putExtra("id", comment.parent.id);
                            } else if ("2".equals(comment.parent.newType)) {
                                intent = new Intent(mContext, InfoVideoDetailActivity.class);
                                intent.putExtra("id", comment.parent.id);
                            }
                            break;
                        case MODE_TIEZI:
                            intent = new Intent(mContext, PostsDetailActivity.class);
                            intent.putExtra("id", comment.parent.id);
                            break;
                        case MODE_DYNAMIC:
                            intent = new Intent(mContext, TrendDetailActivity.class);
                            intent.putExtra("id", comment.parent.id);
                            break;
                        case MODE_ACTIVITY:
                            intent = new Intent(mContext, ActionDetailActivity.class);
                            // The activity detail screen takes the id under "activityId" instead
                            // of "id".
                            intent.putExtra("activityId", comment.parent.id);
                            break;
                    }
                    if(intent!=null){
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    private void showName(TextView textView, Comment comment) {
        // An empty type maps to -1, which matches no case and leaves the label empty.
        int type = TextUtils.isEmpty(comment.parent.type) ? -1 : Integer.parseInt(comment.parent.type);
        String showName = "";
        switch (type) {
            case MODE_INFO:
                showName = "[资讯]";
                break;
            case MODE_TIEZI:
                showName = "[帖子]";
                break;
            case MODE_DYNAMIC:
                showName = "[动态]";
                break;
            case MODE_ACTIVITY:
                showName = "[活动]";
                break;
        }
        // Each label is four characters, so the spans over 0 to 4 cover exactly the label; the
        // length check keeps setSpan in range.
        SpannableString spanString = new SpannableString(showName + comment.parent.content);
        if (spanString.length() >= 4) {
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red_tag));
            // EXCLUSIVE_INCLUSIVE means text inserted at the end of the label would also take the
            // red color.
            spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The second argument true makes 14 a dip size, so the label is 14dp regardless of
            // screen density.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            spanString.setSpan(sizeSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(spanString);
    }
}
