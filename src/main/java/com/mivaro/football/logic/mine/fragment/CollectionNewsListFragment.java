/*
 * Lists the user's collected news items in a pull-to-refresh view with cursor paging and a
 * checkable edit mode. onPullDownToRefresh and onPullUpToRefresh set the cursor mIndex and call
 * reqCollectNews, which sends a CollectNewsParam through the base class's taskData.
 * resolveResultData then hands a successful list to requestBackOperate; on failure it shows the
 * empty view for a first page and ends the running pull gesture.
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
import com.mivaro.football.logic.mine.adapter.CollectionNewsAdapter;
import com.mivaro.football.logic.mine.entity.CollectNewsEntity;
import com.mivaro.football.logic.mine.entity.request.CollectNewsParam;
import com.mivaro.football.logic.mine.entity.request.CollectNewsResult;
import com.mivaro.football.utils.ToastUtil;

import java.util.List;

public class CollectionNewsListFragment extends BaseRvLazyFragment<CollectNewsEntity>
        implements CollectionNewsAdapter.EditNewsListener {

    /**
     * Cursor for paging; 0 asks for the first page and marks a failed reply as belonging to a
     * fresh load.
     */
    private long mIndex = 0;

    public static CollectionNewsListFragment newInstance() {
        Bundle args = new Bundle();
        CollectionNewsListFragment fragment = new CollectionNewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        // Unlike the match and post lists, this one uses fragment_news_list; initView needs
        // pull_lo and general_rv inside it.
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);

        mDataAdapter = new CollectionNewsAdapter(getActivity(), R.layout.collection_news_view, mData, this);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        autoToRefresh();
    }

    /**
     * Turning edit mode off also unticks every item, so a later edit session starts with nothing
     * selected.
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

    public List<CollectNewsEntity> getDatas() {
        return mDataAdapter.getDataList();
    }

    private void reqCollectNews() {
        // A new param per request carries the cursor value current at the moment of the call.
        mParams = new CollectNewsParam();
        ((CollectNewsParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        reqCollectNews();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // The next page starts after the last loaded item: if it has index 880, index 880 is sent.
        // Needs at least one loaded item.
        mIndex = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1).index;
        reqCollectNews();
    }

    @Override
    public void resolveResultData(final IResult result) {
        super.resolveResultData(result);
        if (result != null && result instanceof CollectNewsResult) {
            CollectNewsResult mResult = (CollectNewsResult) result;
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // mIndex is still 0 only for a pull-down load, so a failed pull-up keeps the rows
                // already shown.
                if (mIndex == 0) {
                    setEmptyView();
                }
                // Only the gesture in progress is finished; a failed load-more leaves load-more
                // enabled for another try.
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // Shown when the result is null or not a CollectNewsResult.
            ToastUtil.displayToast("获取数据失败");
        }
    }

    @Override
    public void notifyData() {
        // Notifies the wrapper mAdapter that getAdapter exposes, not mDataAdapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getNoDataTv() {
        return "还没有收藏过内容";
    }
}
