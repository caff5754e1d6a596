/*
 * Lists the user's collected posts with pull-to-refresh, paging by a cursor taken from the loaded
 * items, and an edit mode whose ticks live on each item's isChecked. Pull gestures set mIndex and
 * call reqCollectPost, which sends a CollectTopicParam through taskData, and resolveResultData
 * receives the reply. Success goes to requestBackOperate, while a failure shows the empty view for
 * a first-page load and finishes whichever pull gesture is running.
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
import com.mivaro.football.logic.mine.adapter.CollectionPostAdapter;
import com.mivaro.football.logic.mine.entity.CollectTopicEntity;
import com.mivaro.football.logic.mine.entity.request.CollectTopicParam;
import com.mivaro.football.logic.mine.entity.request.CollectTopicResult;
import com.mivaro.football.utils.ToastUtil;

import java.util.List;

public class CollectionPostListFragment extends BaseRvLazyFragment<CollectTopicEntity>
        implements CollectionPostAdapter.EditPostListener {

    /**
     * Cursor sent with each request; pull-down resets it to 0, pull-up copies it from the last
     * loaded item.
     */
    private long mIndex = 0;

    public static CollectionPostListFragment newInstance() {
        Bundle args = new Bundle();
        CollectionPostListFragment fragment = new CollectionPostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        // Same fragment_circle layout as the match list; it must contain pull_lo and general_rv
        // for initView.
        return R.layout.fragment_circle;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);

        mDataAdapter = new CollectionPostAdapter(getActivity(), R.layout.collection_post_view, mData, this);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        autoToRefresh();
    }

    /**
     * Forwards the mode to the adapter; when switching off, every item is unticked so no stale
     * selection survives.
     */
    public void setEdit(boolean isEdit) {
        if (mDataAdapter != null) {
            mDataAdapter.setEdit(isEdit);
        }
        if (!isEdit && mDataAdapter != null) {
            for (int i = 0; i < mDataAdapter.getDataList().size(); i++) {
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

    public List<CollectTopicEntity> getDatas() {
        return mDataAdapter.getDataList();
    }

    private void reqCollectPost() {
        mParams = new CollectTopicParam();
        ((CollectTopicParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        reqCollectPost();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // Requires a non-empty list: the cursor is the last item's index, e.g. 42 items with the
        // last at index 5107 send index 5107.
        mIndex = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1).index;
        reqCollectPost();
    }

    @Override
    public void resolveResultData(final IResult result) {
        super.resolveResultData(result);
        if (result != null && result instanceof CollectTopicResult) {
            CollectTopicResult mResult = (CollectTopicResult) result;
            // Success is retCode "0" only; a null code also fails.
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // Empty view only for a failed first page; a failed page after a pull-up leaves
                // loaded rows in place.
                if (mIndex == 0) {
                    setEmptyView();
                }
                // Finishes the active gesture; after a failed load-more, load-more stays enabled
                // so pulling up retries.
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // Null results and results of other types end here with the failure toast.
            ToastUtil.displayToast("获取数据失败");
        }
    }

    @Override
    public void notifyData() {
        // Goes through the wrapper mAdapter, the same object getAdapter returns.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getNoDataTv() {
        return "还没有收藏过内容";
    }
}
