/*
 * Binds each ActionEntity to one row of a RecyclerView list and makes the row open the activity's
 * detail screen. convert fills the row with the signup date, a status label and colour, a poster
 * image, the title and the begin and end dates. The row's outer layout gets a click listener that
 * starts ActionDetailActivity with the entity's id under the "activityId" extra. All view work
 * goes through the ViewHolder's ids, so the row layout must contain every id used here.
 */
package com.mivaro.football.logic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.discovery.activity.ActionDetailActivity;
import com.mivaro.football.logic.discovery.entity.ActionEntity;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MyApplyAdapter extends BaseRvCommonAdapter<ActionEntity> {

    /**
     * Kept to start ActionDetailActivity from the click listener and to scope Glide loads.
     */
    private Context mContext;

    public MyApplyAdapter(Context context, int layoutId, List<ActionEntity> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ActionEntity actionEntity, int position) {
        // A null item is skipped entirely, so none of the row's views are set for it.
        if (actionEntity != null) {
            holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent has no new-task flag, so mContext must be an Activity context for
                    // startActivity to succeed.
                    Intent intent = new Intent();
                    intent.putExtra("activityId", actionEntity.id);
                    intent.setClass(mContext, ActionDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });

            holder.setText(R.id.apply_time, "报名于" + actionEntity.signupDate);
            // Only statuses 2, 3 and 4 set a label, and 3 and 4 share a colour; for any other
            // value neither text nor colour is set here.
            if (actionEntity.signupStatus == 2) {
                holder.setText(R.id.sign_up_status, "报名审核中");
                holder.setTextColor(R.id.sign_up_status, Color.parseColor("#fd4440"));
            } else if (actionEntity.signupStatus == 3){
                holder.setText(R.id.sign_up_status, "报名通过");
                holder.setTextColor(R.id.sign_up_status, Color.parseColor("#006ebb"));
            } else if (actionEntity.signupStatus == 4) {
                holder.setText(R.id.sign_up_status, "报名未通过");
                holder.setTextColor(R.id.sign_up_status, Color.parseColor("#006ebb"));
            }

            // A null poster becomes an empty string before it is passed to CommUtil.getPicUrl2
            // with "200" and "144". The resulting URL is loaded by Glide into register_img.
            String actionPicUrl = !(null == actionEntity.poster) ? actionEntity.poster : "";
            actionPicUrl = CommUtil.getPicUrl2(actionPicUrl, "200", "144");
            Glide.with(mContext).load(actionPicUrl).into((ImageView) holder.getView(R.id.register_img));

            holder.setText(R.id.action_title, actionEntity.activityName);

            // The begin and end dates are joined by two spaces after the label prefix.
            holder.setText(R.id.action_time, "活动时间：" + actionEntity.beginDate + "  " + actionEntity.endDate);
        }
    }
}
