package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * 装饰者基类, 封装通用的指示器配置项
 */
public class BaseDecorator {
    private TileMode mTileMode = TileMode.SCROLL_AND_AVERAGE;// tab铺满的模式, 默认为滚动&&平均模式
    private String mTabsBgColor = "#ffffff"; // 指示器背景色, 默认为白色
    private boolean mTabClickable = true; // 是否支持tab点击, 默认为可点击
    private double mTabCountInOneScreenWidth = 4.5; // 一个屏幕宽度内, 最多有多少个tab, 默认为4.5, 具体的tab
    // width根据屏幕宽度和当前这个值计算得到
    private int mTabWidth;
    private double mTabScrollRetainDxPercent = 2.0; // 当点击tab超出可见范围时, tab滚动到的位置距离左端还剩多少个tab, 默认为2.0
    private DisplayMetrics mDisplayMetrics;

    protected BaseDecorator(DisplayMetrics metrics) {
        mDisplayMetrics = metrics;
        // Running the setter here derives mTabWidth from the screen width at construction. For
        // example, 1080 px / 4.5 = 240 px per tab. The metrics must not be null.
        setTabCountInOneScreenWidth(mTabCountInOneScreenWidth);
    }

    /**
     * 获取tab的铺满模式
     *
     * @return tab的铺满模式
     */
    public TileMode getTileMode() {
        return mTileMode;
    }

    /**
     * 是否支持tab点击
     *
     * @return tab是否支持点击
     */
    public boolean isTabClickable() {
        return mTabClickable;
    }

    /**
     * 获取tabs的背景颜色
     *
     * @return tabs的背景颜色
     */
    public int getTabsBgColor() {
        // The string is parsed on every call, so a malformed colour set through setTabsBgColor
        // fails here with IllegalArgumentException rather than when it is set.
        return Color.parseColor(mTabsBgColor);
    }

    /**
     * 获取一条占满整屏的tab栏显示下, 有多少条目
     *
     * @return 一条占满整屏的tab栏容纳的tab条目数
     */
    public double getTabCountInOneScreenWidth() {
        return mTabCountInOneScreenWidth;
    }

    /**
     * 获取tab滚动后距离左端保留的tab数
     *
     * @return 保留的tab数
     */
    public double getTabScrollRetainDxPercent() {
        return mTabScrollRetainDxPercent;
    }

    /**
     * 获取tab的宽度
     *
     * @return pixel宽度
     */
    public int getTabWidth() {
        return mTabWidth;
    }

    /**
     * 用于设置指示器中tabs的铺放模式
     *
     * @param tileMode 铺放模式
     * @return 指示器装饰者
     */
    public BaseDecorator setTileMode(TileMode tileMode) {
        mTileMode = tileMode;
        return this;
    }

    /**
     * 用于设置指示器tabs是否可以点击
     *
     * @param tabClickable tabs是否可以点击, 默认true
     * @return 指示器装饰者
     */
    public BaseDecorator setTabClickable(boolean tabClickable) {
        mTabClickable = tabClickable;
        return this;
    }

    /**
     * 设置指示器背景色
     *
     * @param bgColor 指示器的背景颜色, 默认为#ffffff
     * @return 指示器装饰者
     */
    public BaseDecorator setTabsBgColor(String bgColor) {
        mTabsBgColor = bgColor;
        return this;
    }

    /**
     * 设置一个屏幕宽度内, tab的最多数量, 并据此计算tab宽度
     *
     * @param count tabs数量
     * @return 指示器装饰者
     */
    public BaseDecorator setTabCountInOneScreenWidth(double count) {
        // Zero, negative and near-zero counts are ignored, which avoids dividing by zero. Both the
        // count and the width keep their previous values.
        if (count < 0.00001) {
            return this;
        }

        mTabCountInOneScreenWidth = count;
        // The cast truncates. For example, 1080 px / 7 = 154.28, giving 154 px.
        mTabWidth = (int) (mDisplayMetrics.widthPixels / mTabCountInOneScreenWidth);

        return this;
    }

    /**
     * 设置tab的宽度
     *
     * @param width pixel宽度
     * @return 指示器装饰者
     */
    public BaseDecorator setTabWidth(int width) {
        // A negative width is ignored. The count is not recalculated, so after this call the width
        // no longer follows from getTabCountInOneScreenWidth. Whichever of the two setters runs
        // last decides the width.
        if (width >= 0) {
            mTabWidth = width;
        }

        return this;
    }

    /**
     * 设置tab适当的滚动位置
     *
     * @param percent 滚动位置
     * @return 指示器装饰者
     */
    public BaseDecorator setTabScrollRetainDxPercent(double percent) {
        // The value is stored without any range check.
        mTabScrollRetainDxPercent = percent;
        return this;
    }

    /**
     * tab的铺放模式
     */
    public enum TileMode {
        AVERAGE, SCROLL, SCROLL_AND_AVERAGE
    }
}
