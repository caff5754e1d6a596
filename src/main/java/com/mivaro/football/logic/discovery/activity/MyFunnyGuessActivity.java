/*
 * Shows the user's own guessing entries in a pull-to-refresh list, reusing the guess adapter with
 * its flag set to true. Pull-down resets the long cursor to 0, pull-up takes the last loaded
 * item's index, and both call reqMyFunnyList. resolveResultData passes successful data to the base
 * class. A failed first-page load shows the empty view, whose text comes from getNoDataTv. Taps
 * open the entry in the web view when logged in, or the login screen when not.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.discovery.adapter.FunnyGuessAdapter;
import com.mivaro.football.logic.discovery.entity.FunnyGuessEntity;
import com.mivaro.football.logic.discovery.entity.request.MyFunnyGuessReqParam;
import com.mivaro.football.logic.discovery.entity.request.MyFunnyGuessReqResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.utils.ToastUtil;

public class MyFunnyGuessActivity extends BaseRvActivity<FunnyGuessEntity> implements View.OnClickListener {

    /**
     * Paging cursor, left at its default of 0 until a pull sets it. A value of 0 marks a
     * first-page request.
     */
    private long mIndex;

    @Override
    protected int bindLayout() {
        return R.layout.activity_my_funny_guess;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("我的竞猜");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new FunnyGuessAdapter(this, R.layout.item_fun_quizzes_list, mData);
       ((FunnyGuessAdapter)mDataAdapter).setFlag(true);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, final int position) {
                Intent intent = new Intent();
                // Here every entry type needs a login, unlike the public list, which only gates
                // type "1". ARG_SHARE_FLAG still depends on the type being "1".
                if(CacheData.isLogin()){
                    intent.putExtra("type",mDataAdapter.getDataList().get(position).type);
                    intent.putExtra("ARG_SHARE_FLAG","1".equals(mDataAdapter.getDataList().get(position).type));//分享
                    intent.putExtra("loadUrl",mDataAdapter.getDataList().get(position).url);
                    intent.putExtra("funnyTitle",mDataAdapter.getDataList().get(position).title);
                    intent.setClass(MyFunnyGuessActivity.this,UnifyWebViewActivity.class);
                }else{
                    // A plain startActivity is used here, so returning from login does not reload
                    // this list.
                    intent.setClass(MyFunnyGuessActivity.this,LoginActivity.class);
                }
                startActivity(intent);
            }
        });

    }

    private void reqMyFunnyList(){
        mParams = new MyFunnyGuessReqParam();
        ((MyFunnyGuessReqParam)mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        mIndex = 0;
        reqMyFunnyList();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // Needs a non-empty list. For example, if the last row's index is 12, the next request
        // sends index 12.
        mIndex = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1).index;
        reqMyFunnyList();
    }

    @Override
    public void resolveResultData(IResult iResult) {
        super.resolveResultData(iResult);
        if (iResult != null && iResult instanceof MyFunnyGuessReqResult) {
            MyFunnyGuessReqResult mResult = (MyFunnyGuessReqResult) iResult;
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // The empty view is shown only for a failed first-page request, so load-more
                // failures keep the current rows.
                if(mIndex == 0)
                    setEmptyView();
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    // Load-more is re-enabled so a further pull-up can retry.
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // Reached for a null result or for a result of another type.
            ToastUtil.displayToast("获取数据失败");
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                mPullLayout.setLoadMoreEnable(true);
                mPullLayout.loadMoreComplete(true);
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        // Empty-view text saying the user has not joined any guess yet.
        return "还没有参加过竞猜";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }
}
