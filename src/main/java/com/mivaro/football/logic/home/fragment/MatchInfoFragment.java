/*
 * Shows a pull-to-refresh list of info entries for one channel and opens a detail screen when an
 * entry is tapped. newInstance stores the channel id in the arguments. initView builds the
 * adapter, then runs initData to build an InfoParam from that id and initExtra to attach the click
 * handler and start the first automatic refresh. Each refresh goes through taskDataInfo, which
 * shows a network-error view when offline and otherwise submits the shared mParams.
 * resolveResultData keeps the last entry's index in mIndex and passes the list to
 * requestBackOperate; the pull handlers copy mIndex back into mParams before the next request.
 */
package com.mivaro.football.logic.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvFragment;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.home.activity.InfoPictDetailActivity;
import com.mivaro.football.logic.home.activity.InfoVideoDetailActivity;
import com.mivaro.football.logic.home.adapter.MatchInfoAdapter;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.logic.home.entity.InfoEntity;
import com.mivaro.football.logic.home.entity.param.InfoParam;
import com.mivaro.football.logic.home.entity.result.InfoResult;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;

public class MatchInfoFragment extends BaseRvFragment {
    /**
     * Paging cursor. It holds the index field of the last entry in the most recent successful
     * response, is reset to 0 by a pull-down, and is copied into the InfoParam before each
     * request.
     */
    private long mIndex = 0;
    public String channelId = "";

    public static MatchInfoFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        MatchInfoFragment fragment = new MatchInfoFragment();
        // The key "id" must match the key initData reads back, so a fragment built without this
        // factory has no channel to load.
        args.putString("id", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_match_info;
    }

    @Override
    protected void initView(View rootView) {
        mPullLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.general_rv);
        // initData has to run before initExtra because initExtra ends with autoToRefresh, which
        // relies on mParams already being an InfoParam that holds the channel id.
        mDataAdapter = new MatchInfoAdapter(getActivity(), mData);
        initData();
        initExtra();
    }

    @Override
    protected void initData() {
        StatisticsUtil.setClickEvent("101301");
        // Precondition: the fragment must carry an "id" argument. If arguments are missing,
        // getArguments returns null and this line throws.
        channelId = getArguments().getString("id");
        // setChannel and both pull handlers cast mParams to InfoParam, so this assignment must
        // happen before any of them runs.
        mParams = new InfoParam();
        ((InfoParam) mParams).channelId = channelId;
        ((InfoParam) mParams).index = mIndex;
    }

    public void setChannel(Channel channel) {
        channelId = channel.id;
        ((InfoParam) mParams).channelId = channelId;
        ((InfoParam) mParams).index = mIndex;
        autoToRefresh();
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                // The position is used to index mDataAdapter's list directly, and each element is
                // assumed to be an InfoEntity.
                InfoEntity info = (InfoEntity) mDataAdapter.getDatas().get(position);
                String type = info.type;
                int infoType = 0;
                Intent intent = new Intent();
                // An entry with a null or empty id shows the "not exist" toast and opens nothing.
                if (!TextUtils.isEmpty(info.id)) {
                    intent.putExtra("id", info.id);
                } else {
                    ToastUtil.displayToast(R.string.info_not_exist);
                    return;
                }
                // A null or non-numeric type keeps infoType at 0 and opens the normal detail
                // screen. For example, "1" opens the picture screen and "2" opens the video
                // screen, while "-1" fails the digits-only check and also falls back to 0. A
                // numeric type other than 0–2, such as "5", reaches the default branch, and no
                // screen opens.
                if (type != null && type.matches("[0-9]+")) {
                    infoType = Integer.parseInt(type);
                }
                switch (infoType) {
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
                    default:
                        break;
                }
            }
        });
        mPullLayout.setLoadMoreEnable(false);
        autoToRefresh();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // A pull-down always restarts paging from index 0 before requesting.
        mIndex = 0;
        ((InfoParam) mParams).index = mIndex;
        taskDataInfo(false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        ((InfoParam) mParams).index = mIndex;
        taskDataInfo(false);
    }

    protected void taskDataInfo(boolean isShowProgress) {
        // When offline, the refresh indicator is stopped and the error view is shown only if
        // AndroidLifecycleUtils.canLoadImage(this) is true. In that case no request is sent.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            if (mPullLayout != null) {
                mPullLayout.refreshComplete();
            }
            if (AndroidLifecycleUtils.canLoadImage(this)) {
                showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
                setEmptyView();
            }
        } else {
            if (isShowProgress) {
                taskDataParams(mParams);
            } else {
                taskDataParam(mParams);
            }
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof InfoResult) {
            InfoResult mResult = (InfoResult) result;
            // Only retCode "0" with non-null data reaches requestBackOperate. Any other retCode,
            // or "0" with null data, shows retMsg as a toast and switches to the empty view.
            if ("0".equals(mResult.retCode)) {
                if (mResult.data != null) {
                    if (mResult.data.size() > 0) {
                        // For example, entries with indexes 7, 8 and 9 set mIndex to 9 for the
                        // next request. An empty list leaves mIndex unchanged but is still passed
                        // on.
                        mIndex = mResult.data.get(mResult.data.size() - 1).index;
                    }
                    requestBackOperate(mResult.data);
                } else {
                    ToastUtil.displayToast(mResult.retMsg);
                    setEmptyView();
                }
            } else {
                ToastUtil.displayToast(mResult.retMsg);
                setEmptyView();
            }
        }
    }
}
