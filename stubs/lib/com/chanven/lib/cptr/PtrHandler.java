package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for the cptr library (not served): decides whether a pull may start and is told when a
 * refresh begins.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
