/*
 * Base activity for screens that show one paged list of T inside a pull-to-refresh layout.
 * initExtra connects the RecyclerView to mDataAdapter through two wrapping adapters and routes the
 * pull layout's refresh and load-more gestures to onPullDownToRefresh and onPullUpToRefresh.
 * Subclasses start requests through taskData and hand each returned page to requestBackOperate,
 * which picks dealPullDown or dealPullUp from the layout's current state. Network and request
 * failures end the running gesture and show either a toast or a NoDataView. mNoDataView is shared
 * by all these paths: it is built lazily and set back to null once data arrives.
 */
package com.mivaro.football.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.mivaro.football.R;
import com.mivaro.football.base.interf.OnRefreshListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 基类
 */
public abstract class BaseRvActivity<T> extends BaseNmActivity implements OnRefreshListener{

    protected PtrClassicFrameLayout mPullLayout;
    protected RecyclerView mRecyclerView;
    protected RecyclerAdapterWithHF mAdapter;
    protected HeaderAndFooterWrapper mWrapper;
    protected ViewStub mLoadingVs;

    /**
     * configRv wraps whatever adapter this holds when initExtra runs, so it must be assigned
     * before then; replacing it later leaves the wrappers pointing at the old one.
     */
    protected BaseRvAdapter<T> mDataAdapter;
    protected NoDataView mNoDataView;

    /**
     * Read only by setEmptyView: when false, the empty view is not attached but the running
     * gesture is still ended.
     */
    protected boolean isFirst = true;
    protected boolean authToRefresh = true;// 是否能够自动刷新界面

    /**
     * Lets requestBackOperate treat one result as a pull-down even when the layout is not
     * refreshing; it is cleared after that one use.
     */
    protected boolean forceRefresh = false;

    // 当数据为空的时候，显示空布局
    protected boolean mWhenDataEmptyShowView = true;

    // 是否需要上拉加载数据
    protected boolean mNeedLoadMore = true;
    protected IParams mParams;

    protected List<T> mData = new ArrayList<T>();
    /**
     * Size of a full page: a page with at least this many items is treated as meaning more may
     * follow.
     */
    protected int PAGE_SIZE = 10;


    /**
     * The null checks let subclasses without a list or pull layout use this base; the empty-view
     * flag is reset here, so a subclass that wants it false must set it after this call.
     */
    @Override
    protected void initExtra() {
        if (mRecyclerView != null) {
            configRv();
        }
        if (mPullLayout != null) {
            configPl();
        }
        mWhenDataEmptyShowView = true;
    }

    private void configRv() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The chain is RecyclerView, then RecyclerAdapterWithHF, then HeaderAndFooterWrapper, then
        // mDataAdapter; change notifications are sent to the outer mAdapter.
        mWrapper = new HeaderAndFooterWrapper(mDataAdapter);
        mAdapter = new RecyclerAdapterWithHF(mWrapper);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void configPl() {
        mPullLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                BaseRvActivity.this.onPullDownToRefresh(mPullLayout);
            }
        });
        mPullLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                BaseRvActivity.this.onPullUpToRefresh(mPullLayout);
            }
        });

        // Load-more starts off and is only turned on by dealPullDown after a non-empty refresh; an
        // exception here is printed and setup carries on.
        try {
            mPullLayout.setLoadMoreEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void autoToRefresh() {
        if (authToRefresh) {
            // The call is posted 150 ms later; autoRefresh(true) goes through the same
            // onRefreshBegin path as a manual pull, so the refreshing check in requestBackOperate
            // sends the result to dealPullDown.
            mPullLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    /**
     * When offline, a refresh ends and falls into loadNoneView, while a load-more shows a toast
     * and completes with true after 500 ms so the user can pull again; onErrorExtra runs in both
     * cases. When online, isShowProgress picks between the two request methods.
     */
    protected void taskData(IParams params, boolean isShowProgress) {
        if (!NetworkUtils.isNetAvailable(this)) {
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
                loadNoneView(NoDataView.NoDataType.TYPE_NET_ERROR);
            } else if (mPullLayout.isLoadingMore()) {
                ToastUtil.displayToast(getString(R.string.network_error));
                mPullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullLayout.loadMoreComplete(true);
                    }
                }, 500);
            }
            onErrorExtra();
        } else {
            if (isShowProgress) {
                taskDataParams(params);
            } else {
                taskDataParam(params);
            }
        }
    }

    /**
     * If the adapter already holds items only a toast is shown, so the list stays on screen; an
     * empty list gets a NoDataView of the given type instead.
     */
    private void loadNoneView(NoDataView.NoDataType type) {
        if (mDataAdapter != null && mDataAdapter.getDatas().size() > 0) {
            if (type == NoDataView.NoDataType.TYPE_LOAD_FAIL) {
                ToastUtil.displayToast(getString(R.string.load_error));
            } else if (type == NoDataView.NoDataType.TYPE_NET_ERROR) {
                ToastUtil.displayToast(getString(R.string.network_error));
            }
        } else {
            if (AndroidLifecycleUtils.canLoadImage(this)) {
                // showNoDataView must run first because it builds mNoDataView; setEmptyView then
                // attaches it and ends the gesture.
                showNoDataView(type);
                setEmptyView();
            }
        }
        if (showLoading()) {
            if (mLoadingVs != null) {
                mLoadingVs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook; setEmptyView also calls it, so it runs for an empty successful page as well as
     * for errors.
     */
    protected void onErrorExtra() {
    }

    protected void setEmptyView() {
        if (mRecyclerView != null && isFirst) {
            setEmptyView(mRecyclerView);
        }
        if (mPullLayout != null) {
           if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                // A load-more that hits the empty view turns load-more on instead of completing
                // it.
                mPullLayout.setLoadMoreEnable(true);
            }
        }

        onErrorExtra();
    }

    protected void setEmptyView(RecyclerView rv) {
        // The cast requires the RecyclerView's direct parent to be a PtrClassicFrameLayout; any
        // other parent throws ClassCastException.
        PtrClassicFrameLayout viewGroup = (PtrClassicFrameLayout) rv.getParent();
        if (AndroidLifecycleUtils.canLoadImage(this)) {
            if (mNoDataView == null) {
                mNoDataView = new NoDataView(this);
            }
            if (viewGroup != null && viewGroup instanceof ViewGroup) {
                // Removing before adding keeps a single copy of the view when this runs more than
                // once.
                viewGroup.removeView(mNoDataView);
                viewGroup.addChildView(mNoDataView);
            }
        }
    }

    /**
     * Unlike setEmptyView, this drops every child of the pull layout, including the list, and
     * neither checks isFirst nor calls onErrorExtra; dealPullDown re-adds mRecyclerView once data
     * arrives.
     */
    protected void setEmptyView2() {

        if (AndroidLifecycleUtils.canLoadImage(this)) {
            if (mNoDataView == null) {
                mNoDataView = new NoDataView(this);
            }

            if (mPullLayout != null) {
                mPullLayout.removeAllViews();
                mPullLayout.addChildView(mNoDataView);
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPullLayout.setLoadMoreEnable(true);
                }


            }

        }

    }

    /**
     * 首次加载数据是否显示loading
     */
    protected boolean showLoading() {
        // When a subclass returns true, loadNoneView hides mLoadingVs after a failed first load.
        return false;
    }

    /**
     * A failed refresh goes through loadNoneView, a failed load-more completes with true after 500
     * ms so it can be retried, and any other failure only shows a toast; with no pull layout
     * nothing beyond the parent's handling happens.
     */
    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);

        if (mPullLayout != null) {
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();

                loadNoneView(NoDataView.NoDataType.TYPE_LOAD_FAIL);
            } else if (mPullLayout.isLoadingMore()) {
                ToastUtil.displayToast(getString(R.string.load_error));
                mPullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullLayout.loadMoreComplete(true);
                    }
                }, 500);
            } else {
                if (AndroidLifecycleUtils.canLoadImage(this)) {
                    ToastUtil.displayToast(getResources().getString(R.string.load_error));
                }
            }
        }


    }

    /**
     * Replaces the list with data. With PAGE_SIZE 10: a page of 10 keeps load-more open; a page of
     * 7 leaves 7 items, so load-more is disabled; an empty page with the empty-view flag off also
     * lands in the else branch and disables it.
     */
    protected void dealPullDown(List<T> data) {

        if (mPullLayout != null) {
            mPullLayout.refreshComplete();
        }

        mDataAdapter.clear();
        mDataAdapter.addAll(data);
        mAdapter.notifyDataSetChanged();

        if (CommUtil.isEmpty(data) && mWhenDataEmptyShowView) {
            if (AndroidLifecycleUtils.canLoadImage(this)) {
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
        } else {
            if (mNoDataView != null) {
                // Swaps the list back in and nulls the empty view so the next empty result builds
                // a new one with its own type.
                mPullLayout.removeView(mNoDataView);
                mPullLayout.addChildView(mRecyclerView);
                mNoDataView = null;
            }

            if (mNeedLoadMore) {
                mPullLayout.setLoadMoreEnable(true);
            }
            //小于pageSize，说明已经没有数据了，去掉上拉加载
            if (mPullLayout.isLoadMoreEnable()) {
                if (data.size() >= PAGE_SIZE) {
                    mPullLayout.loadMoreComplete(true);
                } else {
                    if (mDataAdapter != null && mDataAdapter.getDataList().size() > PAGE_SIZE) { //小于分页数，但是列表数据大于分页数时，显示 上拉加载
                        mPullLayout.loadMoreComplete(false);
                    } else {
                        mPullLayout.setLoadMoreEnable(false);
                        mPullLayout.loadMoreComplete(false);
                    }

                }
            }


            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A null page adds nothing and completes with false; an empty page skips the notify and falls
     * into the short-page branch, e.g. 0 new items with 25 already listed completes with false but
     * leaves load-more on.
     */
    protected void dealPullUp(List<T> data) {
        if (data == null) {
            if (mPullLayout != null) {
                mPullLayout.loadMoreComplete(false);
            }
        } else {
            mDataAdapter.addAll(data);
            if (!CommUtil.isEmpty(data)) {
                mAdapter.notifyDataSetChanged();
            }

            if (mPullLayout != null) {
                if (data.size() >= PAGE_SIZE) {
                    mPullLayout.loadMoreComplete(true);
                } else {
                    if (mDataAdapter != null && mDataAdapter.getDataList().size() > PAGE_SIZE) { //小于分页数，但是列表数据大于分页数时，显示 上拉加载
                        mPullLayout.loadMoreComplete(false);
                    } else {
                        mPullLayout.setLoadMoreEnable(false);
                        mPullLayout.loadMoreComplete(false);
                    }
                }
            }
        }
    }

    /**
     * The two checks are independent; a result that arrives with neither state active and
     * forceRefresh false is dropped.
     */
    protected void requestBackOperate(List<T> data) {

        if (mPullLayout.isRefreshing() || forceRefresh) {
            dealPullDown(data);
            forceRefresh = false;//如果标志为true，强制刷新
        }

        if (mPullLayout.isLoadingMore()) {
            dealPullUp(data);
        }

    }

    protected void showNoDataView(NoDataView.NoDataType noDataType) {
        showNoDataView(noDataType, getNoDataTv());
    }

    /**
     * Acts only while mNoDataView is null, so an existing view keeps its old type and text; the
     * custom text is applied only for TYPE_NO_DATA.
     */
    protected void showNoDataView(NoDataView.NoDataType noDataType, String errorMsg) {
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(this);
            mNoDataView.setNoDataType(noDataType);

            if (!TextUtils.isEmpty(errorMsg) && NoDataView.NoDataType.TYPE_NO_DATA.equals(noDataType)) {
                mNoDataView.getNoDataTv().setText(errorMsg);
            }
        }
    }

    /**
     * Override to supply the empty-list text; an empty string leaves NoDataView's own text.
     */
    protected String getNoDataTv() {
        return "";
    }
}
