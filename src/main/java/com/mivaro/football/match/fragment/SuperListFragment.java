/*
 * Shows a league table for the Channel passed to newInstance, below a row of eight header cells.
 * initView binds the list and the headers. initData attaches a SuperScoreListAdapter and sends a
 * QryChinaDataParam with the channel id. resolveResultData hands the rows of a successful
 * QryChinaDataResult to refreshView and keeps the reply, which onItemClick then uses to open
 * TeamInfoActivity with the tapped row.
 */
package com.mivaro.football.match.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseListFragment;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.match.activity.TeamInfoActivity;
import com.mivaro.football.match.adapter.SuperScoreListAdapter;
import com.mivaro.football.match.entity.QryChinaDataParam;
import com.mivaro.football.match.entity.QryChinaDataResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;

public class SuperListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    private Channel mChannel;
    private QryChinaDataResult mQryChinaDataResult;
    private TextView mRankTv;
    private TextView mTeamNameTv;
    private TextView mMatchNumTv;
    private TextView mWinTv;
    private TextView mFlatTv;
    private TextView mLoseTv;
    private TextView mGoalTv;
    private TextView mScoreTv;


    /**
     * The channel travels as a Parcelable under its simple class name, which is the key onCreate
     * reads back.
     */
    public static SuperListFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putParcelable(Channel.class.getSimpleName(), channel);
        SuperListFragment fragment = new SuperListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannel = getArguments().getParcelable(Channel.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_super_list;
    }

    @Override
    protected void initView(View view) {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        // The list reuses the fragment_shooter_listview id inside the fragment_super_list layout.
        mListView = (ListView) view.findViewById(R.id.fragment_shooter_listview);
        initHeadView(view);
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Binds the eight header cells and gives each a value for CommUtil.setLayoutParams: the
     * team-name cell gets 5, goals gets 2 and the other six get 1.
     */
    private void initHeadView(View view) {
        mRankTv = (TextView) view.findViewById(R.id.top_view_rank_tv);
        mTeamNameTv = (TextView) view.findViewById(R.id.top_view_team_name_tv);
        mMatchNumTv = (TextView) view.findViewById(R.id.top_view_match_tv);
        mWinTv = (TextView) view.findViewById(R.id.top_view_win_tv);
        mFlatTv = (TextView) view.findViewById(R.id.top_view_flat_tv);
        mLoseTv = (TextView) view.findViewById(R.id.top_view_lose_tv);
        mGoalTv = (TextView) view.findViewById(R.id.top_view_goal_tv);
        mScoreTv = (TextView) view.findViewById(R.id.top_view_score_tv);

        CommUtil.setLayoutParams(mRankTv, 1);
        CommUtil.setLayoutParams(mTeamNameTv, 5);
        CommUtil.setLayoutParams(mMatchNumTv, 1);
        CommUtil.setLayoutParams(mWinTv, 1);
        CommUtil.setLayoutParams(mFlatTv, 1);
        CommUtil.setLayoutParams(mLoseTv, 1);
        CommUtil.setLayoutParams(mGoalTv, 2);
        CommUtil.setLayoutParams(mScoreTv, 1);
    }

    @Override
    protected void initData() {
        mAdapter = new SuperScoreListAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        loadChinaData();
        StatisticsUtil.setClickEvent("129001");
    }

    @Override
    protected void initExtra() {

    }

    /**
     * mParams is replaced before taskData(false) so the request carries mChannel.id as leagueId; a
     * pull-down refresh goes through the base mDefaultHandler instead.
     */
    private void loadChinaData() {
        mParams = new QryChinaDataParam();
        ((QryChinaDataParam) mParams).leagueId = mChannel.id;
        taskData(false);
    }

    @Override
    public void resolveResultData(IResult result) {
        // Only QryChinaDataResult replies are handled and other types are ignored; a retCode other
        // than "0" shows the empty view and leaves mQryChinaDataResult unchanged.
        if (result instanceof QryChinaDataResult) {
            QryChinaDataResult chinaDataResult = (QryChinaDataResult) result;
            if ("0".equals(chinaDataResult.retCode)) {
                // Kept only when retCode is "0", so onItemClick reads the rows the list shows.
                mQryChinaDataResult = chinaDataResult;
                refreshView(chinaDataResult.data);
            } else {
                setEmptyView(mListView, mNoDataView);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the data of the last successful reply.
        QryChinaDataResult.ChinaDataResult chinaDataResult = mQryChinaDataResult.data.get(position);
        // Only the channel whose id is the string "1" opens TeamInfoActivity; other channels
        // ignore taps.
        if (mChannel.id.equals("1")) {
            Intent intent = new Intent(getActivity(), TeamInfoActivity.class);
            // The whole row is put as an extra under ChinaDataResult's simple class name, so the
            // row type must be Serializable or Parcelable for this putExtra call to compile.
            intent.putExtra(QryChinaDataResult.ChinaDataResult.class.getSimpleName(), chinaDataResult);
            startActivity(intent);
        }
    }
}
