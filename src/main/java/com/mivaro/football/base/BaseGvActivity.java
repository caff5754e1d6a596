/*
 * Builds a grid screen with pull-down refresh and pull-up paging on top of BaseNmActivity, whose
 * onCreate calls initExtra after setContentView and initPre, so subclasses must assign mGridView,
 * mPullLayout and mAdapter before then. configPl routes the two gestures to the OnRefreshListener
 * methods, which subclasses answer by calling taskData. Results come back to requestBackOperate,
 * which picks dealPullDown or dealPullUp from the layout's current state, while failures and
 * offline state put a NoDataView inside the pull layout.
 */
package com.mivaro.football.base;

import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.orhanobut.logger.Logger;
import com.mivaro.football.base.interf.OnRefreshListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView基类，封装上下拉刷新的GridView
 *
 * @param <T> 适配器泛型
 */
public abstract class BaseGvActivity<T> extends BaseNmActivity  implements OnRefreshListener{
    protected BaseSimpleAdapter<T> mAdapter;
    protected GridViewWithHeaderAndFooter mGridView;
    protected PtrClassicFrameLayout mPullLayout;
    /**
     * Only read by autoToRefresh; false makes that method do nothing.
     */
    protected boolean authToRefresh = true;/*是否自动刷新*/
    protected NoDataView mNoDataView;   /*数据为空展示view*/
    /**
     * When false, an empty first page leaves the grid in place instead of showing the empty view;
     * initExtra resets it to true.
     */
    protected boolean mWhenDataEmptyShowView = true;
    protected List<T> mData = new ArrayList<>();    /*填充数据源*/
    protected IParams mParams;  /*网络请求参数*/
    /**
     * A page with at least this many items is taken as a sign that more pages may follow.
     */
    protected int PAGE_SIZE = 10; /*每页默认数据量*/

    @Override
    protected void initExtra() {
        if (mGridView != null) {
            configGv();
        }
        if (mPullLayout != null ) {
            configPl();
        }
        mWhenDataEmptyShowView = true;
    }

    /*GridView 配置*/
    private void configGv() {
        Logger.d(mGridView.getFooterViewCount());
        // mAdapter must already be assigned here, otherwise the grid gets a null adapter.
        mGridView.setAdapter(mAdapter);
    }


    /*PullRefreshLayout configuration*/
    private void configPl(){
        // Pull-down and load-more both pass the layout to the subclass's OnRefreshListener
        // methods.
        mPullLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onPullDownToRefresh(mPullLayout);
            }
        });

        mPullLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onPullUpToRefresh(mPullLayout);
            }
        });

        try {
            // Paging starts disabled; dealPullDown turns it on once a full page arrives.
            mPullLayout.setLoadMoreEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动刷新
     */
    protected void autoToRefresh() {
        if (authToRefresh){
            // Posts the refresh 150 ms later on the layout's queue; mPullLayout must be non-null
            // when this is called.
            mPullLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullLayout.autoRefresh(true);
                }
            },150);
        }
    }

    /**
     * 调用服务端方法
     *
     * @param isShowProgress 是否显示加载进度
     */
    protected void taskData(boolean isShowProgress) {
        if (!NetworkUtils.isNetAvailable(this)) {
            // Offline: end any running refresh, show the network-error view and call onErrorExtra;
            // no request is sent.
            if (mPullLayout != null) {
                mPullLayout.refreshComplete();
            }
            if (AndroidLifecycleUtils.canLoadImage(this)) {
                showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
                setEmptyView();
            }
            onErrorExtra();
        } else {
            if (isShowProgress) {
                // true goes through taskDataParams, which shows a loading dialog; false loads
                // silently.
                taskDataParams(mParams);
            } else {
                taskDataParam(mParams);
            }
        }
    }

    /**
     * 网络异常额外处理
     */
    protected void onErrorExtra(){
    }


    /**
     * Set emptyView to gridview
     */
    protected void setEmptyView() {
        if (mGridView != null) {
            setEmptyView(mGridView, mNoDataView);
        }
        if (mPullLayout != null) {
            // After the empty view is placed, a running refresh is closed, or a pending load-more
            // is re-enabled.
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                mPullLayout.setLoadMoreEnable(true);
            }
        }
    }

    /**
     * Set empty view for adapter view
     */
    protected void setEmptyView(GridViewWithHeaderAndFooter gridView, NoDataView mNoDataView) {
        // The grid's parent must be a PtrClassicFrameLayout, otherwise this cast throws.
        PtrClassicFrameLayout viewGroup = (PtrClassicFrameLayout) gridView.getParent();
        boolean canLoader = AndroidLifecycleUtils.canLoadImage(this);
        if (canLoader) {
            if (mNoDataView == null) {
                // The parameter shadows the field, so a view created here is not stored in
                // mNoDataView.
                mNoDataView = new NoDataView(this);
            }
            if (viewGroup != null && viewGroup instanceof ViewGroup) {
                // Removing first keeps the same view from being added twice to the layout.
                viewGroup.removeView(mNoDataView);
                viewGroup.addChildView(mNoDataView);
            }
        }
    }

    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);
        if (mPullLayout != null) {
            mPullLayout.refreshComplete();
        }
        if (AndroidLifecycleUtils.canLoadImage(this)) {
            showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
            setEmptyView();
        }
    }

    private void showNoDataView(NoDataView.NoDataType noDataType) {
        // The type is set only when the view is first created; while the field stays non-null,
        // later calls keep the first type.
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(this);
            mNoDataView.setNoDataType(noDataType);
        }
    }


    /**
     * 针对下拉刷新处理
     *
     * @param data data
     */
    protected void dealPullDown(List<T> data) {
        if (mPullLayout != null) {
            mPullLayout.refreshComplete();
        }

        // A pull-down replaces the whole adapter content with the new page.
        mAdapter.clear();
        mAdapter.addAll(data);
        if (CommUtil.isEmpty(data) && mWhenDataEmptyShowView) {
            if (AndroidLifecycleUtils.canLoadImage(this)) {
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
        } else {
            if (mNoDataView != null) {
                // Swaps the grid back in for the empty view and drops the reference, so the next
                // empty result builds a new one.
                mPullLayout.removeView(mNoDataView);
                mPullLayout.addChildView(mGridView);
                mNoDataView = null;
            }
            // With PAGE_SIZE 10, a page of 10 items enables paging and reports more to load, while
            // a page of 7 disables it.
            mPullLayout.setLoadMoreEnable(data.size() >= PAGE_SIZE);
            if (mPullLayout.isLoadMoreEnable()) {
                mPullLayout.loadMoreComplete(data.size() >= PAGE_SIZE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 针对上拉刷新处理
     *
     * @param data data
     */
    protected void dealPullUp(List<T> data) {
        // Appends the next page; loadMoreComplete gets false when fewer than PAGE_SIZE items came
        // back, e.g. 4 of 10.
        mAdapter.addAll(data);
        if (!CommUtil.isEmpty(data)) {
            mAdapter.notifyDataSetChanged();
        }

        if (mPullLayout != null) {
            mPullLayout.loadMoreComplete(data.size() >= PAGE_SIZE);
        }
    }

    /**
     * 处理上下拉操作
     *
     * @param data data
     */
    protected void requestBackOperate(List<T> data) {
        // The two checks are independent, so the layout's state at response time picks the
        // handler; if neither is active the data is dropped.
        if (mPullLayout.isRefreshing()) {
            dealPullDown(data);
        }

        if (mPullLayout.isLoadingMore()) {
            dealPullUp(data);
        }
    }


}
