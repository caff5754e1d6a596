/*
 * Builds the biggie home screen: a pull-to-refresh list of trend posts, topped by a header row
 * that holds up to six recommended biggies and a live-broadcast banner. A pull-down sends a
 * BiggieHomeParam, and its BiggieHomeResult fills the header and the first trend page. A pull-up
 * sends a TrendHomeParam carrying mIndex, the index of the last trend received. Praise taps send a
 * TrendPraiseParam with the tapped entity in tag2. resolveResultData tells the three result types
 * apart by class and updates the views; dealCache can render a BiggieHomeResult saved as JSON
 * under the preferences key BIGGIE_HOME. The publish entry is shown or hidden from the cached
 * user's rightList in initExtra and onResume.
 */
package com.mivaro.football.logic.biggie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.biggie.activity.BiggieActivity;
import com.mivaro.football.logic.biggie.activity.BiggieHomePageActivity;
import com.mivaro.football.logic.biggie.activity.LiveBroadCastActivity;
import com.mivaro.football.logic.biggie.activity.TrendDetailActivity;
import com.mivaro.football.logic.biggie.activity.TrendPubActivity;
import com.mivaro.football.logic.biggie.adapter.TrendAdapter;
import com.mivaro.football.logic.biggie.entity.BiggieEntity;
import com.mivaro.football.logic.biggie.entity.TrendEntity;
import com.mivaro.football.logic.biggie.entity.param.BiggieHomeParam;
import com.mivaro.football.logic.biggie.entity.param.TrendHomeParam;
import com.mivaro.football.logic.biggie.entity.param.TrendPraiseParam;
import com.mivaro.football.logic.biggie.entity.result.BiggieHomeResult;
import com.mivaro.football.logic.biggie.entity.result.TrendHomeResult;
import com.mivaro.football.logic.biggie.entity.result.TrendPraiseResult;
import com.mivaro.football.logic.home.interf.OnPraiseClickListener;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.LoginUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.UserPhotoView;

import java.util.List;

/**
 * 领V主页
 */
public class BiggieHomeFragment extends BaseRvLazyFragment {
    /*****************
     * 组件 START
     ****************************/

    private RelativeLayout mRightRl; // 右边布局
    /**
     * Header views, found in initExtra inside mHeadView; they stay null until initExtra has run.
     */
    private LinearLayout mRecommendLl; // 推荐布局
    private RelativeLayout mBiggieMoreRl; // 更多大咖
    private LinearLayout mBiggieRecommendLl; // 推荐大咖
    private RelativeLayout mBiggieLiveRl; // 领V现场
    private TextView mLiveTitleTv; // 直播标题
    private ImageView mLiveBgIv; // 直播背景

    /*****************
     * 组件 END
     ****************************/

    /*****************
     * 变量 START
     ****************************/

    private TrendHomeParam mTrendHomeParam; // 发言Param
    /**
     * Paging cursor: dealTrend sets it to the index of the last trend received, a pull-down resets
     * it to 0, and a pull-up sends it in TrendHomeParam.index.
     */
    private long mIndex = 0; // 上拉加载更多action_index
    /**
     * Written on each praise tap and used only to read the tapped entity from the adapter's list.
     */
    private int mSelectPos = 0; // 点赞记录行
    private View mHeadView;
    /**
     * Posts the delayed row redraw after a successful praise.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the server's retMsg after a failed home request and is returned by getNoDataTv; it
     * stays empty until such a failure.
     */
    private String mNoDataStr = "";

    /*****************
     * 变量 END
     ****************************/

    /**
     * 创建新实例
     */
    public static BiggieHomeFragment newInstance() {

        Bundle args = new Bundle();
        BiggieHomeFragment fragment = new BiggieHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_biggie_home;
    }

    @Override
    protected void initView(View view) {
        /*****************
         * init组件 START
         ***************************/

        mRightRl = (RelativeLayout) view.findViewById(R.id.right_layout);
        // Hidden by default; initExtra and onResume show it only when the cached user's rights
        // allow sending blogs.
        mRightRl.setVisibility(View.GONE);
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        mDataAdapter = new TrendAdapter(getActivity(), R.layout.item_trend, mData, true);
        // 点赞
        ((TrendAdapter)mDataAdapter).setOnPraiseClickListener(new OnPraiseClickListener() {
            @Override
            public void onPraiseClick(int position) {// 点赞
                // The tap goes on only when checkLogin returns true; otherwise nothing else in
                // this listener runs.
                boolean checkLogin = LoginUtil.checkLogin(getActivity(), Common.DO_LOGIN,
                        "请您登录后再点赞", "取消", "登录");
                if (checkLogin) {// 已经登录
                    // The tapped position counts the header row, so the list index is one less.
                    // The tapped entity travels with the request in tag2, so the result updates it.
                    mSelectPos = position - 1;
                    TrendEntity trendEntity = (TrendEntity) mDataAdapter.getDatas().get(mSelectPos);
                    // An entity that is already praised gets a toast and no request.
                    if (trendEntity.isHasPraised) {// 已经点过赞
                        ToastUtil.displayToast("您已点赞");
                    } else {// 还未点赞
                        doTrendPraise(trendEntity);
                    }
                }
            }
        });
        // Load-more starts off here; in this class it is switched on again only when a pull-up
        // trend request returns a non-zero retCode.
        mPullLayout.setLoadMoreEnable(false);

        // 发表动态
        view.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrendPubActivity.class);
                // Returning with RESULT_OK under TREND_PUBLISH triggers autoToRefresh in
                // onActivityResult.
                startActivityForResult(intent, Common.IntentReqCode.TREND_PUBLISH);
            }
        });
        /*****************
         * init组件 END
         ***************************/
    }

    @Override
    protected void initData() {
        mParams = new BiggieHomeParam();
        // The tag starts as "show_error", and the first pull-down replaces it with "BIGGIE_HOME",
        // the same string that dealCache uses as its preferences key.
        mParams.setTag("show_error");
    }

    @Override
    protected void initExtra() {
        super.initExtra();

        // 根据发表权限显示发表动态入口
        UserBaseInfo mUserInfo = CacheData.getAccountInfo().userInfo;

        // When the user info or its rightList is null, the entry keeps the GONE state set in
        // initView.
        if (mUserInfo != null && mUserInfo.rightList != null) {
            if (mUserInfo.rightList.sendBlog && mRightRl != null) {
                mRightRl.setVisibility(View.VISIBLE);
            } else {
                mRightRl.setVisibility(View.GONE);
            }
        }

        /*****************
         * 设置推荐布局 START
         ***************************/
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_biggie_home,
                null);
        mRecommendLl = (LinearLayout) mHeadView.findViewById(R.id.recommend_ll);
        mBiggieRecommendLl = (LinearLayout) mHeadView.findViewById(R.id.biggie_recommend_ll);
        mBiggieMoreRl = (RelativeLayout) mHeadView.findViewById(R.id.biggie_more_rl);
        mBiggieLiveRl = (RelativeLayout) mHeadView.findViewById(R.id.biggie_live_rl);
        mLiveTitleTv = (TextView) mHeadView.findViewById(R.id.live_title_tv);
        mLiveBgIv = (ImageView) mHeadView.findViewById(R.id.live_bg_iv);
        // 点击更多大咖
        mBiggieMoreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BiggieActivity.class);
                startActivity(intent);
            }
        });
        mBiggieLiveRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.setClickEvent("102101");
                Intent intent = new Intent(getActivity(), LiveBroadCastActivity.class);
                startActivity(intent);
            }
        });
        // The header takes adapter position 0, so every trend sits one position after its index in
        // the data list.
        mWrapper.addHeaderView(mHeadView);
        // Hidden until a BiggieHomeResult with retCode "0" arrives, from the network or from the
        // cache.
        mHeadView.setVisibility(View.GONE);
        /*****************
         * 设置推荐布局 END
         ***************************/
        // 点击条目
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter,
                                    RecyclerView.ViewHolder vh, int position) {
                // Position 0 is the header and opens nothing; position 3, for example, opens the
                // trend at list index 2.
                if (position <= 0) {
                    return;
                } else {// 跳转到动态详情时
                    Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
                    // 动态id
                    intent.putExtra("id", ((TrendEntity) mDataAdapter.getDatas().get(position - 1)).id);
                    startActivityForResult(intent, Common.IntentReqCode.TREND_DETAIL);
                }
            }

        });
        // Clears the inherited mWhenDataEmptyShowView flag before the first automatic refresh.
        mWhenDataEmptyShowView = false;
        autoToRefresh();
    }

    /** 点赞动作 */
    private void doTrendPraise(TrendEntity trendEntity) {
        // Each praise builds a fresh param, so overlapping praise requests each carry their own
        // entity back.
        TrendPraiseParam trendPraiseParam = new TrendPraiseParam();
        trendPraiseParam.blogId = trendEntity.id;
        trendPraiseParam.setTag2(trendEntity);
        taskDataParams(trendPraiseParam);
    }

    /** 下拉刷新 */
    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // Resetting the cursor first makes the next pull-up continue from the new first page, not
        // from the old one.
        mIndex = 0;
        mParams.setTag("BIGGIE_HOME");
        // A pull-down reloads the whole home payload (recommendations, live banner and first trend
        // page), not only the trends.
        taskData(mParams, false);
    }

    /** 上啦刷新 */
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // A new param is built on each pull-up and carries whatever cursor the last trend response
        // left in mIndex.
        mTrendHomeParam = new TrendHomeParam();
        mTrendHomeParam.index = mIndex;
        taskData(mTrendHomeParam, false);
    }

    /** 处理返回数据 */
    @Override
    public void resolveResultData(IResult result) {
        // The base class sees every result first; the branches below only add handling for each
        // result type.
        super.resolveResultData(result);
        // 大咖推荐
        if (result instanceof BiggieHomeResult) {
            BiggieHomeResult r = (BiggieHomeResult) result;
            if ("0".equals(r.retCode)) {
                mHeadView.setVisibility(View.VISIBLE);
                // All three header parts come from one response; this branch reads r.data without
                // a null check.
                dealHotBiggie(r.data.hotBigshotList);
                dealLive(r.data.liveImg, r.data.liveTitle);
                dealTrend(r.data.inforMation);
            } else {
                // On failure the server message becomes the empty-view text through getNoDataTv.
                mNoDataStr = r.retMsg;
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
        } else if (result instanceof TrendHomeResult) {
            // 发言
            TrendHomeResult r = (TrendHomeResult) result;
            if ("0".equals(r.retCode)) {
                dealTrend(r.data);
            } else {
                // A failed page load turns load-more on and shows the server message as a toast.
                mPullLayout.setLoadMoreEnable(true);
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof TrendPraiseResult) {
            // 点赞结果
            TrendPraiseResult r = (TrendPraiseResult) result;
            // The entity tapped for this request, carried back in tag2.
            final TrendEntity trendEntity = r.getTag2() instanceof TrendEntity ? (TrendEntity) r.getTag2() : null;
            // The praise is applied only when the server returns "0" and the tag still holds a
            // TrendEntity.
            if ("0".equals(r.retCode) && trendEntity != null) {
                trendEntity.isHasPraised = true;
                // 动态赞数
                if (CommUtil.isNumeric(trendEntity.hasPraisedCount)) {
                    trendEntity.hasPraisedCount = String.valueOf(Integer
                            .parseInt(trendEntity.hasPraisedCount) + 1);
                }
                ToastUtil.displayOpToast("点赞成功", true);
                // The redraw runs 500 ms after the toast and looks up the entity's row at that moment.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The row is found again by identity in the current list; if a refresh has
                        // replaced the list, indexOf gives -1 and no row is redrawn.
                        int pos = mDataAdapter.getDatas().indexOf(trendEntity);
                        if (pos >= 0) {
                            // For example, an entity at list index 3 is redrawn at adapter
                            // position 4.
                            mAdapter.notifyItemChanged(pos + 1);// 由于adapter添加了header所有原始数据后移一位
                        }
                    }
                }, 500);
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }

    /** 返回为空处理 */
    @Override
    protected String getNoDataTv() {
        return mNoDataStr;
    }

    /** 处理大咖推荐 */
    private void dealHotBiggie(final List<BiggieEntity> hotList) {
        // A null or empty list hides the whole recommendation block.
        if (hotList != null && hotList.size() > 0) {
            mRecommendLl.setVisibility(View.VISIBLE);
            mBiggieRecommendLl.removeAllViews();
            // 根据数据动态设置添加大咖item
            final int count = 6;
            // Width 0 and weight 1 split the row into six equal columns, even when some slots are
            // invisible.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mParams.weight = 1;
            // 大咖多于5个
            boolean more = hotList.size() > 5 ? true : false;
            for (int i = 0; i < count; i++) {
                View mBiggieRec = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_biggie_recommend, null);
                final UserPhotoView mBiggiePv = (UserPhotoView) mBiggieRec
                        .findViewById(R.id.biggie_pv);
                TextView mBiggieNameTv = (TextView) mBiggieRec.findViewById(R.id.biggie_name_tv);
                mBiggieRec.setLayoutParams(mParams);
                mBiggieRecommendLl.addView(mBiggieRec);
                // A final copy of i, so each click listener keeps its own slot number.
                final int position = i;
                // With 3 biggies, slots 3 to 5 become INVISIBLE rather than GONE, so they keep
                // their width and the filled slots stay one-sixth wide.
                if (hotList.size() < i + 1) {// 大咖个数不足,隐藏item
                    mBiggieRec.setVisibility(View.INVISIBLE);
                } else if (more && i == 5) {// 多于5个大咖，展示更多大咖
                    mBiggiePv.mPhotoImg.setImageResource(R.mipmap.ic_biggie_hot_more);
                    mBiggieRec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtil.setClickEvent("102001");
                            Intent intent = new Intent(getActivity(), BiggieActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    Glide.with(getActivity()).load(CommUtil.getPicUrl(hotList.get(i).face, "80"))
                            .dontAnimate().placeholder(R.drawable.my_touxiang_icon).into(mBiggiePv.mPhotoImg);
                    mBiggieNameTv.setText(hotList.get(i).nick);
                    mBiggiePv.setViewByData(UserBaseInfo.biggieToUser(hotList.get(i)), true);
                    mBiggieRec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event id ends in the slot number, padded to two digits: slot 0
                            // gives "102201" and slot 4 gives "102205".
                            StatisticsUtil.setClickEvent(String.format("1022%02d", position + 1));
                            Intent intent = new Intent(getActivity(), BiggieHomePageActivity.class);
                            // The listener reads hotList when clicked, so it uses the list passed
                            // in, which is final here.
                            intent.putExtra("number", hotList.get(position).custNo);
                            startActivity(intent);
                        }
                    });
                }

            }
        } else {
            mRecommendLl.setVisibility(View.GONE);
        }
    }

    /** 处理直播 */
    private void dealLive(String img, String title) {
        // The banner shows only when both the image and the title are non-empty; either one
        // missing hides it.
        if (img == null || TextUtils.isEmpty(img) || title == null || TextUtils.isEmpty(title)) {
            mBiggieLiveRl.setVisibility(View.GONE);
        } else {
            mBiggieLiveRl.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(CommUtil.getPicUrl2(img,"1065","420")).dontAnimate().placeholder(R.drawable.my_touxiang_icon)
                    .into(mLiveBgIv);
            mLiveTitleTv.setText(title);
        }
    }

    /** 处理动态 */
    private void dealTrend(List<TrendEntity> trendList) {
        if (trendList != null) {// 动态有数据
            if (trendList.size() > 0) {
                // Only a non-empty page moves the cursor; an empty page keeps the previous mIndex.
                mIndex = trendList.get(trendList.size() - 1).index;
            }
            // A null list skips this call entirely, but an empty list still goes to
            // requestBackOperate.
            requestBackOperate(trendList);
        }
    }

    /** 处理权限 */
    @Override
    public void onResume() {
        super.onResume();
        // Here showing the entry also needs a non-empty bigShotType, a stricter check than the one
        // in initExtra.
        UserBaseInfo mUserInfo = CacheData.getAccountInfo().userInfo;
        if (mRightRl != null) {
            if (mUserInfo != null && mUserInfo.rightList != null) {
                if (!TextUtils.isEmpty(mUserInfo.bigShotType) && mUserInfo.rightList.sendBlog) {
                    mRightRl.setVisibility(View.VISIBLE);
                } else {
                    mRightRl.setVisibility(View.GONE);
                }
            } else {
                // With no user info or no rightList the entry is hidden, where initExtra left it
                // unchanged.
                mRightRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean dealCache() {
        // Returns true once a cached payload parses, even if its retCode is not "0"; an empty or
        // unparseable cache returns false.
        boolean cache = false;

        // 读取缓存
        String nowData = App.getInstance().getPreferencesHelper()
                .getString("BIGGIE_HOME", "");
        if(!TextUtils.isEmpty(nowData)){
            BiggieHomeResult result = null;
            try {
                // Gson problems (malformed JSON or a type mismatch) leave result null and are only
                // logged.
                result = new Gson().fromJson(nowData, BiggieHomeResult.class);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
           if(result == null){
               return false;
           }
                // 缓存无错误
                if ("0".equals(result.retCode)) {
                    mHeadView.setVisibility(View.VISIBLE);
                    dealHotBiggie(result.data.hotBigshotList);
                    dealLive(result.data.liveImg, result.data.liveTitle);
                    dealTrend(result.data.inforMation);
                }
                cache = true;
            }

        return cache;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发表或回复成功返回时
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Common.IntentReqCode.TREND_PUBLISH) {// 发表动态返回时
                autoToRefresh();
            } else if (requestCode == Common.IntentReqCode.TREND_DETAIL) {// 动态详情返回时
                autoToRefresh();
            }
        }
    }
}
