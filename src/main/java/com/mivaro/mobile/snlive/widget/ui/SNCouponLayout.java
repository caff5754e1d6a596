/*
 * A RelativeLayout that inflates a title text and a reward text into itself and fills them from an
 * SNCoupon. Callers set the coupon first with setSnCoupon, then call setData to copy its fields
 * into the texts.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNCoupon;

public class SNCouponLayout extends RelativeLayout {
    private TextView mTitle;
    private TextView mReward;
    private SNCoupon snCoupon;

    public SNCoupon getSnCoupon() {
        return snCoupon;
    }

    public void setSnCoupon(SNCoupon snCoupon) {
        this.snCoupon = snCoupon;
    }

    public SNCouponLayout(Context context) {
        this(context, null);
    }

    public SNCouponLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so the child views exist whichever constructor the layout
     * inflater uses.
     */
    public SNCouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Because attachToRoot is true, the inflated views are added under this layout and the
        // returned mContainer is this layout itself.
        View mContainer = LayoutInflater.from(context).inflate(R.layout.sn_coupon_view, this, true);
        mTitle = (TextView) mContainer.findViewById(R.id.sn_coupon_title);
        mReward = (TextView) mContainer.findViewById(R.id.sn_coupon_reward);
    }

    public void setData(){
        // With no coupon set, both texts keep whatever they showed before.
        if (snCoupon !=null){
            mTitle.setText(snCoupon.getTitle());
            mReward.setText(snCoupon.getRewardAmount());
        }
    }
}
