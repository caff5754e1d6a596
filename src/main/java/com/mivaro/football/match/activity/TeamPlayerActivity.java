/*
 * Shows one player. initData reads the player id from the intent and requests the player's info.
 * The header and the two tabs (match data and profile) are built only in resolveResultData, after
 * a successful reply. Until then the pager is empty, and on failure it stays empty while the
 * server message is shown as a toast.
 */
package com.mivaro.football.match.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.base.BaseViewPagerAdapter;
import com.mivaro.football.match.entity.QryTeamPlayerInfoParam;
import com.mivaro.football.match.entity.QryTeamPlayerInfoResult;
import com.mivaro.football.match.entity.TeamPlayer;
import com.mivaro.football.match.fragment.PlayerDataFragment;
import com.mivaro.football.match.fragment.PlayerInfoFragment;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：球员
 */
public class TeamPlayerActivity extends BaseActivity {

    private TextView mDetailInfoTv;
    private ImageView mFlagImg;
    private TextView mRemarkTv;
    private TextView mNameTv;
    private CircleImageView mPhotoImg;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseFragment> mFragments = new ArrayList<>();
    private BaseViewPagerAdapter mAdapter;
    /**
     * Player id from the intent, used for the request, the data tab and the returned profile
     * object.
     */
    private String mPlayerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_player);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("球员");
        mPhotoImg = (CircleImageView) findViewById(R.id.team_player_photo);
        mNameTv = (TextView) findViewById(R.id.team_player_name);
        mRemarkTv = (TextView) findViewById(R.id.team_player_remarkName);
        mDetailInfoTv = (TextView) findViewById(R.id.team_player_detail_info);
        mTabLayout = (TabLayout) findViewById(R.id.team_player_tab);
        mViewPager = (ViewPager) findViewById(R.id.team_player_viewpager);
        mFlagImg = (ImageView) findViewById(R.id.team_player_flag);
    }

    @Override
    protected void initData() {
        super.initData();
        mPlayerId = getIntent().getStringExtra(TeamPlayer.class.getSimpleName());
        QryTeamPlayerInfoParam param = new QryTeamPlayerInfoParam();
        param.playerId = mPlayerId;
        // The reply comes back through resolveResultData as a QryTeamPlayerInfoResult.
        taskDataParams(param);
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof QryTeamPlayerInfoResult) {
            QryTeamPlayerInfoResult infoResult = (QryTeamPlayerInfoResult) result;
            if ("0".equals(infoResult.retCode)) {
                setHeadView(infoResult);
                // The id is written onto the reply data before it is passed to PlayerInfoFragment,
                // so the profile tab holds the id from the intent.
                infoResult.data.id = mPlayerId;
                // Tabs are added only on success; each successful reply adds two more pages to
                // mFragments.
                mFragments.add(PlayerDataFragment.newInstance(mPlayerId).setFragmentTag("比赛数据"));
                mFragments.add(PlayerInfoFragment.newInstance(infoResult.data).setFragmentTag("资料"));

                mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments);
                mViewPager.setAdapter(mAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                initTabIndicator(mTabLayout, mAdapter);
                mViewPager.setOffscreenPageLimit(mFragments.size());
            } else {
                // On failure the pager and header stay empty, and only retMsg is shown.
                ToastUtil.displayToast(infoResult.retMsg);
            }
        }
    }

    private void setHeadView(QryTeamPlayerInfoResult infoResult) {
        mNameTv.setText(infoResult.data.name);
        mRemarkTv.setText(infoResult.data.nameEn);
        // Joins age, team, shirt number and position, e.g. age 25, number 10 gives
        // "25岁/<team>/10号/<position>"; a null field prints as "null".
        mDetailInfoTv.setText(infoResult.data.age + "岁/" + infoResult.data.teamName + "/" + infoResult.data.no + "号/" + infoResult.data.position);
        // The face and flag images each fall back to the grey placeholder if loading fails.
        Glide.with(this).load(infoResult.data.face).error(R.drawable.placeholder_grey).into(mPhotoImg);
        Glide.with(this).load(infoResult.data.flag).error(R.drawable.placeholder_grey).into(mFlagImg);
    }
}
