/*
 * Defers the list setup of BaseRvFragment to onLazyInitView, running initData before initExtra,
 * and exposes the pull layout through a getter.
 */
package com.mivaro.football.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public abstract class BaseRvLazyFragment<T> extends BaseRvFragment<T> {

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        initData();
        initExtra();

    }

    public PtrClassicFrameLayout getPullLayout() {
        return mPullLayout;
    }
}
