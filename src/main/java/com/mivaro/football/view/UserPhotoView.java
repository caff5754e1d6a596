/*
 * Renders a user's avatar row. One of four layouts is inflated from the upv_scale attribute, its
 * child views are looked up into public fields that callers can fill, and the nickname width is
 * capped from upv_textMaxLength. setViewByData then shows or hides the flag and VIP icons from a
 * UserBaseInfo and can make the whole view open that user's page on tap. It relies on the fields
 * that init looked up.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.biggie.activity.BiggieHomePageActivity;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.DensityUtil;

public class UserPhotoView extends LinearLayout {
    /**
     * These fields are public so callers can set text and images directly. Each is found by id in
     * whichever layout init inflated, so a layout lacking one of these ids leaves that field null.
     */
    public CircleImageView mPhotoImg;
    public LinearLayout mUserInfo;
    public TextView mNickName;
    public TextView mTime;
    public ImageView mUserVip;
    public ImageView mFlagImg;
    public TextView mLordFlag;
    public TextView mFloor;

    public UserPhotoView(Context context) {
        super(context);
        init(context, null);
    }

    public UserPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // These defaults apply when the view is built in code with no attributes: the standard
        // layout, info shown, and a length of 1000 that makes the name cap practically unlimited.
        int viewScale = 0;
        boolean showInfo = true;
        int mTextMaxLength = 1000;
        if (null != attrs) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.UserPhotoView);
            // attribute indices: 0 = scale, 1 = show user info, 2 = max text length
            viewScale = mTypedArray.getInt(R.styleable.UserPhotoView_upv_scale, 0);
            showInfo = mTypedArray.getBoolean(R.styleable.UserPhotoView_upv_showInfo, true);
            mTextMaxLength = mTypedArray.getInt(R.styleable.UserPhotoView_upv_textMaxLength, 1000);
            mTypedArray.recycle();
        }
        // Scale 0 is the standard layout, 1 is small and 2 is middle. Any other value, for example
        // 3 or -1, falls through to the large layout. With attachToRoot true, this LinearLayout
        // becomes the parent of the inflated root.
        if (viewScale == 0) {
            LayoutInflater.from(context).inflate(R.layout.user_photo_view, this, true);
        } else if (viewScale == 1) {
            LayoutInflater.from(context).inflate(R.layout.user_photo_view_small, this, true);
        } else if (viewScale == 2) {
            LayoutInflater.from(context).inflate(R.layout.user_photo_view_middle, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.user_photo_view_large, this, true);
        }
        mPhotoImg = (CircleImageView) findViewById(R.id.user_photo_img);
        mUserInfo = (LinearLayout) findViewById(R.id.user_info_layout);
        mNickName = (TextView) findViewById(R.id.user_nick);
        mTime = (TextView) findViewById(R.id.user_time);
        mUserVip = (ImageView) this.findViewById(R.id.user_vip_flag);
        mFlagImg = (ImageView) this.findViewById(R.id.user_daka_icon);
        mLordFlag = (TextView) this.findViewById(R.id.tip_landlord);
        mFloor = (TextView) this.findViewById(R.id.floor_tv);
        // The cap is mTextMaxLength times the pixel value DensityUtil.dip2px returns for 16 dp.
        // With upv_textMaxLength 8 the name may be at most eight such widths, and longer text is
        // cut with an ellipsis at its end.
        mNickName.setMaxWidth(DensityUtil.dip2px(context, 16) * mTextMaxLength);
        mNickName.setEllipsize(TextUtils.TruncateAt.END);
        // GONE also frees the info block's space, leaving only the avatar.
        if (!showInfo) {
            mUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null user. The flag icon shows only when bigShotType is non-empty, and
     * the VIP icon only when rightList exists with vip true. With isClick false no listener is
     * set, so one from an earlier call stays in place. With true, the new listener replaces any
     * earlier one.
     */
    public void setViewByData(final UserBaseInfo userBaseInfo, boolean isClick) {
        if (null != userBaseInfo) {
            mFlagImg.setVisibility(TextUtils.isEmpty(userBaseInfo.bigShotType) ? View.GONE : View.VISIBLE);
            if (null != userBaseInfo.rightList) {
                mUserVip.setVisibility(userBaseInfo.rightList.vip ? View.VISIBLE : View.GONE);
            } else {
                mUserVip.setVisibility(View.GONE);
            }
            if (isClick) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != userBaseInfo) {
                            // A non-empty bigShotType opens BiggieHomePageActivity, passing
                            // custNum under "number". Everyone else opens PersonalCardActivity
                            // with the whole UserBaseInfo under "ARG_USER", so UserBaseInfo must
                            // be Parcelable or Serializable to travel in the Intent.
                            if (!TextUtils.isEmpty(userBaseInfo.bigShotType)) {
                                Intent intent = new Intent(UserPhotoView.this.getContext(), BiggieHomePageActivity.class);
                                intent.putExtra("number", userBaseInfo.custNum);
                                UserPhotoView.this.getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(UserPhotoView.this.getContext(), PersonalCardActivity.class);
                                intent.putExtra("ARG_USER", userBaseInfo);
                                UserPhotoView.this.getContext().startActivity(intent);
                            }
                        }

                    }
                });

            }
        }
    }
}
