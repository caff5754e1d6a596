/*
 * Inflates the coupon layout from a ViewStub and passes coupon data to it; setData and hide do
 * nothing until attachToParent has inflated the view.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.view.View;
import android.view.ViewStub;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNCoupon;

public class SNCouponFrame {
    private SNCouponLayout snCouponView;
    public void attachToParent(ViewStub viewStub) {
        if(viewStub !=null){
            viewStub.setLayoutResource(R.layout.snlive_frame_coupon);
            // The inflated root is cast to SNCouponLayout, so that class must be the root of the
            // coupon frame layout.
            snCouponView = (SNCouponLayout) viewStub.inflate();
        }
    }

    public void setData(SNCoupon snCoupon){
        if(snCouponView !=null){
            snCouponView.setSnCoupon(snCoupon);
            snCouponView.setData();
        }
    }

    public void hide() {
        if (snCouponView != null) {
            snCouponView.setVisibility(View.INVISIBLE);
        }
    }

    public View getSNCouponView() {
        return snCouponView;
    }
}
