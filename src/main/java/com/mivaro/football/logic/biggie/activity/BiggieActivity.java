/*
 * Shows a pull-to-refresh list of featured users, fetched with an index cursor, and opens a user's
 * home page on tap. initData seeds the request with index 0. initExtra wires the click handler,
 * starts an automatic refresh and disables load more. Each successful response moves mIndex to the
 * last item's index before the list is handed to the base class.
 */
package com.mivaro.football.logic.biggie.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.logic.biggie.adapter.BiggieAdapter;
import com.mivaro.football.logic.biggie.entity.BiggieEntity;
import com.mivaro.football.logic.biggie.entity.param.BiggieParam;
import com.mivaro.football.logic.biggie.entity.result.BiggieResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;

/**
 * Description: 大咖列表
 */
public class BiggieActivity extends BaseRvActivity<BiggieEntity>{

    /**
     * Cursor for the next request: zero on refresh, otherwise the index of the last item received.
     */
    private long mIndex = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_biggie;
    }

    @Override
    protected void initView() {
        mTopBarView.setTitle(getResources().getString(R.string.biggie_list));
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new BiggieAdapter(this, R.layout.item_biggie, mData);
    }

    @Override
    protected void initData() {
        mParams = new BiggieParam();
        ((BiggieParam) mParams).index = mIndex;
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF recyclerAdapterWithHF, RecyclerView.ViewHolder holder, int position) {
                // The click event code is 1022 followed by the 1-based position padded to two
                // digits, so position 0 logs 102201 and position 9 logs 102210.
                StatisticsUtil.setClickEvent(String.format("1022%02d", (position + 1)));
                Intent intent = new Intent(BiggieActivity.this, BiggieHomePageActivity.class);
                // BiggieHomePageActivity reads this number extra to load the user's info and to
                // build its tabs.
                intent.putExtra("number", mDataAdapter.getDatas().get(position).custNo);
                startActivity(intent);
            }
        });
        autoToRefresh();
        mPullLayout.setLoadMoreEnable(false);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        ((BiggieParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        ((BiggieParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof BiggieResult) {
            BiggieResult r = (BiggieResult) result;
            if ("0".equals(r.retCode)) {
                if (!CommUtil.isEmpty(r.data.bigshotList)) {
                    // An empty list leaves mIndex unchanged, so a later pull-up sends the same
                    // cursor again.
                    mIndex = r.data.bigshotList.get(r.data.bigshotList.size()-1).index;
                }
                requestBackOperate(r.data.bigshotList);
            } else {
                // Any retCode other than "0" shows the server message and the empty view.
                ToastUtil.displayToast(r.retMsg);
                setEmptyView();
            }
        }
    }
}
