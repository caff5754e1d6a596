package com.mivaro.service.ebuy.view.tabswitcher.base;

/**
 * 切换器页面变化回调: a switcher whose page the user changed (e.g. by swiping) tells its
 * mediator, which moves the indicator along.
 */
public interface OnPageChangedCallback {
    void onPageChanged(int page);
}
