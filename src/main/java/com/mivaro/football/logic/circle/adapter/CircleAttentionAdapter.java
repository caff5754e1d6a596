/*
 * List adapter for the followed-circles preview that shows at most the first 10 entries of data in
 * item_circle_attention cells. When the followed total passed in exceeds 10, the tenth cell
 * becomes a "more" entry in place of a circle. Other cells show logo, name, member total and topic
 * total.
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

public class CircleAttentionAdapter extends BaseSimpleAdapter<CircleEntity> {

    /**
     * Followed total from the caller. It may exceed data.size() and only decides whether the more
     * cell appears.
     */
    public int count; // 已关注圈子个数

    public CircleAttentionAdapter(Context context, List<CircleEntity> datas, int count) {
        super(context, datas);
        this.count = count;
    }

    @Override
    public int getCount() {
        // Caps the cell count at 10, so 15 entries give 10 cells and 7 give 7.
        return data.size() <= 10 ? data.size() : 10;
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
        // With a count of 15, positions 0 to 8 show circles and position 9 is the more cell. With
        // a count of 10 or less every cell shows a circle.
        if (count > 10 && position == 9) {
            // INVISIBLE keeps the content's space while the more block is shown.
            content.setVisibility(View.INVISIBLE);
            more.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are reset on each bind because cells are reused.
            content.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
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
