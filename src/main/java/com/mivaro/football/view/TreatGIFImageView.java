/*
 * Image view that shows a small badge over images whose URL marks them as GIFs. The image itself
 * is always loaded as a still bitmap.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;

public class TreatGIFImageView extends LinearLayout {

    private Context mContext;
    private ImageView mResImg;
    private ImageView mIconImg;

    public TreatGIFImageView(Context context) {
        super(context);
        init(context);
    }

    public TreatGIFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TreatGIFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.treat_gif_image_view, this, true);
        mResImg = (ImageView) findViewById(R.id.treat_gif_image_view);
        mIconImg = (ImageView) findViewById(R.id.treat_gif_icon);
    }

    /**
     * A URL containing "_gif" shows the badge. Any other URL, or null, hides it, so a reused view
     * never keeps a stale badge.
     */
    public void loadImage(String url) {
        if (url != null && url.contains("_gif")) {
            mIconImg.setVisibility(View.VISIBLE);
        } else {
            mIconImg.setVisibility(View.GONE);
        }
        // asBitmap decodes even GIFs as still images, and dontAnimate turns off Glide's fade-in.
        // The grey placeholder appears while loading and again if loading fails.
        Glide.with(mContext).load(url).asBitmap().dontAnimate().placeholder(R.drawable.placeholder_grey).error(R
                .drawable.placeholder_grey).into(mResImg);
    }
}
