/*
 * Lazily created singleton that loads a URL into an ImageView with Glide, using the grey
 * placeholder both while loading and on error, and skipping the load when
 * AndroidLifecycleUtils.canLoadImage rejects the context.
 */
package com.mivaro.football.task;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.mivaro.football.R;

public class GlideLoader {
    private static GlideLoader instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized GlideLoader getInstance() {
        if (instance == null) instance = new GlideLoader();
        return instance;
    }

    /**
     * 单张图片加载
     *
     * @param context   上下文
     * @param url       加载图片
     * @param imageView 控件
     */
    public void loadImage(Context context, String url, ImageView imageView) {
        if (AndroidLifecycleUtils.canLoadImage(context)) {
            Glide.with(context).load(url).error(R.drawable.placeholder_grey).placeholder(R.drawable.placeholder_grey).into(imageView);
        }
    }
}
