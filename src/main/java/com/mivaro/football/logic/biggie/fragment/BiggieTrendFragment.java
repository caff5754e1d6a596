/*
 * Shows one customer's trend posts in a pull-to-refresh list that pages by the index of the last
 * loaded entry, and lets the user praise a post. newInstance stores the customer number in the
 * arguments. initData copies that number into the list request parameters, and initExtra wires
 * item taps to the detail screen and starts the first refresh. resolveResultData handles two kinds
 * of response. A list response moves the paging cursor forward and passes its rows on. A praise
 * response marks the entry carried in the request tag and redraws that entry's row. Returning OK
 * from the detail screen scrolls the list to the top and refreshes it after a delay.
 */
package com.mivaro.football.logic.biggie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.biggie.activity.TrendDetailActivity;
import com.mivaro.football.logic.biggie.adapter.TrendAdapter;
import com.mivaro.football.logic.biggie.entity.TrendEntity;
import com.mivaro.football.logic.biggie.entity.param.TrendHomeParam;
import com.mivaro.football.logic.biggie.entity.param.TrendPraiseParam;
import com.mivaro.football.logic.biggie.entity.result.TrendHomeResult;
import com.mivaro.football.logic.biggie.entity.result.TrendPraiseResult;
import com.mivaro.football.logic.home.interf.OnPraiseClickListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.ToastUtil;

public class BiggieTrendFragment extends BaseRvLazyFragment {
    /**
     * Paging cursor sent as the request index. 0 asks for the first page; otherwise it holds the
     * index of the last entry in the latest non-empty list response.
     */
    private long mIndex = 0;
    /**
     * Position of the last praise tap.
     */
    private int mSelectPos = 0;
    private String mCustNumber;
    /**
     * Shared handler for the delayed row redraw after a praise succeeds.
     */
    private Handler mHandler = new Handler();

    /**
     * Stores the customer number under "number", the key initData reads back. Build instances
     * through this method so that getArguments there is non-null.
     */
    public static BiggieTrendFragment newInstance(String s) {
        Bundle args = new Bundle();
        BiggieTrendFragment fragment = new BiggieTrendFragment();
        args.putString("number", s);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_biggie;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);

        mDataAdapter = new TrendAdapter(getActivity(), R.layout.item_trend, mData, false);
        ((TrendAdapter) mDataAdapter).setShowSp(true);
        ((TrendAdapter) mDataAdapter).setOnPraiseClickListener(new OnPraiseClickListener() {
            @Override
            public void onPraiseClick(int position) {
                mSelectPos = position;

                // The position indexes the adapter's data list directly. An entry that is already
                // praised only shows a toast, so no second request is sent for it.
                TrendEntity trend = (TrendEntity) mDataAdapter.getDatas().get(mSelectPos);

                if (trend.isHasPraised)
                    ToastUtil.displayToast("您已点赞");
                else
                    doTrendPraise(trend);
            }
        });

        // Load-more starts disabled. Only a list response with a code other than "0" turns it back
        // on.
        mPullLayout.setLoadMoreEnable(false);
    }

    @Override
    protected void initData() {
        mCustNumber = getArguments().getString("number");

        // The pull callbacks cast mParams to TrendHomeParam, so it must be set to this type before
        // any refresh runs.
        mParams = new TrendHomeParam();
        ((TrendHomeParam)mParams).custNo = mCustNumber;
    }

    @Override
    protected void initExtra() {
        super.initExtra();

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
                // Only the entry id is passed on. The request code lets onActivityResult recognise
                // the return from this screen.
                intent.putExtra("id", ((TrendEntity) mDataAdapter.getDatas().get(position)).id);
                startActivityForResult(intent, Common.IntentReqCode.TREND_DETAIL);
            }
        });

        autoToRefresh();
    }

    @Override
    protected String getNoDataTv() {
        return getResources().getString(R.string.__no_data_biggie_trend);
    }

    private void doTrendPraise(TrendEntity trend) {
        TrendPraiseParam mTrendPraiseParam = new TrendPraiseParam();
        mTrendPraiseParam.blogId = trend.id;
        // The tapped entry travels with the request, so the response updates that entry.
        mTrendPraiseParam.setTag2(trend);

        taskDataParams(mTrendPraiseParam);
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // Pull-down resets the cursor, so the first page is fetched again.
        mIndex = 0;

        ((TrendHomeParam) mParams).index = mIndex;
        taskData(mParams,false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        ((TrendHomeParam) mParams).index = mIndex;
        taskData(mParams,false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == Common.IntentReqCode.TREND_DETAIL) {
            if (mDataAdapter != null && mDataAdapter.getDatas().size() > 0) // 返回刷新
                mRecyclerView.smoothScrollToPosition(0);

            // The refresh starts 800 ms after the scroll to the top is requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoToRefresh();
                }
            },800);
        }
    }

    @Override
    public void resolveResultData(IResult data) {
        super.resolveResultData(data);

        if (data instanceof TrendHomeResult) {
            TrendHomeResult result = (TrendHomeResult) data;

            // "0" means success. If the data list is null, nothing changes and the pull layout is
            // left as it is.
            if ("0".equals(result.retCode)) {
                if (result.data != null) {
                    // An empty page keeps mIndex as it was. For example, if the last entry had
                    // index 57, the next pull-up sends 57 again.
                    if (result.data.size() > 0)
                        mIndex = result.data.get(result.data.size() - 1).index;

                    requestBackOperate(result.data);
                    // After 500 ms the pull layout's touch flag is cleared and its refresh is
                    // marked complete.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullLayout.setUnderTouch(false);
                            mPullLayout.refreshComplete();
                        }
                    }, 500);
                }
            } else {
                mPullLayout.setLoadMoreEnable(true);
                ToastUtil.displayToast(result.retMsg);
            }
        } else if (data instanceof TrendPraiseResult) {
            TrendPraiseResult result = (TrendPraiseResult) data;
            // The tag is the entry attached in doTrendPraise. Any other tag gives null, and the
            // response is then handled as a failure that shows retMsg.
            final TrendEntity trend = result.getTag2() instanceof TrendEntity ? (TrendEntity) result.getTag2() : null;

            if ("0".equals(result.retCode) && trend != null) {
                trend.isHasPraised = true;
                // The count goes up only when it is numeric, so "12" becomes "13". A non-numeric
                // count stays as it is, but the praised flag is still set.
                if (CommUtil.isNumeric(trend.hasPraisedCount))
                    trend.hasPraisedCount = String.valueOf(Integer.parseInt(trend.hasPraisedCount)+1);
                ToastUtil.displayOpToast("点赞成功", true);

                // The row is redrawn 500 ms later, at the praised entry's position in the list by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is looked up again when the redraw runs, because a refresh
                        // during the 500 ms can move or remove it. A result of -1 means it is
                        // gone, and no row is redrawn.
                        int pos = mDataAdapter.getDatas().indexOf(trend);
                        if (pos >= 0)
                            mAdapter.notifyItemChanged(pos);
                    }
                }, 500);
            } else
                ToastUtil.displayToast(result.retMsg);
        }
    }
}
