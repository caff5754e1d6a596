/*
 * Binds the user's signed-in events to rows showing cover, address, time range, title and turnout,
 * plus a sign button that is always drawn as already signed and disabled. Tapping the row opens
 * SignUpSuccessActivity with the entity. Sign-button clicks go to a listener set through
 * setOnclickListener.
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
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MySignUpListAdapter extends BaseRvCommonAdapter<SignUpEntity> {

    private SignOnclickListener onclickListener;

    public interface SignOnclickListener {
        public void onSignClick(int position, String id);
    }

    public MySignUpListAdapter(Context context, int layoutId, List<SignUpEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final SignUpEntity signUpEntity, final int position) {
        // A null picUrl becomes an empty string before getPicUrl2 is asked for a 710 by 280 image.
        String signupPicUrl = CommUtil.getPicUrl2(signUpEntity.picUrl == null ? "" : signUpEntity.picUrl, "710", "280");

        Glide.with(mContext).load(signupPicUrl).into((ImageView) holder.getView(R.id.sign_up_cover));
        holder.setText(R.id.sign_up_address, signUpEntity.address);
        holder.setText(R.id.sign_up_time, signUpEntity.startTime + "—" + signUpEntity.endTime);
        holder.setText(R.id.sign_up_title, signUpEntity.title);
        holder.setText(R.id.sign_num, signUpEntity.turnout + "人已签到");
        holder.setOnClickListener(R.id.sign_up_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both this bind's position and the event id to the registered listener.
                onclickListener.onSignClick(position, signUpEntity.id);
            }
        });
        holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // No isAdd extra is sent, so the opened screen shows the turnout unchanged.
                intent.putExtra("signUpSuccess", signUpEntity);
                intent.setClass(mContext, SignUpSuccessActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Applied on every bind regardless of the entity, so the button is always disabled and
        // ordinary taps do not reach the click listener set above.
        holder.setText(R.id.sign_up_btn, "已签到");
        holder.setTextColor(R.id.sign_up_btn, Color.parseColor("#a0a0a0"));
        holder.setBackgroundRes(R.id.sign_up_btn, R.drawable.bg_circle_grey_btn);
        holder.getView(R.id.sign_up_btn).setEnabled(false);

    }

    public void setOnclickListener(SignOnclickListener listener) {
        this.onclickListener = listener;
    }
}
