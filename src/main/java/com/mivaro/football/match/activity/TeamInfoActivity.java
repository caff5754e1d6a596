/*
 * Shows a team header and three tabs for the team passed in the intent: players, schedule and
 * profile. initData takes the team id from the intent object, gives it to every tab, and fills
 * only the photo and name. The remark, detail and flag views are found here but not filled; the
 * getters expose them to other code.
 */
package com.mivaro.football.match.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.base.BaseViewPagerAdapter;
import com.mivaro.football.match.entity.QryChinaDataResult;
import com.mivaro.football.match.fragment.ClubInfoFragment;
import com.mivaro.football.match.fragment.MatchListFragment;
import com.mivaro.football.match.fragment.TeamInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：球队详情
 */
public class TeamInfoActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mPhotoImg;
    private TextView mNameTv;
    private TextView mRemarkTv;
    private TextView mDetailTv;
    private ImageView mFlagImg;
    private List<BaseFragment> mFragments = new ArrayList<>();
    private BaseViewPagerAdapter mAdapter;
    private QryChinaDataResult.ChinaDataResult mChinaDataResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);
    }

    @Override
    protected void initView() {
        super.initView();
        mTabLayout = (TabLayout) findViewById(R.id.team_info_tab);
        mViewPager = (ViewPager) findViewById(R.id.team_info_viewpager);
        mPhotoImg = (ImageView) findViewById(R.id.team_info_photo);
        mNameTv = (TextView) findViewById(R.id.team_info_name);
        mRemarkTv = (TextView) findViewById(R.id.team_info_remarkName);
        mDetailTv = (TextView) findViewById(R.id.team_info_detail_info);
        mFlagImg = (ImageView) findViewById(R.id.team_info_flag);
    }

    @Override
    protected void initData() {
        super.initData();
        // Precondition: this extra must be present, because teamId, img and teamName are read from
        // it without a null check.
        mChinaDataResult = (QryChinaDataResult.ChinaDataResult) getIntent().getSerializableExtra(QryChinaDataResult.ChinaDataResult.class.getSimpleName());
        // Each tab gets the team id; the second tag argument is passed through as given.
        mFragments.add(TeamInfoFragment.newInstance(mChinaDataResult.teamId).setFragmentTag("球员", "107001"));
        // The match list is filtered by team here, so the channel argument is empty, the reverse
        // of MatchListActivity.
        mFragments.add(MatchListFragment.newInstance("", mChinaDataResult.teamId).setFragmentTag("赛程", "107002"));
        mFragments.add(ClubInfoFragment.newInstance(mChinaDataResult.teamId).setFragmentTag("资料", "107003"));

        mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        initTabIndicator(mTabLayout, mAdapter);
        mViewPager.setOffscreenPageLimit(mFragments.size());
        setTitle(getString(R.string.__match_name));

        // If the team image fails to load, a grey placeholder is shown.
        Glide.with(this).load(mChinaDataResult.img).error(R.drawable.placeholder_grey).into(mPhotoImg);
        mNameTv.setText(mChinaDataResult.teamName);
    }

    /**
     * The remark, flag and detail views are left empty here; these getters let other code fill
     * them.
     */
    public TextView getRemarkTv() {
        return mRemarkTv;
    }

    public ImageView getFlagImg() {
        return mFlagImg;
    }

    public TextView getDetailTv() {
        return mDetailTv;
    }
}
