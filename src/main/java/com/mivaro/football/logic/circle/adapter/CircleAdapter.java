/*
 * RecyclerView adapter for the vertical list of circles; each row shows name, member and topic
 * totals, description, logo and a follow button. The button takes the followed style only when
 * isJoin is "1" and the user is logged in; otherwise it shows the follow style with a plus icon.
 * Clicks go to the CircleAttentionClickListener given to setListener, along with the current
 * followed state and the row position. The adapter itself does not change any follow state.
 */
package com.mivaro.football.logic.circle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.circle.entity.CircleEntity;
import com.mivaro.football.logic.circle.interf.CircleAttentionClickListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Description: 圈子竖排Adapter
 */

public class CircleAdapter extends BaseRvCommonAdapter<CircleEntity> {
    /**
     * Plus icon for the follow style. Its bounds are set once in the constructor because
     * setCompoundDrawables draws with the bounds a drawable already has.
     */
    Drawable drawable;
    /**
     * Optional listener; button clicks do nothing while it is null.
     */
    private CircleAttentionClickListener mListener;
    public void setListener(CircleAttentionClickListener l) {
        mListener = l;
    }

    public CircleAdapter(Context context, @LayoutRes int layoutId, List<CircleEntity> list) {
        super( context, layoutId, list);
        // Loaded once per adapter and shared by every row that shows the follow style.
        drawable = context.getResources().getDrawable(R.mipmap.ic_plus);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    @Override
    protected void convert(ViewHolder holder, final CircleEntity t, final int position) {
        holder.setText(R.id.circle_name_tv, t.clubName);
        holder.setText(R.id.circle_attention_tv, t.memberTotal);
        holder.setText(R.id.circle_posts_tv, t.topicTotal);
        holder.setText(R.id.circle_desc_tv, t.remark);
        Glide.with(mContext)
                .load(CommUtil.getPicUrl(t.logo, "80"))
                .dontAnimate()
                .placeholder(R.drawable.placeholder_grey)
                .into((ImageView) holder.getView(R.id.circle_iv));
        // 控制关注按钮样式
        if ("1".equals(t.isJoin) && CacheData.isLogin()) {
            // Followed style uses the followed background, blue text, no icon and no padding.
            holder.getView(R.id.circle_attention_btn).setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.bg_circle_attention_on));
            ((TextView)holder.getView(R.id.circle_attention_btn)).setTextColor(mContext.getResources().getColor(R.color.common_blue));
            ((TextView)holder.getView(R.id.circle_attention_btn)).setCompoundDrawables(null, null, null, null);
            ((TextView)holder.getView(R.id.circle_attention_btn)).setText("已关注");
            // Setting padding to 0 undoes the 15dp padding that a reused row may carry from the
            // follow style.
            holder.getView(R.id.circle_attention_btn).setPadding(0, 0, 0, 0);
            holder.getView(R.id.circle_attention_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // true tells the listener that the circle is currently followed.
                        mListener.onCircleAttentionClick(true, position);
                    }
                }
            });
        } else {
            // Also used for joined circles when the user is not logged in, so logged-out users
            // always see the follow button.
            holder.getView(R.id.circle_attention_btn).setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.bg_circle_attention));
            ((TextView)holder.getView(R.id.circle_attention_btn)).setTextColor(mContext.getResources().getColor(R.color.color_info_title));
            ((TextView)holder.getView(R.id.circle_attention_btn)).setCompoundDrawables(drawable, null, null, null);
            ((TextView)holder.getView(R.id.circle_attention_btn)).setText("关注");
            // 15dp of horizontal padding, converted to pixels for the screen density, leaves room
            // for the plus icon.
            holder.getView(R.id.circle_attention_btn).setPadding(DensityUtil.dip2px(mContext, 15f), 0,
                    DensityUtil.dip2px(mContext, 15f), 0);
            holder.getView(R.id.circle_attention_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // false means the circle is not followed or the user is not logged in.
                        mListener.onCircleAttentionClick(false, position);
                    }
                }
            });
        }

    }
}
