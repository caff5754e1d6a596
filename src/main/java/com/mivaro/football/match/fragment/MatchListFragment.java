/*
 * Shows a league's or team's matches in a pull-to-refresh RecyclerView, loaded in pages anchored
 * on match dates, and lets the user collect or uncollect a match. initExtra makes the first
 * request for 20 rows. A pull down sends the first row's date with timeSort "0" and prepends the
 * reply. A load more sends the last row's date with timeSort "1" and appends it. Every reply
 * arrives in resolveResultData, which dispatches on its type: match lists are merged and re-sorted
 * by date, and collect and cancel replies update the row at mPosition. Without a network,
 * dealCache rebuilds the list from a JSON string stored under the channel id.
 */
package com.mivaro.football.match.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.entity.param.CancelCollectParam;
import com.mivaro.football.entity.param.CollectParam;
import com.mivaro.football.entity.result.CollectResult;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.match.activity.MatchDetailActivity;
import com.mivaro.football.match.adapter.MatchListAdapter;
import com.mivaro.football.match.entity.QryMatchListParam;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.entity.Team;
import com.mivaro.football.utils.AnimUtil;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DateUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.DividerItemDecoration;
import com.mivaro.football.view.NoDataView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MatchListFragment extends BaseRvLazyFragment<QryMatchListResult.MatchListResult> {

    /**
     * Despite the name, this is the starting page number. It is used to reset both page counters.
     */
    private static final int DEFAULT_PAGE_SIZE = 1;

    private static final int PAGE_SIZE = 10;
    /**
     * pageIndex counts pull-down pages and pageIndex2 counts load-more pages. While both are still
     * 1, resolveResultData treats the reply as the first load.
     */
    private int pageIndex = DEFAULT_PAGE_SIZE;
    private int pageIndex2 = DEFAULT_PAGE_SIZE;
    private MatchListComparator mMatchListComparator;

    private String channelId;
    private String teamId;

    public static final String ARG_POSITION = "ARG_POSITION";

    /**
     * The login screen is started through the activity, so its result goes to the activity, not to
     * this fragment's onActivityResult.
     */
    private static final int REQUEST_CODE = 233;
    private static final int REQUEST_MATCH_DETAIL = 234;

    /**
     * Row count for the first load and for a channel change; later pages use PAGE_SIZE.
     */
    public static final int FIRST_MAX_SIZE = 20;

    /**
     * Row of the last mark click. Collect and cancel replies are applied to this row, so a second
     * click before a reply arrives makes the first reply land on the new row.
     */
    private int mPosition;
    /**
     * Rebuilt on every load and read by loadMatchListData for the actual request.
     */
    private QryMatchListParam mQryMatchListParam;

    /**
     * The channel id is keyed by this class's simple name and the team id by Team's simple name;
     * onCreate reads them back with the same keys.
     */
    public static MatchListFragment newInstance(String channelId, String teamId) {
        Bundle bundle = new Bundle();
        bundle.putString(MatchListFragment.class.getSimpleName(), channelId);
        bundle.putString(Team.class.getSimpleName(), teamId);
        MatchListFragment fragment = new MatchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getArguments().getString(MatchListFragment.class.getSimpleName());
        teamId = getArguments().getString(Team.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.view_general_rv;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        mDataAdapter = new MatchListAdapter(getActivity(), R.layout.match_list_item_view, mData);
    }

    @Override
    protected void initData() {
        StatisticsUtil.setClickEvent("101302");
        mMatchListComparator = new MatchListComparator();
    }

    private void loadData(int pageIndex, int pageSize, String timeSort, String startTime) {
        loadData(pageIndex, pageSize, timeSort, startTime, false);
    }

    /**
     * The page number and size are sent as strings. The request is tagged with channelId so
     * onRequestError can ignore failures of requests made for another channel.
     */
    private void loadData(int pageIndex, int pageSize, String timeSort, String startTime,
            boolean isShowProgress) {
        mQryMatchListParam = new QryMatchListParam();
        mQryMatchListParam.leagueId = channelId;
        mQryMatchListParam.pageIndex = String.valueOf(pageIndex);
        mQryMatchListParam.pageSize = String.valueOf(pageSize);
        mQryMatchListParam.timeSort = timeSort;
        mQryMatchListParam.teamId = teamId;
        mQryMatchListParam.startDate = startTime;
        mQryMatchListParam.setTag(channelId);
        loadMatchListData(isShowProgress);
    }

    /**
     * Offline, the cached list is tried first, provided mPullLayout exists. If there is no cache,
     * the network-error view is shown only while AndroidLifecycleUtils still allows the fragment
     * to load images. Online, the plural taskDataParams is used when isShowProgress is true.
     */
    private void loadMatchListData(boolean isShowProgress) {
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            if (mPullLayout != null && dealCache()) {
                mPullLayout.refreshComplete();
            } else {
                if (AndroidLifecycleUtils.canLoadImage(MatchListFragment.this)) {
                    showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
                    setEmptyView();
                }
            }
        } else {
            if (isShowProgress) {
                taskDataParams(mQryMatchListParam);
            } else {
                taskDataParam(mQryMatchListParam);
            }
        }
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // Load more starts switched off; resolveResultData later passes loadMoreComplete whether a
        // full page came back.
        mPullLayout.setLoadMoreEnable(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        // add item列表事件
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh,
                    int position) {
                // The row is read from the adapter's list. The detail screen is started from this
                // fragment, so onActivityResult receives REQUEST_MATCH_DETAIL with the same
                // ARG_POSITION.
                QryMatchListResult.MatchListResult result = mDataAdapter
                        .getDatas().get(position);
                Intent i = new Intent(getActivity(), MatchDetailActivity.class);
                i.putExtra(QryMatchListResult.MatchListResult.class.getSimpleName(), result);
                i.putExtra(Channel.class.getSimpleName(), channelId);
                i.putExtra(ARG_POSITION, position);
                startActivityForResult(i, REQUEST_MATCH_DETAIL);
            }
        });
        // item 收藏按钮
        ((MatchListAdapter) mDataAdapter)
                .setOnMarkBtnClickListener(new MatchListAdapter.OnMarkBtnClickListener() {
                    @Override
                    public void onMarkBtnClickListener(final View view, final int position) {
                        // Recorded before the login check, so the position is set even when the
                        // click only opens the login screen.
                        mPosition = position;
                        if (!CacheData.isLogin()) {
                            final Intent i = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivityForResult(i, REQUEST_CODE);
                        } else {
                            QryMatchListResult.MatchListResult result = mData.get(position);
                            if (result != null) {
                                // A collectStatus of "1" means already collected. The click
                                // animation swaps the icon at once, before any reply; a failed
                                // reply restores it through notifyItemChanged.
                                if ("1".equals(result.collectStatus)) {
                                    // 如果该球赛已经关注，点击则取消关注
                                    AnimUtil.scaleAnim(1f, 1.4f, (ImageView) view,
                                            R.drawable.shoucan_nor);
                                    // A cancel sends the stored collectId as a one-element list.
                                    ArrayList<String> mIds = new ArrayList<>();
                                    mIds.add(result.collectId);
                                    CancelCollectParam param = new CancelCollectParam();
                                    param.ids = mIds;
                                    taskDataParams(param);
                                } else {
                                    AnimUtil.scaleAnim(1f, 1.4f, (ImageView) view,
                                            R.drawable.shoucan_pre);
                                    // 关注球赛
                                    CollectParam param = new CollectParam();
                                    param.targetId = result.id;
                                    // A collect sends the match id with target type "1". The new
                                    // collectId comes back in the CollectResult.
                                    param.targetType = "1";
                                    taskDataParams(param);
                                }
                            }
                        }
                    }
                });
        // First request: page 1, 20 rows, timeSort "1", empty start date, with progress shown.
        loadData(pageIndex, FIRST_MAX_SIZE, "1", "", true);
    }

    /**
     * Resetting both counters makes the next reply go through the first-load branch. teamId is
     * left unchanged.
     */
    public void setChannel(Channel channel) {
        pageIndex = DEFAULT_PAGE_SIZE;
        pageIndex2 = DEFAULT_PAGE_SIZE;
        channelId = channel.id;
        loadData(pageIndex, FIRST_MAX_SIZE, "1", "");
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // With no rows there is no first date to anchor on, so the refresh is simply ended.
        if (!CommUtil.isEmpty(mData)) {
            // The counter is bumped before the request, so a failed request still uses up that
            // page number.
            pageIndex++;
            QryMatchListResult.MatchListResult matchListResult = mData.get(0);
            loadData(pageIndex, PAGE_SIZE, "0",
                    DateUtil.getMatchListTime(matchListResult.matchDate));
        } else {
            mPullLayout.refreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        pageIndex2++;
        // Anchors on the last row's date; mData must be non-empty here.
        QryMatchListResult.MatchListResult matchListResult = mData.get(mData.size() - 1);
        loadData(pageIndex2, PAGE_SIZE, "1",
                DateUtil.getMatchListTime(matchListResult.matchDate));
    }

    @Override
    public void resolveResultData(IResult result) {
        // Read before refreshComplete ends the refresh state, because the pull-down merge below
        // depends on it.
        boolean isRefreshing = mPullLayout.isRefreshing();
        mPullLayout.refreshComplete();
        if (result instanceof QryMatchListResult) {
            QryMatchListResult qryMatchListResult = (QryMatchListResult) result;
            if ("0".equals(qryMatchListResult.retCode)) {
                // First load: sorts by date, hands the list to dealPullDown, then scrolls to the
                // first row whose flag is "1". For example, flags 0,0,1,1 scroll to position 2;
                // with no "1" it stays at 0.
                if (pageIndex == 1 && pageIndex2 == 1) {
                    // 按比赛时间升序排序
                    Collections.sort(qryMatchListResult.data.matchList, mMatchListComparator);
                    dealPullDown(qryMatchListResult.data.matchList);
                    // 进行比赛列表的上划
                    int position = 0;
                    for (int i = 0; i < qryMatchListResult.data.matchList.size(); i++) {
                        if ("1".equals(qryMatchListResult.data.matchList.get(i).flag)) {
                            position = i;
                            break;
                        }
                    }
                    moveToPosition(mRecyclerView, mLinearLayoutManager, position);
                }
                // Pull-down merge: the new rows go before the existing ones and the whole list is
                // re-sorted. The view then scrolls to index = new row count, offset by the first
                // child's height. For example, 10 new rows scroll to position 10, so the rows that
                // were already shown stay in view.
                if (isRefreshing) {
                    List<QryMatchListResult.MatchListResult> results = new ArrayList<>();
                    results.addAll(qryMatchListResult.data.matchList);
                    results.addAll(mDataAdapter.getDatas());
                    Collections.sort(results, mMatchListComparator);
                    mDataAdapter.setDataList(results);
                    mAdapter.notifyDataSetChanged();
                    int itemHeight = mRecyclerView.getChildAt(0).getHeight();
                    mLinearLayoutManager.scrollToPositionWithOffset(
                            qryMatchListResult.data.matchList.size(), itemHeight);
                }

                // Load-more merge: rows are appended and re-sorted. A full page keeps load more
                // on, so 10 rows give true and 7 give false.
                if (mPullLayout.isLoadingMore()) {
                    List<QryMatchListResult.MatchListResult> results = new ArrayList<>();
                    results.addAll(mDataAdapter.getDatas());
                    results.addAll(qryMatchListResult.data.matchList);
                    Collections.sort(results, mMatchListComparator);
                    mDataAdapter.setDataList(results);
                    mAdapter.notifyDataSetChanged();
                    // 判断是否还能加载更多
                    mPullLayout.loadMoreComplete(qryMatchListResult.data.matchList.size() >= PAGE_SIZE);
                }
                // 设置比赛列表时间
                ((MatchListAdapter) mDataAdapter).setSysDate(qryMatchListResult.data.sysDate);
            } else {
                setEmptyView();
            }
        } else if (result instanceof CollectResult) {
            CollectResult collectResult = (CollectResult) result;
            if ("0".equals(collectResult.retCode)) {
                // Storing collectId lets a later click on the same row send it in a cancel
                // request.
                mData.get(mPosition).collectStatus = "1";
                if (collectResult.data != null) {
                    mData.get(mPosition).collectId = collectResult.data.id;
                }
                mAdapter.notifyItemChanged(mPosition);
                ToastUtil.displayToast(getString(R.string.__match_mark_success));
            } else {
                // Puts back the icon that the click animation swapped.
                mAdapter.notifyItemChanged(mPosition);
                ToastUtil.displayToast(getString(R.string.__match_mark_fail));
            }
        } else if (result instanceof BaseResult) {
            BaseResult baseResult = (BaseResult) result;
            if ("0".equals(baseResult.retCode)) {
                // A successful cancel marks the row as not collected; a failure only redraws it,
                // which puts back the animated icon.
                mData.get(mPosition).collectStatus = "0";
                mAdapter.notifyItemChanged(mPosition);
            } else {
                mAdapter.notifyItemChanged(mPosition);
            }
        }
    }

    @Override
    protected boolean dealCache() {
        mDataAdapter.getDatas().clear();
        String match = App.getInstance().getPreferencesHelper().getString(channelId, "");
        if (!TextUtils.isEmpty(match)) {
            QryMatchListResult qryMatchListResult = null;
            try {
                qryMatchListResult = new Gson().fromJson(match, QryMatchListResult.class);
            } catch (IllegalStateException | JsonParseException e) {
                e.printStackTrace();
            }
            if (qryMatchListResult == null) {
                return false;
            } else if (qryMatchListResult.data != null
                    && qryMatchListResult.data.matchList.size() > 0) {
                dealPullDown(qryMatchListResult.data.matchList);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);
        String tag = (String) error.getTag();
        if (isVisible() && channelId.equals(tag)) {
            showNoDataView(NoDataView.NoDataType.TYPE_LOAD_FAIL);
            setEmptyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_MATCH_DETAIL:
                    QryMatchListResult.MatchListResult matchListResult = (QryMatchListResult.MatchListResult) data
                            .getSerializableExtra(MatchListFragment.class.getSimpleName());
                    int position = data.getIntExtra(ARG_POSITION, 0);
                    mData.set(position, matchListResult);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Orders by matchDate ascending, parsed as yyyy-MM-dd HH:mm:ss. Equal times compare as 0 and
     * an unparsable date as -1.
     */
    class MatchListComparator implements Comparator<QryMatchListResult.MatchListResult> {
        @Override
        public int compare(QryMatchListResult.MatchListResult object1,
                QryMatchListResult.MatchListResult object2) {
            // A new formatter on each comparison, parsed in the default locale and time zone. For
            // example, a 19:30 kick-off sorts before a 21:00 one on the same day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = null, date2 = null;
            try {
                date1 = simpleDateFormat.parse(object1.matchDate);
                date2 = simpleDateFormat.parse(object2.matchDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return (date1 != null && date2 != null) ? Long.compare(date1.getTime(), date2
                    .getTime()) : -1;
        }
    }
}
