/*
 * Runs the home screen: a pull-to-refresh list of news items under a header holding an ad banner,
 * a channel strip and cards for the nearest matches. initView binds the top bar, pull layout and
 * adapter. initData builds the HomeParam request. initExtra inflates the header, wires item
 * clicks, shows any cached "HOME_LIST" JSON and then calls autoToRefresh. resolveResultData
 * dispatches on result type: a HomeResult fills the header and list and stores the last news
 * item's index in mIndex as the paging cursor, while CollectResult and BaseResult finish a mark or
 * unmark of the match held in mMatchListResult. handleMessage copies mark changes from elsewhere
 * into mHomeResult and redraws the match cards.
 */
package com.mivaro.football.logic.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mivaro.football.App;
import com.mivaro.football.IM.activity.MessageActivity;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.param.CancelCollectParam;
import com.mivaro.football.entity.param.CollectParam;
import com.mivaro.football.entity.result.CollectResult;
import com.mivaro.football.logic.biggie.activity.LiveBroadCastActivity;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.discovery.activity.ActionDetailActivity;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.home.activity.InfoPictDetailActivity;
import com.mivaro.football.logic.home.activity.InfoVideoDetailActivity;
import com.mivaro.football.logic.home.adapter.HomeAdapter;
import com.mivaro.football.logic.home.entity.AdEntity;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.logic.home.entity.HomeEntity;
import com.mivaro.football.logic.home.entity.MatchEntity;
import com.mivaro.football.logic.home.entity.param.HomeParam;
import com.mivaro.football.logic.home.entity.result.HomeResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.utils.AnimUtil;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.MatchChannelView;
import com.mivaro.football.view.MatchHomeView;
import com.mivaro.football.view.MatchView;
import com.mivaro.football.view.TopBarView;
import com.mivaro.football.view.holder.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseRvLazyFragment implements View.OnClickListener {
    private TopBarView mTopBar;
    private HomeResult mHomeResult;
    private RelativeLayout mAdLayout;
    private TextView mBannerTitle;
    private ConvenientBanner mBanner;
    private MatchChannelView mMatchChannelView;
    private MatchHomeView mLeftView;
    private MatchHomeView mRightView;
    private LinearLayout mLHomeMatchView;
    private MatchView mMatchView;
    /**
     * Match list last passed to dealMatchInfo; its first entry's channelId is reused when the
     * single match card is redrawn after a mark or unmark.
     */
    private List<MatchEntity> mMatchEntities;
    /**
     * Request code for the login screen, started through the host activity when a logged-out user
     * taps mark.
     */
    private static final int REQUEST_CODE = 233;
    /**
     * Match whose mark button was tapped last; resolveResultData updates this object when the
     * collect or cancel reply arrives.
     */
    private QryMatchListResult.MatchListResult mMatchListResult;
    /**
     * Paging cursor sent as HomeParam.index; 0 asks for the first page and also tells
     * onPullUpToRefresh that there is no next page.
     */
    private long mIndex = 0;
    /**
     * Handles the mark button; dealMatchInfo attaches it only to the single-match MatchView.
     * Logged in, it swaps the icon with an animation before the server replies, then sends a
     * cancel request when collectStatus is "1" or a collect request otherwise; resolveResultData
     * sets the icon back if the request fails.
     */
    MatchHomeView.OnMarkBtnClickListener mListener = new MatchHomeView.OnMarkBtnClickListener() {
        @Override
        public void onMarkBtnClickListener(View v, QryMatchListResult.MatchListResult matchListResult) {
            // Stored even for logged-out users, so the reply handlers always act on the match
            // tapped last.
            mMatchListResult = matchListResult;
            if (!CacheData.isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE);
            } else {
                if (matchListResult != null) {
                    ImageView mCollectIv = mMatchView.getBtnMark();
                    if ("1".equals(matchListResult.collectStatus)) {
                        AnimUtil.scaleAnim(1f, 1.4f, mCollectIv, R.drawable.shoucan_nor);
                        ArrayList<String> mIds = new ArrayList<>();
                        // Unmarking is sent by the collect record id, not the match id, so
                        // collectId must have been stored when the match was marked.
                        mIds.add(matchListResult.collectId);
                        CancelCollectParam param = new CancelCollectParam();
                        param.ids = mIds;
                        taskDataParams(param);
                    } else {
                        AnimUtil.scaleAnim(1f, 1.4f, mCollectIv, R.drawable.shoucan_pre);
                        CollectParam param = new CollectParam();
                        param.targetId = matchListResult.id;
                        param.targetType = "1";
                        taskDataParams(param);
                    }
                }
            }
        }
    };

    /**
     * Builds the fragment with an empty argument Bundle; nothing is read from it here.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        this.mTopBar = (TopBarView) view.findViewById(R.id.top_bar);
        mTopBar.setMiddleLayoutVisibility(View.VISIBLE);
        mTopBar.setRightImgBg(R.mipmap.ic_message);
        mTopBar.getLeftImg().setVisibility(View.GONE);
        mTopBar.setRightLayoutVisibility(View.VISIBLE);
        mTopBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.setClickEvent("101401");
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // mPullLayout, mRecyclerView and mDataAdapter belong to the base fragment, which is
        // expected to join them; mData is its backing list.
        this.mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        this.mDataAdapter = new HomeAdapter(getActivity(), mData);
        // Keeps horizontal swipes, such as on the banner, from starting a pull refresh.
        this.mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        // The first request starts at cursor mIndex, 0 when the fragment is new.
        this.mParams = new HomeParam();
        ((HomeParam) this.mParams).index = mIndex;
    }

    /**
     * Sets the view to a 35 dp square in pixels; at density 3.0 that is 105 by 105 px, with the
     * fraction cut off by the int cast.
     */
    private void setLayoutParam(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (App.getInstance().getAppPackageInfo().getDensity() * 35);
        params.height = (int) (App.getInstance().getAppPackageInfo().getDensity() * 35);
        view.setLayoutParams(params);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_info, null);
        this.mAdLayout = (RelativeLayout) headView.findViewById(R.id.ad_layout);
        this.mBanner = (ConvenientBanner) headView.findViewById(R.id.banner);
        // The banner pages on its own every 3000 ms.
        this.mBanner.startTurning(3000);
        this.mBannerTitle = (TextView) headView.findViewById(R.id.banner_title);
        this.mLeftView = (MatchHomeView) headView.findViewById(R.id.home_left_match_view);
        this.mRightView = (MatchHomeView) headView.findViewById(R.id.home_right_match_view);
        this.mLHomeMatchView = (LinearLayout) headView.findViewById(R.id.home_match_layout);
        this.mMatchView = (MatchView) headView.findViewById(R.id.home_match_view);
        // The team images in MatchView are resized to 35 dp so they fit the header layout.
        setLayoutParam(mMatchView.getHomeImg());
        setLayoutParam(mMatchView.getGuestImg());
        this.mMatchChannelView = (MatchChannelView) headView.findViewById(R.id.channel_view);
        // The header takes adapter position 0, which shifts every news row down by one position.
        this.mWrapper.addHeaderView(headView);
        this.mAdapter.notifyDataSetChanged();
        this.mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF recyclerAdapterWithHF, RecyclerView.ViewHolder viewHolder, int position) {
                // A tap on the header is ignored; row position 3 maps to getDatas().get(2).
                if (position == 0) return;
                HomeEntity entity = (HomeEntity) mDataAdapter.getDatas().get(position - 1);
                Intent intent = new Intent();
                if (entity != null) {
                    final String t = entity.type;
                    // An item without an id opens nothing and shows a "not exist" toast, because
                    // every target screen is given this id.
                    if (TextUtils.isEmpty(entity.id)) {
                        ToastUtil.displayToast(R.string.info_not_exist);
                        return;
                    }
                    intent.putExtra("id", entity.id);
                    int type = 0;
                    // Only an all-digit type is parsed; a null or non-numeric type such as "abc"
                    // stays 0 and opens the normal news screen.
                    if (t != null && t.matches("[0-9]+")) {
                        type = Integer.parseInt(t);
                    }
                    switch (type) {
                        case 0:
                            intent.setClass(getActivity(), InfoNormalDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(getActivity(), InfoPictDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(getActivity(), InfoVideoDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            StatisticsUtil.setClickEvent("101503");
                            intent.setClass(getActivity(), UnifyWebViewActivity.class);
                            // For type 3 the item id is used as the web page URL.
                            intent.putExtra("loadUrl", entity.id);
                            startActivity(intent);
                            break;
                        case 4: // 直播
                            StatisticsUtil.setClickEvent("101501");
                            intent.setClass(getActivity(), LiveBroadCastActivity.class);
                            startActivity(intent);
                            break;
                        case 5: // 活动
                            StatisticsUtil.setClickEvent("101504");
                            intent.setClass(getActivity(), ActionDetailActivity.class);
                            intent.putExtra("activityId", entity.id);
                            startActivity(intent);
                            break;
                        case 6: // 话题
                            StatisticsUtil.setClickEvent("101502");
                            intent.setClass(getActivity(), PostsDetailActivity.class);
                            startActivity(intent);
                            break;
                        // Unknown numeric types, such as 7, open nothing.
                        default:
                            break;
                    }
                }
            }
        });
        // Cached content is drawn first so the screen is filled at once, and autoToRefresh then
        // fetches current data.
        this.dealCache();
        autoToRefresh();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // A pull-down always restarts from the first page, and the tag "HOME_LIST" matches the
        // preferences key dealCache reads.
        mIndex = 0;
        ((HomeParam) this.mParams).index = mIndex;
        this.mParams.setTag("HOME_LIST");
        this.taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // A zero cursor means there is no page to load, so load-more is turned off instead of
        // asking for page 0 again.
        if (mIndex == 0) {
            this.mPullLayout.setLoadMoreEnable(false);
            return;
        }
        ((HomeParam) this.mParams).index = mIndex;
        // Later pages carry an empty tag, unlike the "HOME_LIST" tag of the first page.
        this.mParams.setTag("");
        this.taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof HomeResult) {
            HomeResult r = (HomeResult) result;
            // retCode "0" marks success; the header parts are redrawn from the same reply before
            // the news list is handed on.
            if ("0".equals(r.retCode)) {
                mHomeResult = r;
                dealAdInfo(r.data.advertList);
                dealChannelInfo(r.data.channelList);
                dealMatchInfo(r.data.nearestMatch);
                // The cursor moves only when the last news item exists; with an empty list or a
                // null last item mIndex keeps its old value.
                if (r.data.newsList.size() > 0) {
                    if (r.data.newsList.get(r.data.newsList.size() - 1) != null) {
                        mIndex = r.data.newsList.get(r.data.newsList.size() - 1).index;
                    }
                }
                requestBackOperate(r.data.newsList);
            } else {
                // On a server error the cached page is redrawn, and the empty view is shown only
                // if that cache cannot be read.
                if (!dealCache()) setEmptyView();
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof CollectResult) {
            // CollectResult is tested before the general BaseResult branch, so a collect reply
            // never reaches the unmark handling below.
            CollectResult collectResult = (CollectResult) result;
            if ("0".equals(collectResult.retCode)) {
                if (mMatchListResult != null) {
                    // Status "1" plus the returned collectId let the next tap send a cancel with
                    // the right id.
                    mMatchListResult.collectStatus = "1";
                    if (collectResult.data != null) {
                        mMatchListResult.collectId = collectResult.data.id;
                    }
                    if (!CommUtil.isEmpty(mMatchEntities)) {
                        // The card is redrawn only when a match list is held, using the first
                        // match's channelId.
                        mMatchView.setViewByData(mMatchListResult, mMatchEntities.get(0).channelId, true);
                    }
                }
                ToastUtil.displayToast(getString(R.string.__match_mark_success));
            } else {
                // Puts back the icon that the click animation swapped.
                if (mMatchListResult != null) {
                    mMatchView.getBtnMark().setImageResource("1".equals(mMatchListResult.collectStatus)
                            ? R.drawable.shoucan_pre : R.drawable.shoucan_nor);
                }
                ToastUtil.displayToast(getString(R.string.__match_mark_fail));
            }
        } else if (result instanceof BaseResult) {
            // Any other BaseResult is taken as the reply to an unmark request.
            BaseResult br = (BaseResult) result;
            if ("0".equals(br.retCode)) {
                if (mMatchListResult != null) {
                    // Marking the match as not collected makes the next tap send a collect request
                    // again.
                    mMatchListResult.collectStatus = "0";
                    if (!CommUtil.isEmpty(mMatchEntities)) {
                        mMatchView.setViewByData(mMatchListResult, mMatchEntities.get(0).channelId, true);
                    }
                }
            } else if (mMatchListResult != null) {
                // On failure the status was never changed, so the icon is set back from the stored
                // status.
                mMatchView.getBtnMark().setImageResource("1".equals(mMatchListResult.collectStatus)
                        ? R.drawable.shoucan_pre : R.drawable.shoucan_nor);
            }
        }
    }

    /**
     * Shows the ads in the banner, keeping the title line in step with the page shown. With no ads
     * the block is hidden only during a pull refresh, so the ads already on screen stay otherwise.
     */
    private void dealAdInfo(final List<AdEntity> advertList) {
        if (!CommUtil.isEmpty(advertList)) {
            List<String> adImages = new ArrayList<>();
            for (AdEntity ad : advertList) {
                adImages.add(ad.img);
            }
            // 默认显示第一张广告的描述信息
            if (advertList.size() > 0) {
                mBannerTitle.setText(advertList.get(0).describe);
            }
            this.mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, adImages).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Banner position and advertList index are the same, so each page shows its
                    // own description.
                    mBannerTitle.setText(advertList.get(position).describe);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            }).setPageIndicator(new int[]{R.drawable.banner_dot_off, R.drawable.banner_dot_on})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Builds the click event id from the 1-based position; position 0
                            // gives "101101".
                            StatisticsUtil.setClickEvent(String.format("10110%s", (position + 1)));
                            AdEntity ad = advertList.get(position);
                            // Type "2" opens the URL in the web view. Type "1" treats the url
                            // field as a news id and picks the detail screen from newsType. Any
                            // other type does nothing.
                            if ("2".equals(ad.type)) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), UnifyWebViewActivity.class);
                                intent.putExtra("loadUrl", ad.url);
                                startActivity(intent);
                            } else if ("1".equals(ad.type)) {
                                Intent intent = new Intent();
                                intent.putExtra("id", ad.url);
                                if ("0".equals(ad.newsType)) {
                                    intent.setClass(getActivity(), InfoNormalDetailActivity.class);
                                    startActivity(intent);
                                } else if ("1".equals(ad.newsType)) {
                                    intent.setClass(getActivity(), InfoPictDetailActivity.class);
                                    startActivity(intent);
                                } else if ("2".equals(ad.newsType)) {
                                    intent.setClass(getActivity(), InfoVideoDetailActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.displayToast(R.string.info_not_exist);
                                    return;
                                }
                            }
                        }
                    });
            mAdLayout.setVisibility(View.VISIBLE);
        } else {
            if (this.mPullLayout.isRefreshing())
                mAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the channel strip when channels exist; an empty list hides it only during a pull
     * refresh, otherwise the old strip stays.
     */
    private void dealChannelInfo(List<Channel> channelList) {
        if (!CommUtil.isEmpty(channelList)) {
            mMatchChannelView.setVisibility(View.VISIBLE);
            mMatchChannelView.setViewByData(channelList, true);
        } else {
            if (this.mPullLayout.isRefreshing())
                mMatchChannelView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both match layouts and then shows one of them: one match fills the full card with the
     * mark listener, and two or more fill the left and right cards from the first two entries.
     * Entries after the second are not shown, and an empty list leaves both hidden.
     */
    private void dealMatchInfo(List<MatchEntity> matchList) {
        this.mMatchEntities = matchList;
        mMatchView.setVisibility(View.GONE);
        mLHomeMatchView.setVisibility(View.GONE);
        if (!CommUtil.isEmpty(matchList)) {
            if (matchList.size() == 1) {
                mMatchView.setVisibility(View.VISIBLE);
                MatchEntity entity = matchList.get(0);
                mMatchView.setViewByData(new QryMatchListResult.MatchListResult(entity), entity.channelId, true);
                mMatchView.setOnMarkBtnClickListener(mListener);
            }
            if (matchList.size() > 1) {
                mLHomeMatchView.setVisibility(View.VISIBLE);
                MatchEntity mLeftEntity = matchList.get(0);
                MatchEntity mRightEntity = matchList.get(1);
                mLeftView.setViewByData(new QryMatchListResult.MatchListResult(mLeftEntity), mLeftEntity.channelId, true);
                mRightView.setViewByData(new QryMatchListResult.MatchListResult(mRightEntity), mRightEntity.channelId, true);
            }
        }
    }

    @Override
    protected boolean dealCache() {
        // The list is emptied before the cache is read, so a false return leaves it empty.
        this.mDataAdapter.getDatas().clear();
        String cacheData = App.getInstance().getPreferencesHelper().getString("HOME_LIST", "");
        if (!TextUtils.isEmpty(cacheData)) {
            Gson gson = new Gson();
            HomeResult result = null;
            try {
                result = gson.fromJson(cacheData, HomeResult.class);
            } catch (IllegalStateException | JsonParseException e) {
                e.printStackTrace();
            }
            if (result == null) return false;
            if (result.data != null) {
                this.mHomeResult = result;
                dealAdInfo(result.data.advertList);
                dealChannelInfo(result.data.channelList);
                dealMatchInfo(result.data.nearestMatch);
                // The cursor is restored from the last cached news item, as in resolveResultData,
                // before the list is drawn through dealPullDown.
                if (result.data.newsList.size() >= 0) {
                    if (result.data.newsList.size() > 0) {
                        if (result.data.newsList.get(result.data.newsList.size() - 1) != null)
                            mIndex = result.data.newsList.get(result.data.newsList.size() - 1).index;
                    }
                    dealPullDown(result.data.newsList);
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Common.MATCH_MARK_SUCCESS:
                QryMatchListResult.MatchListResult matchListResult = (QryMatchListResult.MatchListResult) msg.obj;
                if (mHomeResult != null && mHomeResult.data != null && !CommUtil.isEmpty(mHomeResult.data.nearestMatch)) {
                    List<MatchEntity> matchEntities = mHomeResult.data.nearestMatch;
                    for (MatchEntity entity : matchEntities) {
                        // entity.id is dereferenced, so every cached match needs an id here.
                        if (entity.id.equals(matchListResult.id)) {
                            entity.collectStatus = matchListResult.collectStatus;
                            entity.collectId = matchListResult.collectId;
                            break;
                        }
                    }
                    this.dealMatchInfo(matchEntities);
                }
                break;
            case Common.MATCH_CANCEL_SUCCESS:
                List<String> mMatchIds = (List<String>) msg.obj;
                if (mHomeResult != null && !CommUtil.isEmpty(mMatchIds) && mHomeResult.data != null && !CommUtil.isEmpty(mHomeResult.data.nearestMatch)) {
                    List<MatchEntity> matchEntities = mHomeResult.data.nearestMatch;
                    for (MatchEntity entity : matchEntities) {
                        for (String id : mMatchIds) {
                            if (entity.id.equals(id)) {
                                entity.collectStatus = "0";
                                // collectId is cleared so a stale record id is never sent in a
                                // later cancel request.
                                entity.collectId = "";
                            }
                        }
                    }
                    dealMatchInfo(matchEntities);
                }
                break;
            case 1042:
            case 1066: // 刷新消息
                mTopBar.getRightTopRedImg().setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The red dot is set again on every resume, but only for logged-in users; otherwise it is left
     * as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CacheData.isLogin()) {
            mTopBar.getRightTopRedImg().setVisibility(CommUtil.isShowRedPoint() ? View.VISIBLE : View.GONE);
        }
    }
}
