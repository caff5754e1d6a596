/*
 * Callback pair for pull-up and pull-down refresh, each handed the PtrClassicFrameLayout involved.
 */
package com.mivaro.football.base.interf;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public interface OnRefreshListener {
    void onPullUpToRefresh(PtrClassicFrameLayout frame);

    void onPullDownToRefresh(PtrClassicFrameLayout frame);
}
