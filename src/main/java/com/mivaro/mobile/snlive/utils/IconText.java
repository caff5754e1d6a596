/*
 * A TextView that sets the icon font from assets in each of its three constructors, so inflated
 * and code-built views render glyphs alike. FontManager caches the typeface, so every instance
 * after the first reuses the same one.
 */
package com.mivaro.mobile.snlive.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字体图标TextView封装
 */

public class IconText extends TextView {
    public IconText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public IconText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Typeface tf =  FontManager.getTypefaceByFontName(context,"iconfont/sncxzx.ttf");
        setTypeface(tf);
    }
}
