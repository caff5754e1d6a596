package com.mivaro.service.ebuy.view.tabswitcher.base;

/**
 * 切换器基类, 负责页面的切换
 *
 * @param <C> 切换器向联系者报告页面变化所用的回调类型
 */
public abstract class BaseSwitcher<C extends OnPageChangedCallback> {
    protected TabsSwitcherMediator mTabsSwitcherMediator; // 指示器和切换器之间的联系者

    /**
     * 用于设置指示器和切换器的联系者
     */
    public void setTabsMediator(TabsSwitcherMediator mediator) {
        this.mTabsSwitcherMediator = mediator;
    }

    /**
     * 切换页面
     *
     * @param pre 切换前的页面, 没有时为-1
     * @param cur 切换后的页面
     */
    protected abstract void switchPager(int pre, int cur);
}
