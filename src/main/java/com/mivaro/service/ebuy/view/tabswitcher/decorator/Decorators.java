/*
 * Builds the default indicator settings from the display metrics of the given context's resources.
 */
package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.content.Context;

/**
 * 指示器装饰者, 以屏幕尺寸为基准的通用配置项
 */
public class Decorators extends BaseDecorator {

    public Decorators(Context context) {
        super(context.getResources().getDisplayMetrics());
    }
}
