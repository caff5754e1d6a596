/*
 * Shows a match's line-ups: a header draws both starting elevens as rows of players on two pitch
 * halves, and the list below holds the line-up entries, under a substitutes heading. onCreate
 * takes the match from the arguments and splits its teamList into home and guest by tag. initView
 * inflates the header and sizes the halves; initData binds MatchArrayListAdapter; initExtra sends
 * the line-up query, or shows the network-error view when offline. On a successful
 * QryMatchLineUpResult the entries go to the adapter, and sortFirst parses each side's starters
 * into LineUpTempResult objects, groups them by line and builds one row of player views per line.
 */
package com.mivaro.football.match.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.adapter.MatchArrayListAdapter;
import com.mivaro.football.match.entity.LineUpTempResult;
import com.mivaro.football.match.entity.QryMatchLineUpParam;
import com.mivaro.football.match.entity.QryMatchLineUpResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.view.NoDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛前/赛中/赛后的阵容页签fragment。
 */
public class MatchArrayFragment extends BaseListFragment {

    /**
     * The match comes from the arguments; its id is used as matchId and its teamList supplies the
     * names shown in the header.
     */
    private QryMatchListResult.MatchListResult mMatchListResult;
    private LayoutInflater mInflater;
    /**
     * This is the list handed to the adapter in initData.
     */
    private List<QryMatchLineUpResult.MatchLineUpResult> mMatchLineUpResults = new ArrayList<>();
    private Team mHomeTeam;
    private LinearLayout mLTop;
    private LinearLayout mLTop2;
    private Team mGuestTeam;
    /**
     * The Gson instance is shared by every position parse in getLineUpTeamResultList.
     */
    private Gson mGson;

    public static MatchArrayFragment newInstance(QryMatchListResult.MatchListResult matchListResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QryMatchListResult.MatchListResult.class.getSimpleName(), matchListResult);
        MatchArrayFragment fragment = new MatchArrayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchListResult = (QryMatchListResult.MatchListResult) getArguments().getSerializable(QryMatchListResult.MatchListResult.class.getSimpleName());
        // A tag of "1" marks the guest and any other tag marks the home side; if two teams share a
        // role, the later one in the list wins, and a role with no team stays null.
        for (Team team : mMatchListResult.teamList) {
            if (team.tag.equals("1")) {  //确定主客队
                mGuestTeam = team;
            } else {
                mHomeTeam = team;
            }
        }
        mGson = new Gson();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_listview;
    }

    @Override
    protected void initView(View contentView) {
        mListView = (ListView) contentView.findViewById(R.id.fragment_listview);
        // The inflater is kept in a field because addHeadView and getChildView both inflate from
        // it.
        mInflater = LayoutInflater.from(getActivity());
        addHeadView();
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.test_list_view_frame);
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
    }

    @Override
    protected void initData() {
        mAdapter = new MatchArrayListAdapter(getActivity(), mMatchLineUpResults);
        mListView.setAdapter(mAdapter);
        StatisticsUtil.setClickEvent("101304");
    }

    @Override
    protected void initExtra() {
        loadMatchLineUp();
    }


    private void addHeadView() {
        View headView = mInflater.inflate(R.layout.match_array_head_view, null);
        TextView mArrayTv = (TextView) headView.findViewById(R.id.match_result_group_item_tv);
        mArrayTv.setText("替补阵容");
        TextView mHomeTeamName = (TextView) headView.findViewById(R.id.array_home_team_name);
        TextView mGuestTeamName = (TextView) headView.findViewById(R.id.array_guest_team_name);
        mLTop = (LinearLayout) headView.findViewById(R.id.array_top_layout);
        mLTop2 = (LinearLayout) headView.findViewById(R.id.array_top_layout2);
        mListView.addHeaderView(headView);

        // Each half is given half of the pitch drawable's minimum height; for example, a minimum
        // height of 800 px makes both layouts 400 px tall and as wide as the parent.
        Drawable drawable = getResources().getDrawable(R.drawable.zhenrong_bg);
        ViewGroup.LayoutParams params = mLTop.getLayoutParams();
        params.height = drawable.getMinimumHeight() / 2;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLTop.setLayoutParams(params);
        // Both halves share one LayoutParams object, so they always have the same size.
        mLTop2.setLayoutParams(params);
        // Team names are set only when onCreate found a team for that role.
        if (mHomeTeam != null) {
            mHomeTeamName.setText(mHomeTeam.name);
        }
        if (mGuestTeam != null) {
            mGuestTeamName.setText(mGuestTeam.name);
        }
    }

    private void loadMatchLineUp() {
        mParams = new QryMatchLineUpParam();
        ((QryMatchLineUpParam) mParams).matchId = mMatchListResult.id;
        // The network is checked first; when it is down, the net-error variant of the no-data view
        // becomes the list's empty view and no request is sent.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
            setEmptyView(mListView, mNoDataView);
        } else {
            taskDataParams(mParams);
        }

    }

    @Override
    public void resolveResultData(IResult result) {
        // The refresh animation is ended before any check, so it stops for every reply.
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryMatchLineUpResult) {

            QryMatchLineUpResult qryMatchLineUpResult = (QryMatchLineUpResult) result;

            if ("0".equals(qryMatchLineUpResult.retCode)) {
                if (!CommUtil.isEmpty(qryMatchLineUpResult.data)) {
                    // The adapter receives the entries before sortFirst lays out the starters;
                    // both work from the same reply data.
                    mAdapter.addAll(qryMatchLineUpResult.data);
                    sortFirst(qryMatchLineUpResult);
                } else {
                    setEmptyView(mListView, mNoDataView);
                }

            } else {
                setEmptyView(mListView, mNoDataView);
            }
        }
    }

    private void sortFirst(QryMatchLineUpResult qryMatchLineUpResult) {
        if (CommUtil.isEmpty(qryMatchLineUpResult.data)) {
            return;
        }
        // The entries are split the same way as the teams in onCreate: tag "1" is the guest and
        // anything else is the home side, with the last match winning.
        QryMatchLineUpResult.MatchLineUpResult mHomeLineUpResult = null;
        QryMatchLineUpResult.MatchLineUpResult mGuestLineUpResult = null;
        //确定主客队
        for (QryMatchLineUpResult.MatchLineUpResult matchLineUpResult : qryMatchLineUpResult.data) {
            if (matchLineUpResult.tag.equals("1")) {  //确定主客队
                mGuestLineUpResult = matchLineUpResult;
            } else {
                mHomeLineUpResult = matchLineUpResult;
            }
        }

        if (mHomeLineUpResult != null) {
            List<QryMatchLineUpResult.First> mHomeFirst = mHomeLineUpResult.firstList;
            List<LineUpTempResult> results = getLineUpTeamResultList(mHomeFirst);
            //排序所有球员
            sortLineUpTempResults(results, true);
        }

        if (null != mGuestLineUpResult) {
            List<QryMatchLineUpResult.First> mGuestFirst = mGuestLineUpResult.firstList;
            List<LineUpTempResult> results1 = getLineUpTeamResultList(mGuestFirst);
            // The guest side uses the second half and the reversed row order.
            sortLineUpTempResults(results1, false);
        }

    }

    private List<LineUpTempResult> getLineUpTeamResultList(List<QryMatchLineUpResult.First> mHomeFirst) {
        List<LineUpTempResult> tempResultList = new ArrayList<>();
        for (QryMatchLineUpResult.First first : mHomeFirst) {
            Type type = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            List<Integer> integers = mGson.fromJson(first.position, type);
            LineUpTempResult tempResult = new LineUpTempResult();
            // When the parse gives nothing, line and column keep the initial values of
            // LineUpTempResult.
            if (!CommUtil.isEmpty(integers)) {
                if (integers.get(0) != null) {
                    tempResult.line = integers.get(0);
                }
                if (integers.get(1) != null) {
                    tempResult.column = integers.get(1);
                }
            }
            // Players keep their firstList order, which is the left-to-right order they get within
            // a row.
            tempResult.name = first.name;
            tempResult.number = first.number;
            tempResultList.add(tempResult);
        }
        return tempResultList;
    }


    private void sortLineUpTempResults(List<LineUpTempResult> results, boolean isHome) {

        List<List<LineUpTempResult>> results1 = new ArrayList<>();

        List<LineUpTempResult> firstResults = new ArrayList<>();
        List<LineUpTempResult> twoResults = new ArrayList<>();
        List<LineUpTempResult> threeResults = new ArrayList<>();
        List<LineUpTempResult> fourResults = new ArrayList<>();
        List<LineUpTempResult> fiveResults = new ArrayList<>();

        for (LineUpTempResult result : results) {
            if (1 == result.line) {
                firstResults.add(result);
            }
            if (2 == result.line) {
                twoResults.add(result);
            }
            if (3 == result.line) {
                threeResults.add(result);
            }
            if (4 == result.line) {
                fourResults.add(result);
            }
            if (5 == result.line) {
                fiveResults.add(result);
            }
        }

        if (isHome) {
            if (!CommUtil.isEmpty(firstResults)) {
                results1.add(firstResults);
            }
            if (!CommUtil.isEmpty(twoResults)) {
                results1.add(twoResults);
            }
            if (!CommUtil.isEmpty(threeResults)) {
                results1.add(threeResults);
            }
            if (!CommUtil.isEmpty(fourResults)) {
                results1.add(fourResults);
            }
            if (!CommUtil.isEmpty(fiveResults)) {
                results1.add(fiveResults);
            }
        } else {

            if (!CommUtil.isEmpty(fiveResults)) {
                results1.add(fiveResults);
            }
            if (!CommUtil.isEmpty(fourResults)) {
                results1.add(fourResults);
            }
            if (!CommUtil.isEmpty(threeResults)) {
                results1.add(threeResults);
            }
            if (!CommUtil.isEmpty(twoResults)) {
                results1.add(twoResults);
            }
            if (!CommUtil.isEmpty(firstResults)) {
                results1.add(firstResults);
            }
        }

        // Views are built only while the fragment is visible; otherwise that side stays blank.
        if (isVisible()) {
            addItemView(results1, isHome);
        }
    }

    private void addItemView(List<List<LineUpTempResult>> results1, boolean isHome) {

        LinearLayout childLayout = isHome ? mLTop : mLTop2;

        // The rows stack vertically and are centred within the half.
        childLayout.setOrientation(LinearLayout.VERTICAL);
        childLayout.setGravity(Gravity.CENTER);

        // Rows are added only into an empty half, so a second reply does not stack a second
        // formation on top of the first.
        if (childLayout.getChildCount() == 0) {
            for (List<LineUpTempResult> result : results1) {
                if (isVisible()) {
                    LinearLayout child = getChildView(result, isHome);
                    // Every row gets weight 1 in the vertical layout, so rows share the half's
                    // height equally; four rows in 400 px come to about 100 px each.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    child.setLayoutParams(params);
                    childLayout.addView(child);
                }
            }
        }

    }

    public LinearLayout getChildView(List<LineUpTempResult> result, boolean isHome) { //返回一行view

        // Each row is a horizontal layout that holds one inflated view per player.
        LinearLayout childLayout = new LinearLayout(getActivity());
        childLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (LineUpTempResult result1 : result) {
            View arrayView = mInflater.inflate(R.layout.match_first_item_view, null);
            TextView mNumberTv = (TextView) arrayView.findViewById(R.id.first_item_icon);
            TextView mNameTv = (TextView) arrayView.findViewById(R.id.first_item_name);
            // The name background's alpha is set to 80 out of 255, so it is drawn mostly
            // transparent.
            mNameTv.getBackground().setAlpha(80);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on each player view spreads the players evenly across the row's width.
            params.weight = 1;
            arrayView.setLayoutParams(params);
            mNameTv.setText(result1.name);
            mNumberTv.setText(result1.number);
            // The number badge is yellow for the home side and white for the guest side.
            mNumberTv.setBackgroundResource(isHome ? R.drawable.array_player_yellow : R.drawable.array_player_white);
            childLayout.addView(arrayView);
        }
        childLayout.setGravity(Gravity.CENTER);
        return childLayout;

    }
}
