/*
 * Base for the live-room fragments: it keeps the root view built by the subclass's initLayout and
 * returns it again each time the view is recreated, records whether onDestroy has run, and drives
 * a list footer through five load-more states. Subclasses build the footer with initFooterView and
 * then call updateLoadMoreViewState. That method records the state in loadingMoreState, so scroll
 * handlers can decide whether another page may be requested. Subclasses also handle the footer's
 * refresh button in onClick and supply the scrollable view for ScrollableHelper.
 */
package com.mivaro.mobile.snlive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.widget.scrollablelayoutlib.ScrollableHelper;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {
    /**
     * Built once by initLayout and returned again on later onCreateView calls, so the same view
     * objects and their adapters are reused.
     */
    private View rootView;

    /**
     * Called only on the first onCreateView of this instance; it must return the fragment's
     * complete root view.
     */
    protected abstract View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Last state passed to updateLoadMoreViewState; it starts as LV_NORMAL so the first scroll to
     * the footer may start a load.
     */
    protected DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initLayout(inflater, container, savedInstanceState);
        } else {
            // The cached view may still belong to the previous container and must be detached
            // first, because a view can have only one parent and adding it again would throw.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here and set in onDestroy, so late callbacks can check isDestroyed() before
        // touching views.
        isDestroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    private boolean isDestroyed = false;

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * 加载更多View
     */
    protected View initFooterView() {
        // Inflated without a parent; the refresh button is wired to this fragment's onClick, so
        // subclasses handle retry there.
        View mFooterView = View.inflate(getActivity(), R.layout.snlive_listview_footer, null);
        Button mFooterBtn = (Button) mFooterView.findViewById(R.id.error_refresh);
        mFooterBtn.setOnClickListener(this);
        return mFooterView;
    }


    protected void updateLoadMoreViewState(View footerView, DListViewLoadingMore state) {
        // Passes an empty message, so LV_ERROR and LV_EMPTY show blank text through this overload.
        updateLoadMoreViewState(footerView, state, "");
    }

    /**
     * 加载更多可设置提示语
     *
     * @param footerView 更多VIew
     * @param state      加载状态
     * @param msg        提示语
     */
    protected void updateLoadMoreViewState(View footerView, DListViewLoadingMore state, String msg) {
        TextView mFooterText = (TextView) footerView.findViewById(R.id.footer_text);
        ProgressBar mFooterProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
        Button mFooterBtn = (Button) footerView.findViewById(R.id.error_refresh);
        mFooterBtn.setOnClickListener(this);
        // Every state hides the refresh button; only LV_LOADING shows the spinner, and only
        // LV_ERROR and LV_EMPTY show msg instead of a string resource.
        switch (state) {
            case LV_NORMAL:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(R.string.load_more);
                break;
            case LV_LOADING:
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(R.string.loading);
                break;
            case LV_OVER:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(R.string.load_full);
                break;
            case LV_ERROR:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(msg);
                break;
            case LV_EMPTY:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(msg);
                break;
        }
        // Stored after the views change, so scroll listeners read the state the footer now shows.
        loadingMoreState = state;
    }


    public enum DListViewLoadingMore {
        LV_NORMAL, LV_LOADING, LV_OVER, LV_EMPTY, LV_ERROR
    }
}
