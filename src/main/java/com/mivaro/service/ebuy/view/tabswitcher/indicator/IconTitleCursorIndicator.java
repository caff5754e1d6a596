/*
 * Follows the selected tab of an icon-then-text indicator. The start page and later selections
 * replace mSelectedTab, and onTabUnSelected and onCursorChanged do nothing. Each
 * getDefaultDecorators call builds new display-based settings.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 带cursor的图标在前、文字在后的指示器
 */
public class IconTitleCursorIndicator<D extends IconTitleCursorIndicator.IconAndText> extends BaseIndicator<Decorators> {
    private int mSelectedTab = -1; // 选中的tab

    /**
     * 图标和文字数据
     */
    public interface IconAndText {
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    @Override
    protected void setStartPager(int pager) {
        mSelectedTab = pager;
    }

    @Override
    public void onTabSelected(int index) {
        mSelectedTab = index;
    }

    @Override
    public void onTabUnSelected(int index) {
    }

    @Override
    public void onCursorChanged(int pre, int cur) {
    }
}
