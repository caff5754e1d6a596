package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;

/**
 * 包含icon的指示器中icon的装饰者, 封装通用的icon配置项
 */
public class IconDecorator {
    // 图标来自资源文件or来自远端
    private boolean mIsImageFromRemote = false;
    // 选中/未选中状态icon大小
    // 默认情况下, 使用的是WRAP_CONTENT策略
    private int mSelectedImageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * WRAP_CONTENT is a negative layout constant, not a pixel size. The setters accept any int, so
     * either layout constants or pixel sizes can be stored.
     */
    private int mSelectedImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mUnSelectedImageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mUnSelectedImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    // 图标的Margin
    // 默认Margin是0
    private int mIconXMarginDp = 0;
    private int mIconYMarginDp = 0;
    private int mIconXMargin;
    private int mIconYMargin;

    private ImageLoader mImageLoader;

    private DisplayMetrics mDisplayMetrics;

    protected IconDecorator(DisplayMetrics metrics) {
        mDisplayMetrics = metrics;
        // The default dp margins are converted to px here, so the px getters are valid straight
        // after construction. The metrics must not be null.
        setIconXMarginDp(mIconXMarginDp);
        setIconYMarginDp(mIconYMarginDp);
    }

    /**
     * 图标是否来自于远程
     *
     * @return true 来自远程, false来自资源文件
     */
    public boolean isImageFromRemote() {
        return mIsImageFromRemote;
    }

    /**
     * 获取选中态icon的宽度
     *
     * @return icon宽度
     */
    public int getSelectedImageWidth() {
        return mSelectedImageWidth;
    }

    /**
     * 获取选中态icon的高度
     *
     * @return icon高度
     */
    public int getSelectedImageHeight() {
        return mSelectedImageHeight;
    }

    /**
     * 获取未选中态icon的宽度
     *
     * @return icon宽度
     */
    public int getUnSelectedImageWidth() {
        return mUnSelectedImageWidth;
    }

    /**
     * 获取未选中态icon的高度
     *
     * @return icon高度
     */
    public int getUnSelectedImageHeight() {
        return mUnSelectedImageHeight;
    }

    /**
     * 获取icon的x方向margin
     *
     * @return icon的x方向margin
     */
    public int getIconXMargin() {
        return mIconXMargin;
    }

    /**
     * 获取icon的y方向margin
     *
     * @return icon的y方向margin
     */
    public int getIconYMargin() {
        return mIconYMargin;
    }

    /**
     * 获取远程图片加载器
     *
     * @return 远程图片加载器
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * 设置选中态icon的宽度
     *
     * @param width 宽度
     * @return 指示器的装饰者
     */
    public IconDecorator setSelectedImageWidth(int width) {
        mSelectedImageWidth = width;
        return this;
    }

    /**
     * 设置选中态icon的高度
     *
     * @param height 高度
     * @return 指示器的装饰者
     */
    public IconDecorator setSelectedImageHeight(int height) {
        mSelectedImageHeight = height;
        return this;
    }

    /**
     * 设置未选中态icon的宽度
     *
     * @param width 宽度
     * @return 指示器的装饰者
     */
    public IconDecorator setUnSelectedImageWidth(int width) {
        mUnSelectedImageWidth = width;
        return this;
    }

    /**
     * 设置未选中态icon的高度
     *
     * @param height 高度
     * @return 指示器的装饰者
     */
    public IconDecorator setUnSelectedImageHeight(int height) {
        mUnSelectedImageHeight = height;
        return this;
    }

    /**
     * 设置通用icon宽度(将选中和未选中设置为同一大小)
     *
     * @param width 宽度
     * @return 指示器的装饰者
     */
    public IconDecorator setImageWidth(int width) {
        // This overwrites both the selected and unselected widths. Calling it after the per-state
        // setters discards their values, so the call order matters.
        mSelectedImageWidth = width;
        mUnSelectedImageWidth = width;
        return this;
    }

    /**
     * 设置通用icon高度(将选中和未选中设置为同一大小)
     *
     * @param height 高度
     * @return 指示器的装饰者
     */
    public IconDecorator setImageHeight(int height) {
        // The same overwrite rule applies to heights: call this before the per-state height
        // setters if they should differ.
        mSelectedImageHeight = height;
        mUnSelectedImageHeight = height;
        return this;
    }

    /**
     * 设置icon的x方向margin, 让图标更加具有呼吸感的装饰接口
     *
     * @param xMarginDp x方向margin
     * @return 指示器的装饰者
     */
    public IconDecorator setIconXMarginDp(int xMarginDp) {
        mIconXMarginDp = xMarginDp;
        // The dp value is converted to px using density, and the result is truncated. For example,
        // density 2.75 × 3 dp = 8.25, giving 8 px.
        mIconXMargin = (int) (mDisplayMetrics.density * mIconXMarginDp);

        return this;
    }

    /**
     * 设置icon的x方向margin, 让图标更加具有呼吸感的装饰接口
     * 该margin px来自于相应密度下的像素点数量
     *
     * @param xMargin x方向margin
     * @return 指示器的装饰者
     */
    public IconDecorator setIconXMargin(int xMargin) {
        // This sets px directly and leaves mIconXMarginDp unchanged, so the stored dp value no
        // longer matches the px margin.
        mIconXMargin = xMargin;
        return this;
    }

    /**
     * 设置icon的y方向margin, 让图标更加具有呼吸感的装饰接口
     *
     * @param yMarginDp y方向margin
     * @return 指示器的装饰者
     */
    public IconDecorator setIconYMarginDp(int yMarginDp) {
        mIconYMarginDp = yMarginDp;
        // The conversion rule is the same as for x: density × dp, truncated toward zero.
        mIconYMargin = (int) (mDisplayMetrics.density * mIconYMarginDp);

        return this;
    }

    /**
     * 设置icon的y方向margin, 让图标更加具有呼吸感的装饰接口
     * 该margin px来自于相应密度下的像素点数量
     *
     * @param yMargin y方向margin
     * @return 指示器的装饰者
     */
    public IconDecorator setIconYMargin(int yMargin) {
        // As with x, the stored dp value is left stale once px is set directly.
        mIconYMargin = yMargin;
        return this;
    }

    /**
     * 为指示器提供远程加载器, 具体实现参见
     * {@link com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader}
     *
     * @param loader 远程加载器
     * @return 指示器的装饰者
     */
    public IconDecorator setImageLoader(ImageLoader loader) {
        // A null loader is ignored. Once a loader is set, mIsImageFromRemote stays true, because
        // no method here sets it back to false.
        if (null != loader) {
            mImageLoader = loader;
            mIsImageFromRemote = true;
        }
        return this;
    }
}
