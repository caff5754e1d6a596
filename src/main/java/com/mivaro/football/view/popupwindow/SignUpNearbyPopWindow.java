/*
 * Shows a full-screen popup over a half-transparent black background that describes one sign-in
 * task. setData fills in the title, address, time range and picture, and it remembers the entity.
 * The sign button only forwards to the caller's positive listener, while the close icon stores the
 * task id through CacheData and then dismisses the popup.
 */
package com.mivaro.football.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;
import com.mivaro.football.utils.CommUtil;

/**
 * 附近签到弹窗：显示离用户最近的签到任务，点击"签到"回调；关闭后该任务不再弹出
 */
public class SignUpNearbyPopWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private ImageView mSignPic;
    private TextView mSignTitle;
    private TextView mSignAddress;
    private TextView mSignTime;
    /**
     * Set by setData and read by the close handler. It stays null if the popup is closed before
     * any data is given, and in that case no id is cached.
     */
    private SignUpEntity mEntity;
    private OnPositiveClickListener mOnPositiveClickListener;

    public SignUpNearbyPopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_sign_up_nearby, null);
        mSignPic = (ImageView) view.findViewById(R.id.sign_pic);
        mSignTitle = (TextView) view.findViewById(R.id.sign_title);
        mSignAddress = (TextView) view.findViewById(R.id.sign_address);
        mSignTime = (TextView) view.findViewById(R.id.sign_time);
        Button signBtn = (Button) view.findViewById(R.id.sign_btn);
        ImageView close = (ImageView) view.findViewById(R.id.sign_close);
        signBtn.setOnClickListener(this);
        close.setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade);
        // 0x80000000 is black at about half alpha, which dims the page behind the full-screen
        // popup.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setData(SignUpEntity entity) {
        mEntity = entity;
        // The entity is dereferenced directly, so setData needs a non-null argument.
        mSignTitle.setText(entity.title);
        mSignAddress.setText(entity.address);
        // Start and end are joined with " - " exactly as given, with no formatting.
        mSignTime.setText(entity.startTime + " - " + entity.endTime);
        // The url goes through CommUtil.getPicUrl first. Glide shows the grey placeholder while
        // the image loads and also when the load fails.
        Glide.with(mActivity).load(CommUtil.getPicUrl(entity.picUrl)).placeholder(R.drawable.placeholder_grey)
                .error(R.drawable.placeholder_grey).into(mSignPic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_btn) {
            // A sign click leaves the popup open; closing it is up to the listener.
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onPositiveClick();
            }
        } else if (v.getId() == R.id.sign_close) {
            // 关闭后记住该任务，下次不再弹出
            if (mEntity != null) {
                CacheData.setCanceledActionId(mEntity.id);
            }
            dismiss();
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        mOnPositiveClickListener = l;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
