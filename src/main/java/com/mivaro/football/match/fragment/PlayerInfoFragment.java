/*
 * Shows a player's biography and career sections from data passed in through the arguments, so no
 * request is sent when the page opens. onCreate unpacks the Serializable TeamPlayerInfoResult, and
 * initView builds the adapter over it and expands every group. A pull-down refresh sends a
 * QryTeamPlayerInfoParam for the same player id. A successful reply goes to the adapter's
 * loadData, and any other retCode shows the no-data view.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.adapter.PlayerInfoListAdpater;
import com.mivaro.football.match.entity.QryTeamPlayerInfoParam;
import com.mivaro.football.match.entity.QryTeamPlayerInfoResult;
import com.mivaro.football.match.entity.TeamPlayer;

/**
 * 球员详情页面中的自传，生涯
 */

public class PlayerInfoFragment extends BaseListFragment implements ExpandableListView.OnGroupClickListener {

    private PlayerInfoListAdpater mAdapter;
    private QryTeamPlayerInfoResult.TeamPlayerInfoResult mInfoResult;

    /**
     * The result is stored as a Serializable under TeamPlayer's simple class name, which is the
     * key onCreate reads back.
     */
    public static PlayerInfoFragment newInstance(QryTeamPlayerInfoResult.TeamPlayerInfoResult result) {
        Bundle args = new Bundle();
        args.putSerializable(TeamPlayer.class.getSimpleName(), result);
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoResult = (QryTeamPlayerInfoResult.TeamPlayerInfoResult) getArguments().getSerializable(TeamPlayer.class.getSimpleName());

    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_expandlistview;
    }

    @Override
    protected void initView(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.fragment_expand_listview);
        mAdapter = new PlayerInfoListAdpater(getActivity(), mInfoResult);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setDivider(null);
        // Groups are opened only once here, from the arguments' data; resolveResultData reloads
        // the adapter without running this loop again.
        for (int i = 0; i < mAdapter.getGroupCount(); ++i) {
            mExpandableListView.expandGroup(i);
        }

        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        // A custom handler is used in place of the base mDefaultHandler, so a refresh re-queries
        // by mInfoResult.id.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                qryTeamPlayerInfo();
            }
        });
    }

    /**
     * mParams is replaced before taskData(false) so the request carries this player's id, which
     * means mInfoResult must be non-null by the time a refresh starts.
     */
    private void qryTeamPlayerInfo() {
        mParams = new QryTeamPlayerInfoParam();
        ((QryTeamPlayerInfoParam) mParams).playerId = mInfoResult.id;
        taskData(false);
    }

    @Override
    protected void initData() {

    }

    /**
     * Returning true consumes group clicks, so the groups expanded in initView stay open.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
    }


    @Override
    public void resolveResultData(IResult result) {
        // The refresh indicator is closed first, whatever the reply type or retCode.
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryTeamPlayerInfoResult) {
            QryTeamPlayerInfoResult qryTeamPlayerInfoResult = (QryTeamPlayerInfoResult) result;
            if ("0".equals(qryTeamPlayerInfoResult.retCode)) {
                mAdapter.loadData(qryTeamPlayerInfoResult.data);
            } else {
                setEmptyView(mExpandableListView, mNoDataView);
            }
        }

    }
}
