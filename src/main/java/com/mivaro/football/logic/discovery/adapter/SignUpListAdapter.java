/*
 * Renders each SignUpEntity as a card with a cover image, address, check-in count, time range and
 * title. Its check-in button takes its label, colour, background and enabled state from the signed
 * and signable flags. Button taps go to the SignOnclickListener registered through
 * setOnclickListener. Taps on the whole card open SignUpSuccessActivity, but only for entries
 * already signed.
 */
package com.mivaro.football.logic.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.discovery.activity.SignUpSuccessActivity;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SignUpListAdapter extends BaseRvCommonAdapter<SignUpEntity> {
    /**
     * Must be set before any row's button is tapped, because onClick calls it directly.
     */
    private SignOnclickListener onclickListener;

    public SignUpListAdapter(Context context, int layoutId, List<SignUpEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final SignUpEntity signUpEntity, final int position) {
        // A null picUrl becomes an empty string before CommUtil.getPicUrl2 runs. If Glide cannot
        // load the URL, placeholder_grey is shown center-cropped instead.
        String signupPicUrl = CommUtil.getPicUrl2(signUpEntity.picUrl == null ? "" : signUpEntity.picUrl, "710", "280");
        Glide.with(mContext).load(signupPicUrl).error(R.drawable.placeholder_grey).centerCrop().into((ImageView) holder.getView(R.id.sign_up_cover));
        holder.setText(R.id.sign_up_address, signUpEntity.address);
        // The count is turnout followed by the fixed label, so turnout 12 displays "12人已签到".
        holder.setText(R.id.sign_num, signUpEntity.turnout + "人已签到");
        if (signUpEntity.startTime != null && signUpEntity.endTime != null) {
            // When start and end give equal getMatchListTime strings, the end is formatted with
            // getShowTime; otherwise both ends use getMatchDetailShowTime. If either time is null,
            // the time view is left unset.
            if (DateUtil.getMatchListTime(signUpEntity.startTime).equals(DateUtil.getMatchListTime(signUpEntity.endTime))) {
                holder.setText(R.id.sign_up_time, DateUtil.getMatchDetailShowTime(signUpEntity.startTime) + " — " + DateUtil.getShowTime(signUpEntity.endTime));
            } else {
                holder.setText(R.id.sign_up_time, DateUtil.getMatchDetailShowTime(signUpEntity.startTime) + " — " + DateUtil.getMatchDetailShowTime(signUpEntity.endTime));
            }
        }
        holder.setText(R.id.sign_up_title, signUpEntity.title);
        holder.setOnClickListener(R.id.sign_up_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the bound position and entity to the registered listener.
                onclickListener.onSignClick(position, signUpEntity);
            }
        });
        holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signUpEntity.signed) {
                    Intent intent = new Intent();
                    // SignUpEntity implements Serializable, which is what lets it travel as the
                    // "signUpSuccess" extra. mContext is inherited from BaseRvCommonAdapter.
                    intent.putExtra("signUpSuccess", signUpEntity);
                    intent.setClass(mContext, SignUpSuccessActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // There are three button states. Signed shows "已签到" grey and disabled. Unsigned and
        // signable shows "签到" dark and enabled. Unsigned and not signable shows "未开始" grey and
        // disabled. A disabled button does not fire its click listener.
        if (!signUpEntity.signed) {
            if (signUpEntity.signable) {
                holder.setText(R.id.sign_up_btn, "签到");
                holder.setTextColor(R.id.sign_up_btn, Color.parseColor("#303030"));
                holder.setBackgroundRes(R.id.sign_up_btn, R.drawable.bg_circle_apply_btn);
                holder.getView(R.id.sign_up_btn).setEnabled(true);

            } else {
                holder.setText(R.id.sign_up_btn, "未开始");
                holder.setTextColor(R.id.sign_up_btn, Color.parseColor("#a0a0a0"));
                holder.setBackgroundRes(R.id.sign_up_btn, R.drawable.bg_circle_grey_btn);
                holder.getView(R.id.sign_up_btn).setEnabled(false);
            }
        } else {
            holder.setText(R.id.sign_up_btn, "已签到");
            holder.setTextColor(R.id.sign_up_btn, Color.parseColor("#a0a0a0"));
            holder.setBackgroundRes(R.id.sign_up_btn, R.drawable.bg_circle_grey_btn);
            holder.getView(R.id.sign_up_btn).setEnabled(false);
        }
    }

    /**
     * Receives the adapter position and entity of the row whose button was tapped.
     */
    public interface SignOnclickListener {
        void onSignClick(int position, SignUpEntity signUpEntity);
    }

    public void setOnclickListener(SignOnclickListener listener) {
        this.onclickListener = listener;

    }

}
