/*
 * Remembers the data page it was last switched to; switchPager stores cur and ignores pre.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;

/**
 * 数据切换器: 切换显示的数据
 */
public class DataSwitcher extends BaseSwitcher<OnPageChangedCallback> {
    private int mCurrentPager = -1; // 当前页面

    @Override
    protected void switchPager(int pre, int cur) {
        // On the first switch from the mediator, pre is -1.
        mCurrentPager = cur;
    }
}
