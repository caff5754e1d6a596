/*
 * Shows a cup's data as a grouped list whose groups all stay open. newInstance stores the league
 * id in the arguments and onCreate reads it back; initView wires the expandable list, the
 * pull-to-refresh frame and AfcListAdapter; initData puts the id into a QryCupDataParam held in
 * mParams and calls taskData(false). resolveResultData takes the QryCupResult, loads it into the
 * adapter and expands every group, or shows the no-data view when the reply fails or is empty.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.adapter.AfcListAdapter;
import com.mivaro.football.match.adapter.AssociatListAdapter;
import com.mivaro.football.match.entity.QryCupDataParam;
import com.mivaro.football.match.entity.QryCupResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;

/**
 * 杯赛数据页签。
 */
public class AFCListFragment extends BaseListFragment implements OnGroupClickListener {

    private String mChannedId;
    private AssociatListAdapter mAssociatListAdapter;

    public static AFCListFragment newInstance(String channelID) {
        Bundle bundle = new Bundle();
        // The key is MatchDataFragment's simple name, not this class's; onCreate reads with the
        // same key, so both places must change together.
        bundle.putString(MatchDataFragment.class.getSimpleName(), channelID);
        AFCListFragment fragment = new AFCListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannedId = getArguments().getString(MatchDataFragment.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_expandlistview;
    }

    @Override
    protected void initView(View mContentView) {
        mExpandableListView = (ExpandableListView) mContentView.findViewById(R.id.fragment_expand_listview);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) mContentView.findViewById(R.id.test_list_view_frame);
        // onGroupClick returns true, which tells ExpandableListView the click is already handled,
        // so a tap never folds a group; with the indicator removed, nothing on screen suggests
        // that groups can fold.
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setGroupIndicator(null);
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
        // A fixed statistics event id is recorded each time the view is built.
        StatisticsUtil.setClickEvent("129002");
        mAdapter = new AfcListAdapter(getActivity());
        mExpandableListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        loadCupData();
    }

    @Override
    protected void initExtra() {

    }

    private AfcListAdapter mAdapter;

    private void loadCupData() {
        mParams = new QryCupDataParam();
        ((QryCupDataParam) mParams).leagueId = mChannedId;
        taskData(false);
    }

    /**
     * 处理返回数据
     */
    @Override
    public void resolveResultData(IResult result) {
        // The refresh animation is ended before any check, so it stops for every reply, including
        // failed ones and result types this fragment ignores.
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryCupResult) {
            QryCupResult qryAssociationResult = (QryCupResult) result;
            // A retCode of "0" means success; any other code, and a successful reply with empty
            // data, both lead to the no-data view.
            if ("0".equals(qryAssociationResult.retCode)) {
                if (!CommUtil.isEmpty(qryAssociationResult.data)) {
                    mAdapter.loadData(qryAssociationResult);
                    // Expansion runs after loadData so that getGroupCount counts the new groups;
                    // for example, three groups lead to expandGroup(0), expandGroup(1) and
                    // expandGroup(2).
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                } else {
                    setEmptyView(mExpandableListView, mNoDataView);
                }
            } else {
                setEmptyView(mExpandableListView, mNoDataView);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
