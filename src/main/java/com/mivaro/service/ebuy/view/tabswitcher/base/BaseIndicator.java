package com.mivaro.service.ebuy.view.tabswitcher.base;

import android.content.Context;
import android.view.View;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 指示器基类, 负责指示器的显示以及相关响应事件的抽象规范
 *
 * @param <ExDecorators> 装饰者的类型, 每个不同种类的指示器都有不同的装饰者, 同类型指示器的装饰
 *            者又因特定需求而有所区别
 */
public abstract class BaseIndicator<ExDecorators extends Decorators> implements OnIndicatorChangedCallback {
    protected TabsSwitcherMediator mTabsSwitcherMediator; // 指示器和切换器之间的联系者
    protected ExDecorators mDecorators; // 装饰者

    /**
     * 获取指示器的默认装饰者
     *
     * @return 默认装饰者
     */
    protected abstract ExDecorators getDefaultDecorators(Context context);

    /**
     * 用于设置装饰者
     *
     * @param decorators 装饰者
     * @return 当前指示器, 用于链式调用
     */
    public BaseIndicator<ExDecorators> setDecorators(ExDecorators decorators) {
        // A null argument is ignored and the current decorators stay in place. The indicator is
        // still returned, so a chained call continues.
        if (null != decorators) {
            this.mDecorators = decorators;
        }

        return this;
    }

    /**
     * 用于设置指示器和切换器的联系者
     *
     * @param mediator 通用的指示器和切换器联系者
     */
    public void setTabsMediator(TabsSwitcherMediator mediator) {
        this.mTabsSwitcherMediator = mediator;
    }

    /**
     * 当tab发生变化时回调, 根据tab的变化调用onTabSelected
     * 和onTabUnSelected方法, 开发者也可自行复写该方法
     * 自行处理tab变化后指示器需要做出的变化
     *
     * @param pre tab变化前的index
     * @param cur tab变化后的index
     */
    protected void updateTab(int pre, int cur) {
        // A negative index means there is no tab on that side, such as no previous selection. Only
        // the valid side gets a callback.
        if (pre >= 0) {
            onTabUnSelected(pre);
        }
        // The unselect callback runs before the select callback, so a subclass sees the old tab
        // cleared before the new one is marked.
        if (cur >= 0) {
            onTabSelected(cur);
        }
    }

    /**
     * 当cursor发生变化时回调, 该方法会根据cursor的变化调用
     * onCursorChanged方法, 开发者也可自行复写该方法
     * 自行处理cursor变化后指示器需要做出的变化
     *
     * @param pre cursor的变化前所在的位置
     * @param cur cursor的变化后所在的位置
     */
    protected void updateCursor(int pre, int cur) {
        // The cursor callback fires only when both positions are valid. A negative value on either
        // side suppresses it entirely.
        if (pre >= 0 && cur >= 0) {
            onCursorChanged(pre, cur);
        }
    }

    /**
     * viewpager滑动回调, 用于处理viewpager
     * 的滑动事件, 为viewpager的滑动添加联动
     *
     * @param positionOffset 偏移量
     * @param pre 移动前所在的position
     */
    protected void onPageScrolled(int pre, float positionOffset) {

    }

    /**
     * 用于设置当前viewpager镜像到哪一个position
     * 当上下文替换后, 指示器需要再次回到之前的位置, 需要用到该方法
     * 具体的设置逻辑, 需要看子类的实现
     *
     * @param pager 上下文定位到的pager
     */
    protected abstract void setStartPager(int pager);

    /**
     * tab点击监听
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Clicks go through the mediator rather than selecting the tab directly.
            // setTabsMediator must have been called before the first click, or this throws a
            // NullPointerException.
            mTabsSwitcherMediator.onTabChanged(index);
        }
    }
}
