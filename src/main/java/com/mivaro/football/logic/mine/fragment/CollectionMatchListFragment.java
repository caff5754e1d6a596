/*
 * Lists the user's collected matches with pull-to-refresh, cursor paging and an edit mode for
 * ticking items. A pull-down sets the cursor mIndex to 0, a pull-up sets it from the last loaded
 * item, and both send a CollectMatchParam through taskData. The reply arrives in
 * resolveResultData, which passes a successful list to requestBackOperate or otherwise settles the
 * empty view and the running pull gesture.
 */
package com.mivaro.football.logic.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.logic.mine.adapter.CollectionMatchAdapter;
import com.mivaro.football.logic.mine.entity.request.CollectMatchParam;
import com.mivaro.football.logic.mine.entity.request.CollectMatchResult;
import com.mivaro.football.utils.ToastUtil;

import java.util.List;

public class CollectionMatchListFragment extends BaseRvLazyFragment<CollectMatchResult.CollectMatchEntity>
        implements CollectionMatchAdapter.EditMatchListener {

    /**
     * Paging cursor sent as the request index; 0 means a fresh first-page load, which
     * resolveResultData also relies on when a reply fails.
     */
    private long mIndex = 0;

    public static CollectionMatchListFragment newInstance() {
        Bundle args = new Bundle();
        CollectionMatchListFragment fragment = new CollectionMatchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);

        mDataAdapter = new CollectionMatchAdapter(getActivity(), R.layout.collection_match_view, mData, this);
        // Keeps horizontal swipes from being read as a pull gesture.
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        autoToRefresh();
    }

    @Override
    protected void initExtra() {
        super.initExtra();
    }

    /**
     * Forwards the mode to the adapter; on leaving edit mode every item's isChecked is cleared, so
     * old selections do not reappear in the next edit session.
     */
    public void setEdit(boolean isEdit) {
        if (mDataAdapter != null) {
            mDataAdapter.setEdit(isEdit);
        }

        if (!isEdit && mDataAdapter != null) {
            for(int i = 0; i < mDataAdapter.getDataList().size(); i++) {
                mDataAdapter.getDataList().get(i).isChecked = false;
            }
        }
    }

    /**
     * 数据为空时显示空视图
     */
    public void checkEmpty() {
        if (mDataAdapter.getDataList().size() == 0) {
            setEmptyView();
        }
    }

    public RecyclerAdapterWithHF getAdapter() {
        return mAdapter;
    }

    public List<CollectMatchResult.CollectMatchEntity> getDatas() {
        return mDataAdapter.getDataList();
    }

    private void reqCollectMatch() {
        mParams = new CollectMatchParam();
        ((CollectMatchParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        reqCollectMatch();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // The cursor comes from the last loaded item, e.g. a last row with index 1234 requests
        // index 1234; the list must not be empty here.
        mIndex = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1).index;
        reqCollectMatch();
    }

    @Override
    public void resolveResultData(final IResult result) {
        super.resolveResultData(result);
        if (result != null && result instanceof CollectMatchResult) {
            CollectMatchResult mResult = (CollectMatchResult) result;
            // Only retCode "0" counts as success; a null or any other code takes the failure
            // branch.
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // The empty view is shown only when a first-page load fails, so rows already
                // loaded stay visible after a failed pull-up.
                if (mIndex == 0) {
                    setEmptyView();
                }
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    // A failed load-more is closed with load-more left enabled, so the user can
                    // pull up again to retry.
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // Reached for a null result or a result of another type; only this path shows the
            // failure toast.
            ToastUtil.displayToast("获取数据失败");
        }
    }

    @Override
    public void notifyData() {
        // Refreshes mAdapter, the header/footer wrapper that getAdapter returns, not mDataAdapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getNoDataTv() {
        return "还没有收藏过内容";
    }
}
