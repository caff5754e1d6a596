/*
 * Shows a club's profile as a list of honours under a header that carries the club's details.
 * newInstance stores the team id and onCreate reads it back. initView adds the header, attaches
 * the refresh frame and sends the team-info query, and initData binds ClubListAdapter to the
 * shared datas list. A successful QryTeamInfoResult goes to resolveTeamdat, which refills datas
 * with the honours and fills the header texts; a failing code or missing data shows the no-data
 * view instead.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.match.adapter.ClubListAdapter;
import com.mivaro.football.match.entity.QryTeamInfoParam;
import com.mivaro.football.match.entity.QryTeamInfoResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;

/**
 * 俱乐部页面ListView。
 */
public class ClubInfoFragment extends BaseListFragment {

    private String teamId;
    private TextView mHonorListTv;
    private TextView mNameTv;
    private TextView mDateTv;
    private TextView mNumTv;
    private TextView mAddress;
    private TextView mEmailTv;

    public static ClubInfoFragment newInstance(String teamId) {
        Bundle bundle = new Bundle();
        // This key is the class's simple name; onCreate reads the id back with the same key.
        bundle.putString(ClubInfoFragment.class.getSimpleName(), teamId);
        ClubInfoFragment fragment = new ClubInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getArguments().getString(ClubInfoFragment.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_listview;
    }


    @Override
    protected void initView(View contentView) {
        mListView = (ListView) contentView.findViewById(R.id.fragment_listview);
        // Passing null removes the divider lines between rows.
        mListView.setDivider(null);
        // On older Android versions ListView accepts header views only before setAdapter is
        // called, so this call must stay ahead of the setAdapter call in initData.
        addHeadView();
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.test_list_view_frame);
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
        // The request is sent while the views are being built; resolveTeamdat writes into the
        // header TextViews, so addHeadView has to look them up first.
        loadTeamInfo();
    }

    @Override
    protected void initData() {
        mAdapter = new ClubListAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        StatisticsUtil.setClickEvent("107003");
    }

    private void addHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.club_list_head_view, null);
        mListView.addHeaderView(headView);
        mNameTv = (TextView) headView.findViewById(R.id.club_name_tv);
        mDateTv = (TextView) headView.findViewById(R.id.club_date_tv);
        mNumTv = (TextView) headView.findViewById(R.id.club_person_num_tv);
        mAddress = (TextView) headView.findViewById(R.id.club_address_tv);
        mEmailTv = (TextView) headView.findViewById(R.id.club_email_tv);
        // The honours title is kept so that resolveTeamdat can hide it when no honours come back.
        mHonorListTv = (TextView) headView.findViewById(R.id.club_info_honorlist);
    }

    /**
     * 获得球队信息接口
     */
    private void loadTeamInfo() {
        mParams = new QryTeamInfoParam();
        ((QryTeamInfoParam) mParams).teamId = teamId;
        taskData(false);
    }

    private void resolveTeamdat(QryTeamInfoResult requestTeamInfoResult) {
        if (requestTeamInfoResult.data != null) {
            QryTeamInfoResult.TeamInfoResult mTeaminfoResult = requestTeamInfoResult.data;
            // datas is the list given to ClubListAdapter in initData; clearing it first means a
            // refresh replaces the honours instead of appending a second copy.
            datas.clear();
            datas.addAll(mTeaminfoResult.honorList);
            mAdapter.notifyDataSetChanged();
            mHonorListTv.setVisibility(!CommUtil.isEmpty(datas) ? View.VISIBLE : View.GONE);
            // Fields are joined just as they arrive: name "A" and nameEn "B" give "A  (B)", and
            // any null part prints as "null".
            mNameTv.setText(mTeaminfoResult.name + "  (" + mTeaminfoResult.nameEn + ")");
            mDateTv.setText(mTeaminfoResult.foundDate + "年成立  .  " + mTeaminfoResult.country + "  .  " + mTeaminfoResult.city);
            mNumTv.setText(mTeaminfoResult.homeField + "  .  容纳" + mTeaminfoResult.capacity + "人");
            // Address and email are set only when they are non-empty, so otherwise each keeps its
            // earlier text, from the layout or from an earlier reply.
            if (!TextUtils.isEmpty(mTeaminfoResult.address)) {
                mAddress.setText("地址: " + mTeaminfoResult.address);
            }
            if (!TextUtils.isEmpty(mTeaminfoResult.email)) {
                mEmailTv.setText("邮箱: " + mTeaminfoResult.email);
            }
        } else {
            setEmptyView(mListView, mNoDataView);
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        // The refresh animation is ended before the type and code checks, so it stops whatever the
        // outcome.
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryTeamInfoResult) {
            QryTeamInfoResult mRequestTeamInfoResult = (QryTeamInfoResult) result;
            // Only a retCode of "0" reaches resolveTeamdat; that method still shows the no-data
            // view when the data object is missing.
            if ("0".equals(mRequestTeamInfoResult.retCode)) {
                resolveTeamdat(mRequestTeamInfoResult);
            } else {
                setEmptyView(mListView, mNoDataView);
            }
        }
    }
}
