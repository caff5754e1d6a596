/*
 * Shows a player's per-match statistics in an ExpandableListView whose groups are all kept open.
 * onCreate reads the player id from the arguments, builds a QryTeamPlayerMatchDataParam and sends
 * the request right away. initView wires up the list, its adapter and the pull-to-refresh frame,
 * which uses the base class's default handler. resolveResultData refills the shared datas list
 * from a successful reply and expands all groups; a retCode other than "0", or empty data, shows
 * the no-data view instead.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.adapter.PlayerDataListAdapter;
import com.mivaro.football.match.entity.QryTeamPlayerMatchDataParam;
import com.mivaro.football.match.entity.QryTeamPlayerMatchDataResult;
import com.mivaro.football.match.entity.TeamPlayer;
import com.mivaro.football.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 球员详情页的技术统计
 */

public class PlayerDataFragment extends BaseListFragment implements ExpandableListView.OnGroupClickListener {

    private PlayerDataListAdapter mAdapter;
    /**
     * This list is handed to PlayerDataListAdapter in initView, and resolveResultData clears and
     * refills this same list before notifying the adapter.
     */
    private List<QryTeamPlayerMatchDataResult.TeamPlayerMatchDataResult> datas = new ArrayList<>();
    private String mPlayerId;

    public PlayerDataFragment() {
    }

    /**
     * The argument key is TeamPlayer's simple class name, and onCreate reads the id back under
     * that same key, so the two must stay in step.
     */
    public static PlayerDataFragment newInstance(String playerId) {
        Bundle args = new Bundle();
        args.putString(TeamPlayer.class.getSimpleName(), playerId);
        PlayerDataFragment fragment = new PlayerDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerId = getArguments().getString(TeamPlayer.class.getSimpleName());
        mParams = new QryTeamPlayerMatchDataParam();
        ((QryTeamPlayerMatchDataParam) mParams).playerId = mPlayerId;
        // mParams is set first because taskData(false) sends the request built from it.
        taskData(false);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_expandlistview;
    }

    @Override
    protected void initView(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.fragment_expand_listview);
        mExpandableListView.setOnGroupClickListener(this);
        mAdapter = new PlayerDataListAdapter(getActivity(), datas);
        mExpandableListView.setAdapter(mAdapter);


        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
    }

    @Override
    protected void initData() {

    }

    /**
     * Returning true consumes every group click, so the user cannot collapse the groups that
     * resolveResultData opened.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
    }

    @Override
    public void resolveResultData(IResult result) {
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryTeamPlayerMatchDataResult) {
            QryTeamPlayerMatchDataResult matchDataResult = (QryTeamPlayerMatchDataResult) result;
            // On failure or empty data, the old rows in datas are left as they are and only the
            // empty view is set.
            if ("0".equals(matchDataResult.retCode)) {
                if (!CommUtil.isEmpty(matchDataResult.data)) {
                    datas.clear();
                    datas.addAll(matchDataResult.data);
                    mAdapter.notifyDataSetChanged();
                    // Groups are expanded after notifyDataSetChanged, so getGroupCount already
                    // reflects the refilled list.
                    for (int i = 0; i < mAdapter.getGroupCount(); ++i){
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
}
