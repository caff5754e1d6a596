/*
 * Shows the pre-match analysis for one match as an expandable list. The match passed to
 * newInstance travels in the arguments as a Serializable, and its id becomes the matchId of a
 * QryMatchAnalysisParam sent from initExtra. When the phone is offline, a network-error no-data
 * view is shown instead. resolveResultData turns the reply into up to three group titles (track
 * record, scoreboard and recent form), gives them with the data to MatchAnalyzeListAdapter and
 * expands every group; if no group has data, the no-data view is shown.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.adapter.MatchAnalyzeListAdapter;
import com.mivaro.football.match.entity.QryMatchAnalysisParam;
import com.mivaro.football.match.entity.QryMatchAnalysisResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛的数据分析。
 */
public class MatchAnalyzeFragment extends BaseListFragment implements OnGroupClickListener {

    private QryMatchListResult.MatchListResult mMatchListResult;
    private MatchAnalyzeListAdapter mAdapter;

    /**
     * The whole match object is handed over, because the adapter also receives it and the query
     * needs its id.
     */
    public static MatchAnalyzeFragment newInstance(QryMatchListResult.MatchListResult matchListResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QryMatchListResult.MatchListResult.class.getSimpleName(), matchListResult);
        MatchAnalyzeFragment fragment = new MatchAnalyzeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchListResult = (QryMatchListResult.MatchListResult) getArguments().getSerializable(QryMatchListResult.MatchListResult.class.getSimpleName());
    }

    private void loadMatchAnalysis() {
        mParams = new QryMatchAnalysisParam();
        ((QryMatchAnalysisParam) mParams).matchId = mMatchListResult.id;
        // The network is checked before sending; when it is down, the net-error variant of the
        // no-data view is chosen before it becomes the list's empty view.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
            setEmptyView(mExpandableListView, mNoDataView);
        } else {
            taskDataParams(mParams);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_expandlistview;
    }

    @Override
    protected void initView(View contentView) {
        mExpandableListView = (ExpandableListView) contentView.findViewById(R.id.fragment_expand_listview);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.test_list_view_frame);
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
    }

    @Override
    protected void initData() {
        // The adapter is given the match from the arguments; resolveResultData later calls
        // setQryResultData on it, so it must exist before a reply arrives.
        mAdapter = new MatchAnalyzeListAdapter(getActivity(), mMatchListResult);
        mExpandableListView.setAdapter(mAdapter);
        // With the listener cleared, group taps fall back to ExpandableListView's default
        // toggling.
        mExpandableListView.setOnGroupClickListener(null);
        StatisticsUtil.setClickEvent("101305");
    }

    @Override
    protected void initExtra() {
        loadMatchAnalysis();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public void resolveResultData(IResult result) {
        // The refresh animation is stopped before any check, so it ends even when the reply is
        // dropped below.
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryMatchAnalysisResult) {
            QryMatchAnalysisResult qryMatchAnalysisResult = (QryMatchAnalysisResult) result;
            if ("0".equals(qryMatchAnalysisResult.retCode)) {
                // A successful reply is dropped when the fragment is not visible or when
                // canLoadImage reports false for the activity; the adapter then keeps whatever it
                // showed before.
                if (!isVisible() || !AndroidLifecycleUtils.canLoadImage(getActivity())) {
                    return;
                }
                // The titles are added in a fixed order (mark, score, recent), so group indexes
                // follow that order with missing sections skipped.
                List<String> mGroups = new ArrayList<>();
                if (qryMatchAnalysisResult != null && qryMatchAnalysisResult.data != null) {
                    if (qryMatchAnalysisResult.data.trackRecord != null && !CommUtil.isEmpty(qryMatchAnalysisResult.data.trackRecord.matchList)) {
                        String mark = getResources().getString(R.string.__match_mark);
                        mGroups.add(mark);
                    }
                    // A section counts when either of its two lists has entries; for example, an
                    // empty track record, a scoreboard with only key2 filled and no recent record
                    // give one group, the score title, at index 0.
                    if (qryMatchAnalysisResult.data.scoreboard != null && (!CommUtil.isEmpty(qryMatchAnalysisResult.data.scoreboard.key1) || !CommUtil.isEmpty(qryMatchAnalysisResult.data.scoreboard.key2))) {
                        String score = getResources().getString(R.string.__match_score);
                        mGroups.add(score);
                    }
                    if (qryMatchAnalysisResult.data.recentRecord != null && (!CommUtil.isEmpty(qryMatchAnalysisResult.data.recentRecord.key1) || !CommUtil.isEmpty(qryMatchAnalysisResult.data.recentRecord.key2))) {
                        String recent = getResources().getString(R.string.__match_recent);
                        mGroups.add(recent);
                    }
                    // The adapter is updated only when data is present; with null data the title
                    // list stays empty, and the no-data view is shown below.
                    mAdapter.setQryResultData(qryMatchAnalysisResult, mGroups);
                }
                if (!CommUtil.isEmpty(mGroups)) {
                    // Every group is expanded by index, matching the list just given to the
                    // adapter.
                    for (int i = 0; i < mGroups.size(); i++) {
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
