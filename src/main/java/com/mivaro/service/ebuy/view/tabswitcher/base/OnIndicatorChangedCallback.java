package com.mivaro.service.ebuy.view.tabswitcher.base;

/**
 * 指示器变化回调, 指示器据此更新tab和cursor的显示
 */
public interface OnIndicatorChangedCallback {
    /**
     * tab被选中
     */
    void onTabSelected(int index);

    /**
     * tab取消选中
     */
    void onTabUnSelected(int index);

    /**
     * cursor从pre移动到cur
     */
    void onCursorChanged(int pre, int cur);
}
