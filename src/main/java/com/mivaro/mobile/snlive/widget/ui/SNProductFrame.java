/*
 * Inflates a product card from a ViewStub and passes product data to it. Until attachToParent has
 * inflated a non-null stub, hide and setData do nothing and getProductView returns null. The
 * layout's root must be an SNProductLayout for the cast to succeed.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.view.View;
import android.view.ViewStub;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNLiveProduct;

/**
 * 商品浮层
 */
public class SNProductFrame {
    private SNProductLayout productView;

    public void attachToParent(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.snlive_frame_product);
            productView = (SNProductLayout) viewStub.inflate();
        }
    }

    public void hide() {
        if (productView != null) {
            productView.setVisibility(View.INVISIBLE);
        }
    }

    public void setData(SNLiveProduct product) {
        if (productView != null) {
            productView.setProduct(product);
            productView.addDataForViews();
        }
    }

    public SNProductLayout getProductView() {
        return productView;
    }
}
