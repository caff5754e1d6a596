/*
 * Product card that shows one SNLiveProduct's image and price and reports clicks through
 * IViewClick. Callers set the product and then call addDataForViews; setProduct alone changes
 * nothing on screen. The click listener reads the product field when the click happens, so it
 * reports the product set at that moment, even if addDataForViews has not been called since.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNLiveProduct;

public class SNProductLayout extends RelativeLayout {
    private ImageView mProPic;
    private ImageLoader mLoader;
    private TextView mProPrice;
    private SNLiveProduct product;
    private IViewClick viewClick;

    public SNLiveProduct getProduct() {
        return product;
    }

    public void setProduct(SNLiveProduct product) {
        this.product = product;
    }

    public SNProductLayout(Context context) {
        this(context, null);
    }

    public SNProductLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SNProductLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, mContainer is this view itself, so the click listener below
        // covers the whole card.
        View mContainer = inflater.inflate(R.layout.sn_product_view, this, true);
        mProPic = (ImageView) mContainer.findViewById(R.id.pro_pic);
        mProPrice = (TextView) mContainer.findViewById(R.id.pro_price);
        mLoader = new ImageLoader(context);

        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(product);
                }
            }
        });
    }

    /**
     * Does nothing while no product is set. Status "2" shows the not-for-sale text, and any other
     * status shows the sale price after a yen sign, so a price of 99 shows as ￥99.
     */
    public void addDataForViews() {
        if (product != null) {
            mLoader.loadImage(product.getImgUrl(), mProPic);
            if (TextUtils.equals("2", product.getStatus())) {
                mProPrice.setText(getResources().getString(R.string.product_not_sale));
            } else {
                mProPrice.setText("￥" + product.getSalePrice());
            }
        }
    }

    public void setViewClick(IViewClick viewClick) {
        this.viewClick = viewClick;
    }

    public interface IViewClick {
        void onViewClick(SNLiveProduct product);
    }
}
