/*
 * Shows a league's top scorers or top assists as a ranked list, chosen by the flag passed to
 * newInstance along with the league's Channel. initView binds the header cells and sets the last
 * header's text from the flag. initData attaches the adapter and sends either a QryShooterParam or
 * a QryAssistParam for the channel id. resolveResultData keeps a successful QryShooterResult, so
 * onItemClick can map a tapped row back to its player and open TeamPlayerActivity.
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
import com.mivaro.football.match.activity.TeamPlayerActivity;
import com.mivaro.football.match.adapter.ShooterListAdapter;
import com.mivaro.football.match.entity.QryAssistParam;
import com.mivaro.football.match.entity.QryShooterParam;
import com.mivaro.football.match.entity.QryShooterResult;
import com.mivaro.football.match.entity.TeamPlayer;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;

public class ShooterFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * These are the flag values; only 0 is tested in this class, so any other value, including
     * CHINA_DATA and AC_DATA, follows the assists path.
     */
    public static final int SHOOTER = 0;
    public static final int ASSISTS = 1;
    public static final int CHINA_DATA = 2;
    public static final int AC_DATA = 3;
    private int mFlag;
    private TextView mRankTv;
    private TextView mPlayerTv;
    private TextView mTeamTv;
    private TextView mShooterTv;

    private Channel mChannel;
    private QryShooterResult mQryShooterResult;

    /**
     * The flag is stored under Integer's simple class name and the channel under Channel's, which
     * are the same keys onCreate reads.
     */
    public static ShooterFragment newInstance(int flag, Channel channel) {
        Bundle args = new Bundle();
        args.putInt(Integer.class.getSimpleName(), flag);
        args.putParcelable(Channel.class.getSimpleName(), channel);
        ShooterFragment fragment = new ShooterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlag = getArguments().getInt(Integer.class.getSimpleName());
        mChannel = getArguments().getParcelable(Channel.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_shooter_view;
    }

    @Override
    protected void initView(View view) {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_list_view_frame);
        mListView = (ListView) view.findViewById(R.id.fragment_shooter_listview);

        mRankTv = (TextView) view.findViewById(R.id.shooter_top_rank_tv);
        mPlayerTv = (TextView) view.findViewById(R.id.shooter_top_player_tv);
        mTeamTv = (TextView) view.findViewById(R.id.shooter_top_team_tv);
        mShooterTv = (TextView) view.findViewById(R.id.shooter_top_tv);

        // Each header cell gets its own value for CommUtil.setLayoutParams: rank 1, player 4, team
        // 3 and the goals or assists column 2.
        CommUtil.setLayoutParams(mRankTv, 1);
        CommUtil.setLayoutParams(mPlayerTv, 4);
        CommUtil.setLayoutParams(mTeamTv, 3);
        CommUtil.setLayoutParams(mShooterTv, 2);
        // Flag 0 labels the column "进球" (goals); every other flag, for example ASSISTS = 1, gets
        // "助攻" (assists).
        mShooterTv.setText(mFlag == 0 ? "进球" : "助攻");
        StatisticsUtil.setClickEvent("129004");
        mPtrClassicFrameLayout.setPtrHandler(mDefaultHandler);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new ShooterListAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        // This follows the same rule as the header: 0 loads scorers and any other flag loads
        // assists, so the column label and the data match.
        if (mFlag == 0) {
            loadShooterData();
        } else {
            loadAssistsData();
        }
    }

    @Override
    protected void initExtra() {

    }


    /**
     * Both loaders replace mParams before calling taskData(false), so the request carries
     * mChannel.id as leagueId.
     */
    public void loadAssistsData() {
        mParams = new QryAssistParam();
        ((QryAssistParam) mParams).leagueId = mChannel.id;
        taskData(false);
    }

    private void loadShooterData() {
        mParams = new QryShooterParam();
        ((QryShooterParam) mParams).leagueId = mChannel.id;
        taskData(false);
    }

    @Override
    public void resolveResultData(IResult result) {
        // Only QryShooterResult replies are handled; any other result type only ends the refresh
        // animation.
        mPtrClassicFrameLayout.refreshComplete();
        if (result instanceof QryShooterResult) {
            QryShooterResult qryShooterResult = (QryShooterResult) result;
            if ("0".equals(qryShooterResult.retCode)) {
                // Kept only when retCode is "0", so onItemClick reads the rows the list shows.
                mQryShooterResult = qryShooterResult;
                refreshView(qryShooterResult.data);
            } else {
                setEmptyView(mListView, mNoDataView);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into the data of the last successful reply.
        QryShooterResult.ShooterResult shooterResult = mQryShooterResult.data.get(position);
        // Only a channel whose id is the string "1" opens TeamPlayerActivity; taps in any other
        // channel do nothing.
        if (mChannel.id.equals("1")) {
            Intent intent = new Intent(getActivity(), TeamPlayerActivity.class);
            // The player id travels under TeamPlayer's simple class name.
            intent.putExtra(TeamPlayer.class.getSimpleName(), shooterResult.playerId);
            startActivity(intent);
        }
    }
}
