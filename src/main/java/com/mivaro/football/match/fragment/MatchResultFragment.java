/*
 * Shows one match's events and statistics in an ExpandableListView whose groups stay expanded,
 * with pull to refresh. The match arrives in the arguments. initData attaches the adapter and
 * calls loadData, which sends two requests, events and data, unless the match status is "0" or
 * there is no network. Every reply and every request error passes through resolveResultData, which
 * counts them. On the second one it dismisses the loading dialog and either expands all groups or
 * shows the empty view. A pull to refresh resets the count before sending the pair again.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.match.adapter.MatchResultListAdapter;
import com.mivaro.football.match.entity.QryMatchDataParam;
import com.mivaro.football.match.entity.QryMatchDataResult;
import com.mivaro.football.match.entity.QryMatchEventParam;
import com.mivaro.football.match.entity.QryMatchEventResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.mobile.util.NetUtils;

/**
 * 比赛赛况：事件与数据
 */
public class MatchResultFragment extends BaseListFragment implements
        ExpandableListView.OnGroupClickListener {

    /**
     * Read from the arguments in onCreate; loadData uses its status and id.
     */
    private QryMatchListResult.MatchListResult mListResult;
    private MatchResultListAdapter mAdapter;
    /**
     * Set only when a load asks for progress. It is dismissed once both replies are in, and on
     * each error.
     */
    private LoadingDialog mLoadingDialog;

    public static MatchResultFragment newInstance(QryMatchListResult.MatchListResult matchResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QryMatchListResult.MatchListResult.class.getSimpleName(),
                matchResult);
        MatchResultFragment fragment = new MatchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListResult = (QryMatchListResult.MatchListResult) getArguments().getSerializable(
                QryMatchListResult.MatchListResult.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_expandlistview;
    }

    private void loadData(boolean isShowProgress) {
        // A status of "0" skips both requests and goes straight to the empty view. When offline,
        // mNoDataView is replaced first with a network-error message.
        if (!"0".equals(mListResult.status) && NetUtils.isNetWorkAvailable(getActivity())) {
            if (isShowProgress) {
                mLoadingDialog = getLoadingDialog();
            }
            loadResultData();
        } else {
            if (!NetUtils.isNetWorkAvailable(getActivity())) {
                mNoDataView = new NoDataView(getActivity());
                mNoDataView.getNoDataTv().setText(getResources().getString(R.string.network_error));
            }
            setEmptyView(mExpandableListView, mNoDataView);
        }
    }

    private void loadResultData() {
        // 请求赛况-事件
        loadMatchEvent();
        // 请求赛况-数据
        loadMatchList();
    }

    /**
     * Both requests identify the match by mListResult.id.
     */
    private void loadMatchEvent() {
        QryMatchEventParam matchEventParam = new QryMatchEventParam();
        matchEventParam.matchId = mListResult.id;
        taskDataParam(matchEventParam);
    }

    private void loadMatchList() {
        QryMatchDataParam matchDataParam = new QryMatchDataParam();
        matchDataParam.matchId = mListResult.id;
        taskDataParam(matchDataParam);
    }

    @Override
    public void onRequestError(VolleyError error) {
        // A failed request is counted as a reply so the load still finishes after both replies.
        super.onRequestError(error);
        dismiss(mLoadingDialog);
        // A null result matches no branch in resolveResultData but still increments count, so one
        // failed request does not stop the load from finishing.
        resolveResultData(null);
    }

    @Override
    protected void initView(View view) {
        // 获取ExpandableListView对象
        mExpandableListView = (ExpandableListView) view
                .findViewById(R.id.fragment_expand_listview);
        // 拦截分组点击，分组保持展开
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setDivider(null);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.test_list_view_frame);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the reply count before the new pair of requests. Without this, count
                // would pass 2 and the finishing step would never run again.
                count = 0;
                loadData(false);
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new MatchResultListAdapter(getActivity(), mListResult);
        mExpandableListView.setAdapter(mAdapter);
        StatisticsUtil.setClickEvent("101306");
        loadData(true);
    }

    @Override
    protected void initExtra() {
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Consuming the click stops the list from collapsing a group.
        return true;
    }

    /**
     * Replies received for the current load; MAX_SIZE is the two replies one load expects.
     */
    private int count = 0;
    private static final int MAX_SIZE = 2;

    @Override
    public void resolveResultData(IResult result) {
        count++;
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryMatchEventResult) {
            QryMatchEventResult matchEventResult = (QryMatchEventResult) result;
            if ("0".equals(matchEventResult.retCode)) {
                mAdapter.loadEventData(matchEventResult);
            }
        } else if (result instanceof QryMatchDataResult) {
            QryMatchDataResult matchDataResult = (QryMatchDataResult) result;
            if ("0".equals(matchDataResult.retCode)) {
                mAdapter.loadMatchdData(matchDataResult);
            }
        }
        // Runs only on exactly the second reply. For example, an event reply makes count 1 and a
        // failed data request makes it 2, which finishes the load.
        if (count == MAX_SIZE) {
            dismiss(mLoadingDialog);
            // 展开所有组
            if (mAdapter.getGroupCount() <= 0) {
                setEmptyView(mExpandableListView, mNoDataView);
            } else {
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
            }
        }
    }
}
