/*
 * Banner page holder. createView builds a CENTER_CROP ImageView and keeps it, and UpdateUI loads
 * the image URL for a position into it with Glide.
 */
package com.mivaro.football.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.mivaro.football.R;

/**
 * 轮播广告的一页：按图片地址加载网络图片
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The same grey placeholder shows while loading and when loading fails. createView must
        // have run first, or the target view is null.
        Glide.with(context).load(data).placeholder(R.drawable.placeholder_grey).error(R.drawable.placeholder_grey).into(mImageView);
    }
}
