/*
 * Shows a team's squad in an ExpandableListView, with one open group for each non-empty position
 * list, and fills the header views of its host TeamInfoActivity. onCreate reads the team id, and
 * initData records a statistics event and sends a QryTeamInfoParam; a pull-down refresh sends the
 * same request again. resolveResultData rebuilds mTeamPlayerList and the matching group titles
 * from the reply and expands every group. It then writes the English name, a founded/country/city
 * line and the flag image into the activity.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.activity.TeamInfoActivity;
import com.mivaro.football.match.adapter.TeamInfoListAdapter;
import com.mivaro.football.match.entity.QryTeamInfoParam;
import com.mivaro.football.match.entity.QryTeamInfoResult;
import com.mivaro.football.match.entity.TeamPlayer;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamInfoFragment extends BaseListFragment implements ExpandableListView.OnGroupClickListener {
    private TeamInfoListAdapter mAdapter;
    private String teamId;
    /**
     * The outer list holds one player list per shown group, in the same order as the titles passed
     * to mAdapter.loadData; the adapter gets this list in initView and sees it refilled in place.
     */
    private List<List<TeamPlayer>> mTeamPlayerList = new ArrayList<>();

    /**
     * Unlike in the player fragments, the argument key here is TeamInfoFragment's own simple class
     * name.
     */
    public static TeamInfoFragment newInstance(String teamId) {
        Bundle args = new Bundle();
        args.putString(TeamInfoFragment.class.getSimpleName(), teamId);
        TeamInfoFragment fragment = new TeamInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getArguments().getString(TeamInfoFragment.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_expandlistview;
    }

    @Override
    protected void initData() {
        StatisticsUtil.setClickEvent("107001");
        loadTeamInfo();
    }

    @Override
    protected void initView(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.fragment_expand_listview);
        mAdapter = new TeamInfoListAdapter(getActivity(), mTeamPlayerList);
        mExpandableListView.setAdapter(mAdapter);
        // Hiding the group indicator fits with onGroupClick, which keeps every group open.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupClickListener(this);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadTeamInfo();
            }
        });
    }

    private void loadTeamInfo() {
        mParams = new QryTeamInfoParam();
        ((QryTeamInfoParam) mParams).teamId = teamId;
        taskData(false);
    }

    @Override
    public void resolveResultData(IResult result) {
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryTeamInfoResult) {
            QryTeamInfoResult qryTeamInfoResult = (QryTeamInfoResult) result;
            if ("0".equals(qryTeamInfoResult.retCode)) {
                // Data is applied only while the fragment is visible; a reply with null data, or
                // one that arrives while the fragment is hidden, shows the empty view instead.
                if (qryTeamInfoResult.data != null && isVisible()) {
                    QryTeamInfoResult.TeamMember mTeamMember = qryTeamInfoResult.data.memberList;
                    List<String> groups = new ArrayList<>();
                    // The old groups are cleared before rebuilding, so a refresh never stacks
                    // duplicate sections.
                    mTeamPlayerList.clear();
                    // Sections follow a fixed order and empty lists are skipped, so indexes shift:
                    // with no coaches, group 0 is the forwards, and a team with only forwards and
                    // goalkeepers gets two groups.
                    if (mTeamMember != null) {
                        if (!CommUtil.isEmpty(mTeamMember.coachList)) {
                            mTeamPlayerList.add(mTeamMember.coachList);
                            groups.add(getResources().getString(R.string.__match_coach));
                        }
                        if (!CommUtil.isEmpty(mTeamMember.forwardList)) {
                            mTeamPlayerList.add(mTeamMember.forwardList);
                            groups.add(getResources().getString(R.string.__match_forward));
                        }
                        if (!CommUtil.isEmpty(mTeamMember.midfiedList)) {
                            mTeamPlayerList.add(mTeamMember.midfiedList);
                            groups.add(getResources().getString(R.string.__match_midfied));
                        }
                        if (!CommUtil.isEmpty(mTeamMember.backfielderList)) {
                            mTeamPlayerList.add(mTeamMember.backfielderList);
                            groups.add(getResources().getString(R.string.__match_backfielder));
                        }
                        if (!CommUtil.isEmpty(mTeamMember.goalkeeperList)) {
                            mTeamPlayerList.add(mTeamMember.goalkeeperList);
                            groups.add(getResources().getString(R.string.__match_goalkeeper));
                        }
                    }

                    // Titles and player lists are filled side by side, so groups.get(i) names
                    // mTeamPlayerList.get(i).
                    mAdapter.loadData(groups);
                    mAdapter.notifyDataSetChanged();
                    // The bound mTeamPlayerList.size() equals the number of titles, so every group
                    // built above is expanded.
                    for (int i = 0; i < mTeamPlayerList.size(); ++i) {
                        mExpandableListView.expandGroup(i);
                    }

                    // This cast requires the host activity to be TeamInfoActivity.
                    TeamInfoActivity ac = (TeamInfoActivity) getActivity();
                    ac.getRemarkTv().setText(qryTeamInfoResult.data.nameEn);
                    ac.getDetailTv().setText(getTeamInfoDesc(qryTeamInfoResult));
                    // Glide loads data.flag into the activity's flag image view.
                    Glide.with(getActivity()).load(qryTeamInfoResult.data.flag).into(ac.getFlagImg());
                } else {
                    setEmptyView(mExpandableListView, mNoDataView);
                }
            } else {
                setEmptyView(mExpandableListView, mNoDataView);
            }

        }


    }

    /**
     * Joins foundDate, country and city with "/" and skips empty parts: all three give "A/B/C", an
     * empty country gives "A/C", and a city alone gives "C".
     */
    private String getTeamInfoDesc(QryTeamInfoResult qryTeamInfoResult) {
        StringBuffer sb = new StringBuffer();
        if (qryTeamInfoResult != null) {
            if (!TextUtils.isEmpty(qryTeamInfoResult.data.foundDate)) {
                sb.append(qryTeamInfoResult.data.foundDate);
            }
            if (!TextUtils.isEmpty(qryTeamInfoResult.data.foundDate) && !TextUtils.isEmpty(qryTeamInfoResult.data.country)) {
                sb.append("/");
            }
            if (!TextUtils.isEmpty(qryTeamInfoResult.data.country)) {
                sb.append(qryTeamInfoResult.data.country);
            }
            // Testing sb.length() rather than country alone adds the slash before the city even
            // when only foundDate was written.
            if (sb.length() > 0 && !TextUtils.isEmpty(qryTeamInfoResult.data.city)) {
                sb.append("/");
            }
            if (!TextUtils.isEmpty(qryTeamInfoResult.data.city)) {
                sb.append(qryTeamInfoResult.data.city);
            }
        }
        return sb.toString();
    }


    /**
     * Returning true consumes group clicks, so expanded sections stay open.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
    }


}
