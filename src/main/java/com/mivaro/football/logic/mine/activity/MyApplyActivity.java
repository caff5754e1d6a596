/*
 * Shows the activities the current user has signed up for, in a pull-to-refresh RecyclerView that
 * BaseRvActivity manages. A pull-down resets the page cursor to 0. A pull-up takes the cursor from
 * the last loaded item. Both build an ActionReqParam with the cached customer number and pass it
 * to taskData. resolveResultData hands successful data to requestBackOperate; otherwise it ends
 * the refresh or load-more state, and it shows an empty view only on the first page.
 */
package com.mivaro.football.logic.mine.activity;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.discovery.entity.ActionEntity;
import com.mivaro.football.logic.discovery.entity.request.ActionReqParam;
import com.mivaro.football.logic.discovery.entity.request.ActionReqResult;
import com.mivaro.football.logic.mine.adapter.MyApplyAdapter;
import com.mivaro.football.utils.ToastUtil;

/**
 * 我的报名
 */
public class MyApplyActivity extends BaseRvActivity<ActionEntity> {
    /**
     * 0 requests the first page; otherwise it holds the index of the last loaded entity.
     */
    private long mIndex = 0;// 分页标识

    @Override
    protected int bindLayout() {
        return R.layout.activity_my_apply;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("我的报名");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        // The adapter is built on the base class's mData list.
        mDataAdapter = new MyApplyAdapter(this, R.layout.item_my_apply_list, mData);
        mPullLayout.disableWhenHorizontalMove(true);
    }
    
    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }
    
    @Override
    protected String getNoDataTv() {
        return "还没有报名过活动";
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        reqActionList();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // The cursor is the last item's own index, e.g. if the last loaded entity has index 42,
        // the next request sends 42.
        ActionEntity interestListEntity = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1);
        mIndex = interestListEntity.index;
        reqActionList();
    }
    
    /**
     * 发送请求，获取我的活动
     */
    private void reqActionList() {
        mParams = new ActionReqParam();
        ((ActionReqParam) mParams).index = mIndex;
        ((ActionReqParam) mParams).custNo = CacheData.getAccountInfo().userInfo.custNum;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result != null && result instanceof ActionReqResult) {
            ActionReqResult actionResult = (ActionReqResult) result;
            // Only retCode "0" passes data on.
            if (actionResult != null && "0".equals(actionResult.retCode)) {
                requestBackOperate(actionResult.data);
            } else {
                // The empty view shows only when the first page fails, so a failed load-more keeps
                // the items already shown.
                if (mIndex == 0) {
                    setEmptyView();
                }
                // Ends whichever gesture is running and turns load-more back on after a failed
                // load-more.
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // A null reply or a reply of another type only shows a toast.
            ToastUtil.displayToast("获取数据失败");
        }
    }
}
