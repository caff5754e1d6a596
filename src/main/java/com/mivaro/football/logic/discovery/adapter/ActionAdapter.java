/*
 * Binds each activity entry to a list row: cover image, optional label, title with an optional
 * pinned tip, address, a date range, the sign-up count, and an apply button. The button's text,
 * colours, background and enabled state depend on whether the user is logged in, the user's own
 * sign-up state and the activity's status. Taps on the apply button are forwarded with the row
 * position to a listener the owner registers through setOnclickListener.
 */
package com.mivaro.football.logic.discovery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.discovery.entity.ActionEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ActionAdapter extends BaseRvCommonAdapter<ActionEntity> {

    /**
     * Set by the owner; convert calls it on every apply-button click, so it must be registered
     * before a row's button can be tapped.
     */
    private ApplyOnclickListener onclickListener;

    public interface ApplyOnclickListener {
        public void onApplyClick(int position);
    }

    /**
     * Stored context used for Glide image loading.
     */
    private Context mContext;

    public ActionAdapter(Context context, int layoutId, List<ActionEntity> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ActionEntity actionEntity, final int position) {
        // A null poster becomes an empty string before getPicUrl2 is called with the size
        // arguments 710 and 280.
        String actionPicUrl = CommUtil.getPicUrl2(actionEntity.poster == null ? "" : actionEntity.poster, "710", "280");

        // The grey placeholder is shown while the image loads and also when loading fails.
        Glide.with(mContext).load(actionPicUrl).placeholder(R.drawable.placeholder_grey).error(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.action_cover));

        // Rows are recycled, so both branches set the label's visibility explicitly instead of
        // relying on the layout default.
        if (TextUtils.isEmpty(actionEntity.label)) {
            holder.setVisible(R.id.action_label, false);
        } else {
            holder.setText(R.id.action_label, actionEntity.label);
            holder.setVisible(R.id.action_label, true);
        }
        // Only topFlag 1 shows the tip, and the title is then prefixed with spaces, indenting it
        // while the tip is visible.
        if (actionEntity.topFlag == 1) {
            holder.setVisible(R.id.top_tip, true);
            holder.setText(R.id.action_title, "         " + actionEntity.activityName);
        } else {
            holder.setVisible(R.id.top_tip, false);
            holder.setText(R.id.action_title, actionEntity.activityName);
        }

        holder.setText(R.id.action_address, actionEntity.address);
        // A range is shown only when both ends are present; the two dates are compared after
        // getFormatTime5, and when they match the end is shortened with getFormatTime6, otherwise
        // both raw strings are joined. Without a usable end date only beginDate is shown.
        if (actionEntity.beginDate != null && !TextUtils.isEmpty(actionEntity.endDate)) {
            String date1 = DateUtil.getFormatTime5(actionEntity.beginDate);
            String date2 = DateUtil.getFormatTime5(actionEntity.endDate);
            if (date1.equals(date2)) {
                holder.setText(R.id.action_time, actionEntity.beginDate + " — " + DateUtil.getFormatTime6(actionEntity.endDate));
            } else {
                holder.setText(R.id.action_time, actionEntity.beginDate + " — " + actionEntity.endDate);
            }
        } else {
            holder.setText(R.id.action_time, actionEntity.beginDate);
        }
        holder.setText(R.id.sign_num, actionEntity.signUpTotal + "人报名");

        // The listener captures this bind's position and is replaced each time the row is bound
        // again.
        holder.setOnClickListener(R.id.apply_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickListener.onApplyClick(position);
            }
        });

        // Logged in: signupStatus 0 falls back to the activity status, while 2, 3 and 4 show the
        // user's own review state on a disabled grey button. Logged out: the activity status alone
        // decides. Values outside these cases, such as signupStatus 1 or status "5", change
        // nothing, so the button keeps what the recycled row last showed.
        if (CacheData.isLogin()) {
            if (actionEntity.signupStatus == 0) {
                // Status "0" means open: signupFull 0 gives an enabled apply button and 1 a
                // disabled full button; statuses "1" to "3" give the closed label and "4" the
                // ended label, all disabled with grey text.
                if ("0".equals(actionEntity.status) && actionEntity.signupFull == 0) {
                    holder.setText(R.id.apply_btn, "立即报名");
                    holder.setTextColor(R.id.apply_btn, Color.parseColor("#303030"));
                    holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_apply_btn);
                    holder.getView(R.id.apply_btn).setEnabled(true);
                } else if ("0".equals(actionEntity.status) && actionEntity.signupFull == 1) {
                    holder.setText(R.id.apply_btn, "名额已满");
                    holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                    holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                    holder.getView(R.id.apply_btn).setEnabled(false);
                } else if ("1".equals(actionEntity.status) || "2".equals(actionEntity.status) || "3".equals(actionEntity.status)) {
                    holder.setText(R.id.apply_btn, "报名截止");
                    holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                    holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                    holder.getView(R.id.apply_btn).setEnabled(false);
                } else if ("4".equals(actionEntity.status)) {
                    holder.setText(R.id.apply_btn, "活动结束");
                    holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                    holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                    holder.getView(R.id.apply_btn).setEnabled(false);
                }
            } else if (actionEntity.signupStatus == 2) {
                holder.setText(R.id.apply_btn, "报名审核中");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.apply_btn).setEnabled(false);
            } else if (actionEntity.signupStatus == 3) {
                holder.setText(R.id.apply_btn, "报名通过");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.apply_btn).setEnabled(false);
            } else if (actionEntity.signupStatus == 4) {
                holder.setText(R.id.apply_btn, "报名未通过");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.apply_btn).setEnabled(false);
            }
        } else {
            // Same status table as the logged-in signupStatus 0 case, applied without looking at
            // signupStatus.
            if ("0".equals(actionEntity.status) && actionEntity.signupFull == 0) {
                holder.setText(R.id.apply_btn, "立即报名");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#303030"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_apply_btn);
                holder.getView(R.id.apply_btn).setEnabled(true);
            } else if ("0".equals(actionEntity.status) && actionEntity.signupFull == 1) {
                holder.setText(R.id.apply_btn, "名额已满");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.apply_btn).setEnabled(false);
            } else if ("1".equals(actionEntity.status) || "2".equals(actionEntity.status) || "3".equals(actionEntity.status)) {
                holder.setText(R.id.apply_btn, "报名截止");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.apply_btn).setEnabled(false);
            } else if ("4".equals(actionEntity.status)) {
                holder.setText(R.id.apply_btn, "活动结束");
                holder.setTextColor(R.id.apply_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.apply_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.apply_btn).setEnabled(false);
            }
        }

    }

    /**
     * Replaces any earlier listener; rows already bound use whichever listener is current, because
     * the click handler reads this field at click time.
     */
    public void setOnclickListener(ApplyOnclickListener listener) {
        this.onclickListener = listener;
    }

}
