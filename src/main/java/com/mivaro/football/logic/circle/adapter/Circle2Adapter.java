/*
 * List adapter for followed circles that binds each CircleEntity into item_circle_attention cells
 * showing logo, name, member total and topic total. Unlike CircleAttentionAdapter it reports every
 * entry in data. It still swaps the tenth cell for a "more" block when the followed total passed
 * in exceeds 10.
 */
package com.mivaro.football.logic.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseSimpleAdapter;
import com.mivaro.football.logic.circle.entity.CircleEntity;
import com.mivaro.football.utils.CommUtil;

import java.util.List;

/**
 * Description: 圈子适配器   已关注
 */

public class Circle2Adapter extends BaseSimpleAdapter<CircleEntity> {

    /**
     * Total of followed circles supplied by the caller, independent of data.size() and only
     * compared against 10.
     */
    public int count; // 已关注圈子个数

    public Circle2Adapter(Context context, List<CircleEntity> datas, int count) {
        super(context, datas);
        this.count = count;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemResource() {
        return R.layout.item_circle_attention;
    }

    @Override
    public View getItemView(int position, View convertView, BaseSimpleAdapter<CircleEntity>.ViewHolder holder) {
        CircleEntity circleEntity = data.get(position);
        RelativeLayout content = holder.getView(R.id.content_rl);
        RelativeLayout more = holder.getView(R.id.more_rl);
        // With more than 10 followed, position 9 (the tenth cell) hides its content, keeping its
        // space as INVISIBLE, and shows the more block. Cells after it still bind normally.
        if (count > 10 && position == 9) {
            content.setVisibility(View.INVISIBLE);
            more.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are set on every bind because cells are reused.
            content.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            // The logo is requested at size "80" through CommUtil.getPicUrl, with a grey
            // placeholder while it loads and no animation.
            Glide.with(context)
                    .load(CommUtil.getPicUrl(circleEntity.logo, "80"))
                    .dontAnimate()
                    .placeholder(R.drawable.placeholder_grey)
                    .into((ImageView) holder.getView(R.id.circle_iv));
            ((TextView)holder.getView(R.id.circle_name_tv)).setText(circleEntity.clubName);
            ((TextView)holder.getView(R.id.circle_attention_tv)).setText(circleEntity.memberTotal);
            ((TextView)holder.getView(R.id.circle_posts_tv)).setText(circleEntity.topicTotal);
        }
        return convertView;
    }
}
