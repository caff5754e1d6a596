/*
 * A hook called with the small window's view when that view is clicked.
 */
package com.mivaro.mobile.snlive.widget.videoview;

import android.view.View;

public interface ISmallWindowStrategy {

    void onSmallWindowClick(View smallWindowView);
}
