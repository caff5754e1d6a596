package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Fragmentation library's SupportFragment (library not served): a support
 * Fragment that calls onLazyInitView once, the first time it is visible to the user (not hidden,
 * and the current page of a pager).
 */
public class SupportFragment extends Fragment {
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchLazyInit();
        }
    }

    /**
     * Called once, when the fragment first becomes visible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    private void dispatchLazyInit() {
        if (!mLazyInitDone && isAdded() && getView() != null && !isHidden() && getUserVisibleHint()) {
            mLazyInitDone = true;
            onLazyInitView(mSavedInstanceState);
        }
    }
}
