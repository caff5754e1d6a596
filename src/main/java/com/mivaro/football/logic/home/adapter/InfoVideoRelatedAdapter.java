/*
 * Shows RelatedVideoEntity rows in the same item_info_video layout the info list uses, through the
 * project's BaseSimpleAdapter. getItemView looks up the row's views from the holder and fills the
 * thumbnail, title, publish date and comment count from the entity at that position. It hides the
 * bottom divider only on the last row.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseSimpleAdapter;
import com.mivaro.football.logic.home.entity.RelatedVideoEntity;
import com.mivaro.football.utils.CommUtil;

import java.util.List;

public class InfoVideoRelatedAdapter extends BaseSimpleAdapter<RelatedVideoEntity> {

    public InfoVideoRelatedAdapter(Context context, List<RelatedVideoEntity> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_info_video;
    }

    @Override
    public View getItemView(int position, View convertView, BaseSimpleAdapter<RelatedVideoEntity>.ViewHolder holder) {
        TextView mInfoTitle = (TextView) holder.getView(R.id.info_title);
        ImageView mInfoThumb = (ImageView) holder.getView(R.id.info_thumb);
        TextView mInfoTime = (TextView) holder.getView(R.id.info_time);
        TextView mInfoRemark = (TextView) holder.getView(R.id.info_remark);
        View mBottomView = holder.getView(R.id.bottom_view);

        RelatedVideoEntity entity = data.get(position);
        // The grey placeholder serves both while loading and on failure, and dontAnimate skips
        // Glide's fade-in.
        Glide.with(context).load(CommUtil.getListPic2(entity.img)).dontAnimate().placeholder(R.drawable.placeholder_grey).error(R.drawable.placeholder_grey).into(mInfoThumb);
        mInfoTitle.setText(entity.title);
        mInfoTime.setText(entity.publishDate);
        mInfoRemark .setText(entity.remarkTimes + "评论");

        // getCount reads data.size() each time, so the last row is found from the current list.
        if (position == getCount() - 1) {
            mBottomView.setVisibility(View.GONE);
        } else {
            mBottomView.setVisibility(View.VISIBLE);
        }

        // Returns the view it was given rather than building one.
        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
