/*
 * Fragment form of the paged pull-to-refresh list base: onCreateView inflates bindLayout and runs
 * initView, and initExtra then wires the list adapter and the pull gestures with no null checks,
 * so both views must exist by then. Results flow through requestBackOperate into dealPullDown or
 * dealPullUp as in the activity version, with no forced refresh. Failures consult the dealCache
 * hook, which lets a subclass fill the list from its own store, and gate the empty view on
 * isVisible. The pull callbacks are empty by default; subclasses override them to issue requests.
 */
package com.mivaro.football.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BaseRvFragment<T> extends BaseFragment implements OnRefreshListener {

    protected PtrClassicFrameLayout mPullLayout;
    protected RecyclerView mRecyclerView;

    /**
     * Kept in a field so subclasses can pass it to moveToPosition.
     */
    protected LinearLayoutManager mLinearLayoutManager;

    protected RecyclerAdapterWithHF mAdapter;
    protected HeaderAndFooterWrapper mWrapper;

    protected BaseRvAdapter<T> mDataAdapter;
    protected NoDataView mNoDataView;

    protected boolean authToRefresh = true;// 是否能够自动刷新界面
    // 当数据为空的时候，显示空布局
    protected boolean mWhenDataEmptyShowView = true;
    protected IParams mParams;
    protected List<T> mData = new ArrayList<T>();
    protected int PAGE_SIZE = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; initView runs
        // before the view is returned.
        View view = inflater.inflate(bindLayout(), container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initExtra() {
        configRv();
        configPl();
        mWhenDataEmptyShowView = true;
    }

    /**
     * Positions are those of the outer adapter the layout manager sees. With items 5 to 12
     * visible, n = 8 scrolls by the top of child 3, putting item 8 at the top; n = 3 or n = 20
     * uses scrollToPosition, which only brings the item on screen.
     */
    protected void moveToPosition(RecyclerView mRecyclerView, LinearLayoutManager manager, int n) {
        //获取第一个显示内容的view的位置
        int firstItem = manager.findFirstVisibleItemPosition();
        //获得最后显示条目的view的位置
        int lastItem = manager.findLastVisibleItemPosition();
        //如果你跳转的位置，在第一个项前面，第一个项完全可见，或局部可见
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt counts from the first visible child, so n - firstItem indexes the
            // target's view.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    private void configRv() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mWrapper = new HeaderAndFooterWrapper(mDataAdapter);
        mAdapter = new RecyclerAdapterWithHF(mWrapper);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void configPl() {
        mPullLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                BaseRvFragment.this.onPullDownToRefresh(mPullLayout);
            }
        });
        mPullLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                BaseRvFragment.this.onPullUpToRefresh(mPullLayout);
            }
        });
        // Load-more stays off until dealPullDown turns it on after a non-empty refresh.
        mPullLayout.setLoadMoreEnable(false);
    }

    protected void autoToRefresh() {
        if (authToRefresh) {
            mPullLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    /**
     * Offline with no pull layout does nothing; unlike the activity version, no error hook is
     * called.
     */
    protected void taskData(IParams params, boolean isShowProgress) {
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            if (mPullLayout != null) {
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();

                    // dealCache runs first and short-circuits: if it returns true, or the list
                    // already has items, only a toast is shown; the net-error view appears only
                    // when both fail and the fragment is visible.
                    if(!dealCache()&&(mDataAdapter==null ||mDataAdapter.getDataList().size()<=0)){
                        if (isVisible()) {
                            showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
                            setEmptyView();
                        }
                    }else{
                        ToastUtil.displayToast(getString(R.string.network_error));
                    }

                } else if (mPullLayout.isLoadingMore()) {
                    ToastUtil.displayToast(getString(R.string.network_error));
                    mPullLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullLayout.loadMoreComplete(true);
                        }
                    }, 500);
                }
            }
        } else {
            if (isShowProgress) {
                taskDataParams(params);
            } else {
                taskDataParam(params);
            }
        }
    }

    protected void setEmptyView() {
        if (mRecyclerView != null) {
            setEmptyView(mRecyclerView);
        }

        if (mPullLayout != null) {
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                // Here a load-more reaching the empty view is completed with true, whereas the
                // activity version turns load-more on.
                mPullLayout.loadMoreComplete(true);
            }
        }
    }

    protected void setEmptyView(RecyclerView rv) {
        // The cast requires the RecyclerView's direct parent to be a PtrClassicFrameLayout; the
        // view is only attached while the fragment is visible.
        PtrClassicFrameLayout viewGroup = (PtrClassicFrameLayout) rv.getParent();
        if (isVisible()) {
            if (mNoDataView == null) {
                mNoDataView = new NoDataView(getActivity());
            }
            if (viewGroup != null && viewGroup instanceof ViewGroup) {
                viewGroup.removeView(mNoDataView);
                viewGroup.addChildView(mNoDataView);
            }
        }
    }

    @Override
    public void onRequestError(VolleyError error) {

        super.onRequestError(error);
        if (mPullLayout != null) {
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();


                // Only a toast when the cache hook returns true and the list has items; otherwise
                // the load-fail view replaces the list, e.g. when dealCache is false even though
                // items are shown.
                if (dealCache() && mDataAdapter != null && mDataAdapter.getDataList().size() > 0) {
                    ToastUtil.displayToast(getString(R.string.load_error));
                } else if (isVisible()) {
                    showNoDataView(NoDataView.NoDataType.TYPE_LOAD_FAIL);
                    setEmptyView();
                }

            } else if (mPullLayout.isLoadingMore()) {
                ToastUtil.displayToast(getString(R.string.load_error));
                mPullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullLayout.loadMoreComplete(true);
                    }
                }, 500);
            } else if (AndroidLifecycleUtils.canLoadImage(this) && isVisible()) {
                ToastUtil.displayToast(getResources().getString(R.string.load_error));
            }
        }

    }

    /**
     * Default false: with no cache, offline or failed refreshes fall back on the list's current
     * contents to choose between a toast and the empty view.
     */
    protected boolean dealCache() {
        return false;
    }

    /**
     * Unlike the activity version, mPullLayout is used without a null check and load-more is
     * always re-enabled, so the paging decision below always runs.
     */
    protected void dealPullDown(List<T> data) {
        mPullLayout.refreshComplete();
        mDataAdapter.clear();
        mDataAdapter.addAll(data);
        mAdapter.notifyDataSetChanged();

        if (CommUtil.isEmpty(data) && mWhenDataEmptyShowView) {
            if (isVisible()) {
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
        } else {
            if (mNoDataView != null) {
                mPullLayout.removeView(mNoDataView);
                mPullLayout.addChildView(mRecyclerView);
                mNoDataView = null;
            }

            //刷新后，必须把加载更多复位
            mPullLayout.setLoadMoreEnable(true);
            if (mPullLayout.isLoadMoreEnable()) {
                // With PAGE_SIZE 10, a full page of 10 completes with true; a refresh of 4 leaves
                // 4 items and disables load-more.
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
     * Same paging rules as dealPullUp in BaseRvActivity: a null page completes with false, and a
     * short page keeps load-more on only while the list holds more than PAGE_SIZE items.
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
     * A result that arrives while neither refreshing nor loading more is dropped.
     */
    protected void requestBackOperate(List<T> data) {
        if (mPullLayout.isRefreshing()) {
            dealPullDown(data);
        }

        if (mPullLayout.isLoadingMore()) {
            dealPullUp(data);
        }

    }


    /**
     * Called from the refresh handler set in configPl; subclasses override it to start their
     * request.
     */
    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {

    }

    /**
     * Called from the load-more listener set in configPl.
     */
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {

    }


    /**
     * Acts only while mNoDataView is null; custom text from getNoDataTv is applied only for
     * TYPE_NO_DATA.
     */
    protected void showNoDataView(NoDataView.NoDataType noDataType) {
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(getActivity());
            mNoDataView.setNoDataType(noDataType);

            if(!TextUtils.isEmpty(getNoDataTv())&&NoDataView.NoDataType.TYPE_NO_DATA.equals(noDataType)){
                mNoDataView.getNoDataTv().setText(getNoDataTv());
            }
        }
    }

    /**
     * Override to supply empty-list text; the empty default keeps NoDataView's own text.
     */
    protected String getNoDataTv(){
        return "";
    }

}
