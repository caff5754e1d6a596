/*
 * Remembers the anchor it was last switched to: switchPager keeps cur and does not read pre.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;

/**
 * 锚点切换器: 切换到页面中的锚点
 */
public class AnchorSwitcher extends BaseSwitcher<OnPageChangedCallback> {
    private int mCurrentPager = -1; // 当前页面

    @Override
    protected void switchPager(int pre, int cur) {
        // On the mediator's first switch, pre is -1.
        mCurrentPager = cur;
    }
}
