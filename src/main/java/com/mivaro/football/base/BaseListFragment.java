/*
 * Supplies list fragments with pull-to-refresh loading: mDefaultHandler calls taskData(false) on
 * each pull-down, and the response is expected to reach refreshView or, on failure,
 * onRequestError. Either a ListView or an ExpandableListView can be used, placed directly inside
 * mPtrClassicFrameLayout, which must be set before any refresh, error or empty-view method runs.
 * When a load yields nothing, a shared NoDataView is put into that layout in place of the list,
 * and refreshView swaps the list back once data arrives.
 */
package com.mivaro.football.base;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
    private static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Either list may be null; the empty-view helpers and refreshView use whichever is set.
     */
    protected ListView mListView;
    protected ExpandableListView mExpandableListView;

    /**
     * 每页展示的条目大小
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 列表数据
     */
    protected List<T> datas = new ArrayList<>();
    /**
     * 适配器
     */
    protected AbstractBaseAdapter mAdapter;
    /**
     * 刷新时，数据为空时，显示的View
     */
    protected NoDataView mNoDataView;

    /**
     * 是否需要自动刷新
     */
    private boolean autoRefresh = false;

    /**
     * 参数
     */
    protected IParams mParams;

    protected PtrClassicFrameLayout mPtrClassicFrameLayout;

    /**
     * 下拉刷新
     */
    protected PtrDefaultHandler mDefaultHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            taskData(false);
        }
    };

    /**
     * 调用服务端方法
     *
     * @param isShowProgress 是否显示加载进度
     */
    protected void taskData(boolean isShowProgress) {
        // Offline: show the network-error view instead of requesting; mParams must be set before
        // the online path runs.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
            setEmptyView();
        } else {
            if (isShowProgress) {
                taskDataParams(mParams);
            } else {
                taskDataParam(mParams);
            }
        }
    }

    /**
     * Set emptyView to listview
     */
    protected void setEmptyView() {
        if (mListView != null) {
            setEmptyView(mListView, mNoDataView);
        }

        if (mExpandableListView != null) {
            setEmptyView(mExpandableListView, mNoDataView);
        }
    }

    @Override
    protected void initExtra() {

    }

    /**
     * Set empty view for adapter view
     */
    protected void setEmptyView(AbsListView listView, NoDataView mNoDataView) {
        // Ends the refresh spinner first, so the pull state is released even when the empty view
        // cannot be shown.
        mPtrClassicFrameLayout.refreshComplete();

        // The list's parent must be a PtrClassicFrameLayout, otherwise this cast throws.
        PtrClassicFrameLayout viewGroup = (PtrClassicFrameLayout) listView.getParent();
        boolean canLoader = AndroidLifecycleUtils.canLoadImage(getActivity());
        if (canLoader) {
            if (mNoDataView == null) {
                // The parameter shadows the field, so a view built here is not kept in
                // mNoDataView.
                mNoDataView = new NoDataView(getActivity());
            }

            if (viewGroup != null && viewGroup instanceof ViewGroup) {
                // Remove then add, so the view is never attached twice.
                viewGroup.removeView(mNoDataView);
                viewGroup.addChildView(mNoDataView);
            }
        }
    }

    /**
     * 自动触发下拉刷新
     */
    protected void autoToRefresh() {
        // The flag is set just before the check, so every call schedules the refresh 150 ms later.
        autoRefresh = true;
        if (autoRefresh) {
            mPtrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrClassicFrameLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    protected void refreshView(List<T> data) {
        mPtrClassicFrameLayout.refreshComplete();
        // The list is replaced, not appended, so this fits pull-down results.
        datas.clear();
        datas.addAll(data);
        if (!CommUtil.isEmpty(datas)) {
            if (mNoDataView != null && mNoDataView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mNoDataView.getParent()).removeView(mNoDataView);
            }
            // addChildView hid the list when the empty view went in, so it is shown again here.
            ListView list = mListView != null ? mListView : mExpandableListView;
            if (list != null && list.getParent() instanceof PtrClassicFrameLayout) {
                ((PtrClassicFrameLayout) list.getParent()).addChildView(list);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // The empty view is shown only while the fragment is visible.
            if(isVisible()) {
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
        }


        if (mPtrClassicFrameLayout.isLoadingMore()) {
            // During load-more, a page of 10 items keeps paging on while 6 items turn it off.
            mPtrClassicFrameLayout.setLoadMoreEnable(data.size() >= PAGE_SIZE);
        }
    }

    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);
        mPtrClassicFrameLayout.refreshComplete();
        if (isVisible()) {
            // Request failures use TYPE_LOAD_FAIL, while the offline path in taskData uses
            // TYPE_NET_ERROR.
            showNoDataView(NoDataView.NoDataType.TYPE_LOAD_FAIL);
            setEmptyView();
        }
    }

    protected void showNoDataView(NoDataView.NoDataType noDataType) {
        // The view is created once; its type is updated on every call.
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(getActivity());
        }
        mNoDataView.setNoDataType(noDataType);
    }

}
