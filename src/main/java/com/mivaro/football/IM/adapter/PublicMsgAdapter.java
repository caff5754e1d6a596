/*
 * Shows system announcements in a RecyclerView, each with send date, title, optional cover picture
 * and description. A tap on a row routes by msgUrl. The native activity-detail route opens the
 * activity screen with the message id. Any other non-empty msgUrl is loaded in the in-app web view
 * with share data. An empty msgUrl does nothing.
 */
package com.mivaro.football.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.IM.entity.QrySysMsgListResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.logic.discovery.activity.ActionDetailActivity;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 公告adapter
 */

public class PublicMsgAdapter extends BaseRvCommonAdapter<QrySysMsgListResult.SysMsgResult> {

    private final static String NATIVE_ACTIVITY_DETAIL = "native:activityDetail";//活动详情

    public PublicMsgAdapter(Context context, int layoutId, List<QrySysMsgListResult.SysMsgResult> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final QrySysMsgListResult.SysMsgResult publicMsgResult, final int position) {
        holder.setText(R.id.public_msg_time, publicMsgResult.sendDate);
        holder.setText(R.id.public_msg_title, publicMsgResult.title);
        // The picture view is hidden when coverImg is null or empty. The Glide load is still
        // issued, with a grey placeholder on failure.
        holder.getView(R.id.public_msg_pic).setVisibility(TextUtils.isEmpty(publicMsgResult.coverImg) ? View.GONE : View.VISIBLE);
        // Cover image requested from CommUtil.getPicUrl2 at the given width "670" and height
        // "320".
        Glide.with(mContext).load(CommUtil.getPicUrl2(publicMsgResult.coverImg, "670", "320")).error(R.drawable.placeholder_grey).
                into((ImageView) holder.getView(R.id.public_msg_pic));
        holder.setText(R.id.public_msg_content, publicMsgResult.desc);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据点击事件不同跳转不同页面
                if (NATIVE_ACTIVITY_DETAIL.equals(publicMsgResult.msgUrl)) {
                    Intent intent = new Intent(mContext, ActionDetailActivity.class);
                    intent.putExtra("activityId", publicMsgResult.id);
                    mContext.startActivity(intent);
                } else if (!TextUtils.isEmpty(publicMsgResult.msgUrl)) {
                    Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", publicMsgResult.msgUrl);
                    // Sharing is enabled only when shareConfig equals "1"; null or any other value
                    // gives false. The ShareEntity is built from the whole message and keyed by
                    // its class's simple name.
                    intent.putExtra("ARG_SHARE_FLAG", "1".equals(publicMsgResult.shareConfig) ? true : false);
                    intent.putExtra(ShareEntity.class.getSimpleName(), new ShareEntity(publicMsgResult));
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
