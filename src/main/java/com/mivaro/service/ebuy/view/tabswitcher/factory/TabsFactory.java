/*
 * Exposes static methods that each build one new decorator set, indicator, rule set or switcher
 * with no configuration applied, plus one method that joins an indicator and a switcher. The
 * expected order is to create an indicator and a switcher here, configure them through their own
 * setters, then pass both to createTabsSwitcher, which hands them to
 * TabsSwitcherMediator.createTabsSwitcher and returns the mediator it builds. No state is kept
 * between calls, so every call yields a fresh object.
 */
package com.mivaro.service.ebuy.view.tabswitcher.factory;

import android.content.Context;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;
import com.mivaro.service.ebuy.view.tabswitcher.base.TabsSwitcherMediator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.BannerIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.DoubleTitleCursorIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.IconIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.IconTitleCursorIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.PhotoIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.TitleCursorIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.TitleIconCursorIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.TitleIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.ToggleIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.dropmenu.DropMenuIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.rule.Rules;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.AnchorSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.DataSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.FragmentSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.LayoutSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.PhotoSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.SvLayoutSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.SvVpLayoutSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.SvVpLvSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.VpLayoutSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.banner.BannerSwitcher;

/**
 * TabsSwitcher SDK入口
 * TabsSwitcher提供了多个工厂方法
 * 用于创建切换器, 指示器, 装饰者等等
 */
@SuppressWarnings({"unused"})
public class TabsFactory {

    // The constructor is private and every member is static, so the class is never instantiated
    // and is only used as a namespace for these creators.
    private TabsFactory() {
    }

    /**
     * 用于创建指示器装饰者
     *
     * @return 指示器装饰者实例
     */
    public static Decorators createDecorators(Context mContext) {
        // The context is forwarded unchanged to the Decorators constructor; a new Decorators is
        // built on each call and none is cached or shared between indicators.
        return new Decorators(mContext);
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static DropMenuIndicator createDropMenuIndicator() {
        return new DropMenuIndicator();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static <D extends IconIndicator.Icon> BannerIndicator<D> createBannerIndicator(Class<D> clazz) {
        // The clazz argument is never read; it only fixes the type parameter D, so
        // createBannerIndicator(MyIcon.class) returns BannerIndicator<MyIcon> without the caller
        // writing explicit type arguments.
        return new BannerIndicator<>();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static <D extends DoubleTitleCursorIndicator.DoubleText> DoubleTitleCursorIndicator<D> createDoubleTitleCursorIndicator(Class<D> clazz) {
        // As with the banner indicator, clazz only binds D to a DoubleText subtype for the
        // returned DoubleTitleCursorIndicator.
        return new DoubleTitleCursorIndicator<>();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static <D extends IconIndicator.Icon> IconIndicator<D> createIconIndicator(Class<D> clazz) {
        // clazz only binds D to an Icon subtype; the indicator comes back with no decorators set.
        return new IconIndicator<>();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static <D extends IconTitleCursorIndicator.IconAndText> IconTitleCursorIndicator<D> createIconTitleCursorIndicator(Class<D> clazz) {
        // clazz only binds D to an IconAndText subtype for the returned indicator.
        return new IconTitleCursorIndicator<>();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static TitleCursorIndicator createTitleCursorIndicator() {
        // Takes no type argument, so this indicator is not generic over its item type.
        return new TitleCursorIndicator();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static <D extends PhotoIndicator.Photo> PhotoIndicator<D> createPhotoIndicator(Class<D> clazz) {
        // clazz only binds D to a Photo subtype for the returned indicator.
        return new PhotoIndicator<>();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static <D extends TitleIconCursorIndicator.IconAndText> TitleIconCursorIndicator<D> createTitleIconCursorIndicator(Class<D> clazz) {
        // clazz binds D to TitleIconCursorIndicator.IconAndText, which is a different nested type
        // from the one used by createIconTitleCursorIndicator.
        return new TitleIconCursorIndicator<>();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static TitleIndicator createTitleIndicator() {
        // Non-generic like the title cursor indicator, so no class argument is needed.
        return new TitleIndicator();
    }

    /**
     * 用于创建指示器
     *
     * @return 指示器实例
     */
    public static ToggleIndicator createToggleIndicator() {
        // Built without arguments; any decorators must be set on it before it is linked to a
        // switcher.
        return new ToggleIndicator();
    }

    /**
     * 用于创建指示器规则
     *
     * @return 指示器规则实例
     */
    public static Rules createRules() {
        // Returns a new Rules object each time, so rules set on one instance do not affect
        // another.
        return new Rules();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static AnchorSwitcher createAnchorSwitcher() {
        // Each switcher creator returns an instance that is not yet linked to any indicator until
        // createTabsSwitcher is called with it.
        return new AnchorSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static BannerSwitcher createBannerSwitcher() {
        return new BannerSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static DataSwitcher createDataSwitcher() {
        return new DataSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static FragmentSwitcher createFragmentSwitcher() {
        return new FragmentSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static LayoutSwitcher createLayoutSwitcher() {
        return new LayoutSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static PhotoSwitcher createPhotoSwitcher() {
        return new PhotoSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static SvLayoutSwitcher createSvLayoutSwitcher() {
        return new SvLayoutSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static SvVpLayoutSwitcher createSvVpLayoutSwitcher() {
        return new SvVpLayoutSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static SvVpLvSwitcher createSvVpLvSwitcher() {
        return new SvVpLvSwitcher();
    }

    /**
     * 用于创建切换器
     *
     * @return 切换器实例
     */
    public static VpLayoutSwitcher createVpLayoutSwitcher() {
        return new VpLayoutSwitcher();
    }

    /**
     * 创建tab切换器, tab切换器的创建依赖于指示器和切换器的实例
     *
     * @param indicator 创建并配置完毕的指示器实例
     * @param switcher 创建并配置完毕的切换器实例
     * @param startPager 初始显示第几个页面, 从0开始
     * @return 一个tab切换器, 联系指示器和切换器
     */
    public static TabsSwitcherMediator createTabsSwitcher(BaseIndicator<? extends Decorators> indicator,
                                                          BaseSwitcher<? extends OnPageChangedCallback> switcher,
                                                          int startPager) {
        // The wildcard bounds accept an indicator with any Decorators subtype and a switcher with
        // any OnPageChangedCallback subtype; startPager is passed through unchanged, counting from
        // 0 per the method's own doc, so 2 means the third page.
        return TabsSwitcherMediator.createTabsSwitcher(indicator, switcher, startPager);
    }

}
