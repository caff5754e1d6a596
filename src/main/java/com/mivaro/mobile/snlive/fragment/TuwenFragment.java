/*
 * Shows live posts in a paged list with BaseFragment's load-more footer. The first page is
 * requested in initLayout with startNo 0. Each reply either replaces the list (first load) or
 * appends to it (isMore), and the number of the last post received becomes the next startNo.
 * Scrolling to the footer while the state is LV_NORMAL or LV_ERROR requests the next page, and the
 * footer's refresh button repeats the request. Posts pushed through notifyTuwenArrived go to the
 * top.
 */
package com.mivaro.mobile.snlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.SNLiveTuwenAdapter;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文直播fragment
 */

public class TuwenFragment extends BaseFragment implements SuningNetTask.OnResultListener {
    private static final String TAG = TuwenFragment.class.getSimpleName();
    private ListView mListView;
    private SNLiveTuwenAdapter mAdapter;
    private View mFooterView;
    /**
     * Paging cursor sent with each request: 0 for the first page, then the number of the last post
     * received.
     */
    private int startNo = 0;
    private List<SNLiveTuwenInfo> mList = new ArrayList<>();
    /**
     * False for the first load, so dealTuwen replaces the list. The scroll listener sets it to
     * true and nothing resets it, so every later reply appends.
     */
    private boolean isMore = false;
    private long recordId;
    private LinearLayout noResultLayout;

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuwen, null);

        // Long.valueOf throws NumberFormatException if mRecordId is missing or not numeric.
        recordId = Long.valueOf(getArguments().getString("mRecordId"));

        ImageLoader mLoader = new ImageLoader(getActivity());
        noResultLayout = (LinearLayout) view.findViewById(R.id.snlive_tuwen_none);
        mFooterView = initFooterView();
        mListView = (ListView) view.findViewById(R.id.snlive_tuwen_list);
        mAdapter = new SNLiveTuwenAdapter(getActivity(), mLoader);
        // The footer is added before setAdapter, because older ListView versions accept
        // addFooterView only before an adapter is set.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(scrollListener);

        //从服务器获取图文数据
        getDataFromService();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_refresh) {
            // Retry reuses the current startNo and isMore, so it repeats the request for the same
            // page.
            getDataFromService();
        }
    }


    /**
     * 获取图文信息
     */
    private void getDataFromService() {
        HttpHelper.getTuwenInfo(startNo, recordId, TuwenFragment.this);
        // The footer switches to loading at once; dealTuwen or onResult later sets its final
        // state.
        updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_LOADING);

    }

    /**
     * 设置达人信息
     */
    public void setTalentInfo(String talentPic, String talentName) {
        // Does nothing before initLayout has built the adapter.
        if (mAdapter != null) {
            mAdapter.setTalentInfo(talentPic, talentName);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 有图文上架
     */
    public void notifyTuwenArrived(SNLiveTuwenInfo info) {
        if (info != null && !mList.contains(info)) {
            // New posts go to the top; null and posts already in the list (by equals) are skipped,
            // but the list is still shown and refreshed.
            mList.add(0, info);
        }
        mListView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 处理返回的图文信息
     */
    private void dealTuwen(NetworkBean bean) {
        List<SNLiveTuwenInfo> infos = (List<SNLiveTuwenInfo>) bean.getTag();
        if (!infos.isEmpty()) {
            // The next cursor is the last post's number; an empty page leaves startNo unchanged.
            startNo = infos.get(infos.size() - 1).getNumber();
        }

        // A cursor below 2 is treated as the end of the list, so a last number of 1 gives LV_OVER.
        // Otherwise the footer returns to LV_NORMAL so the next scroll can load.
        if (startNo < 2) {
            updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_OVER);
        } else {
            updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_NORMAL);
        }

        if (isMore == false) {
            mList.clear();
            // Only an empty first page shows the empty layout; an empty later page keeps the
            // current items.
            if (infos.isEmpty()) {
                noResultLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
        mList.addAll(infos);
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            boolean scrollEnd = false;
            try {
                // The footer is at the bottom when its position equals the last visible one; any
                // exception leaves scrollEnd false, so no page is requested.
                if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition())
                    scrollEnd = true;
            } catch (Exception e) {
            }

            // Not taken while LV_LOADING or after LV_OVER, so scrolling cannot start a second
            // request while one is pending or after the end.
            if (scrollEnd && (loadingMoreState == DListViewLoadingMore.LV_NORMAL || loadingMoreState == DListViewLoadingMore.LV_ERROR)) {
                isMore = true;
                updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_LOADING);
                getDataFromService();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        switch (suningNetTask.getId()) {
            case HttpHelper.TASK_ID_GET_TUWEN:
                if (suningNetResult.isSuccess()) {
                    NetworkBean bean = (NetworkBean) suningNetResult.getData();
                    dealTuwen(bean);
                } else {
                    // A failed later page shows the error text in the footer, and the LV_ERROR
                    // state lets the next scroll retry. A failed first load shows the empty layout
                    // instead.
                    if (isMore) {
                        updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_ERROR, suningNetResult.getErrorMessage());
                    } else {
                        noResultLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    @Override
    public View getScrollableView() {
        return mListView;
    }
}
