package com.mivaro.football.view.pullToZoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a pull-to-zoom container whose scrollable root is of type T. The zoom view and the
 * header view are exposed separately from that root.
 */
public interface IPullToZoom<T extends View> {

    /**
     * 添加可以缩放的布局以及对应的View
     */
    void handleStyledAttributes(TypedArray a);

    T getPullRootView();

    /**
     * @return true : 开启Pull To Zoom效果, false: 关闭
     */
    boolean isPullToZoomEnabled();

    /**
     * @return the zoom view
     */
    View getZoomView();

    /**
     * @return the Header view
     */
    View getHeaderView();

    /**
     * @return true: 正在缩放， false: 没有进行缩放
     */
    boolean isZooming();

    /**
     * @return true : 开启视差效果, false: 关闭
     */
    boolean isParallax();

    /**
     * @return true: 隐藏Header, false: 不隐藏Header
     */
    boolean isHideHeader();

}
