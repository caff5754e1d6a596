/*
 * A BitmapDrawable subtype that adds no behavior, giving displayed images a type of their own.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * ImageLoader显示到ImageView上的图片
 */
public class SuningDrawable extends BitmapDrawable {

    public SuningDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
