/*
 * Lists the people published for one activity, loading pages with a long cursor through
 * pull-to-refresh. The activity id comes from the launching intent and is sent with every request
 * alongside the cursor. Pull-down resets the cursor to 0, and pull-up sets it from the last loaded
 * item. resolveResultData hands successful data to the base class. On any failure it only closes
 * the running pull indicator, and it also shows a toast when the result is missing or of another
 * type.
 */
package com.mivaro.football.logic.discovery.activity;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.logic.discovery.adapter.MemberPublicAdapter;
import com.mivaro.football.logic.discovery.entity.request.PassedMemberParam;
import com.mivaro.football.logic.discovery.entity.request.PassedMemberReqResult;
import com.mivaro.football.utils.ToastUtil;

public class MemberPublicActivity extends BaseRvActivity<PassedMemberReqResult.PassedMemberEntity> {
    /**
     * Paging cursor, where 0 requests the first page.
     */
    private long mIndex = 0;
    private String activityId = "";
    @Override
    protected int bindLayout() {
        return R.layout.activity_member_public;
    }

    @Override
    protected void initView() {
        super.initView();
        // A missing "activityId" extra becomes "", so the request never carries null.
        activityId =getIntent().getStringExtra("activityId")==null?"":getIntent().getStringExtra("activityId");
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("人员公示");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new MemberPublicAdapter(this, R.layout.item_member_public_list, mData);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }

    private void getPublicMember(){
        mParams = new PassedMemberParam();
        ((PassedMemberParam)mParams).activityId = activityId;
        ((PassedMemberParam)mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }



    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        mIndex = 0;
        getPublicMember();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // Needs at least one loaded item, because that item's index field is the cursor for the
        // next page.
        mIndex =   mDataAdapter.getDataList().get( mDataAdapter.getDataList().size() - 1).index;
        getPublicMember();
    }
    @Override
    public void resolveResultData(IResult iResult) {
        super.resolveResultData(iResult);
        if (iResult != null && iResult instanceof PassedMemberReqResult) {
            PassedMemberReqResult mResult = (PassedMemberReqResult) iResult;
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // A non-zero retCode sets no empty view here, whatever the cursor is. It stops the
                // indicator and re-enables load-more so the user can retry.
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // Null or wrong-type result: the indicator is closed before the toast is shown.
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                mPullLayout.setLoadMoreEnable(true);
                mPullLayout.loadMoreComplete(true);
            }
            ToastUtil.displayToast("获取数据失败");
        }
    }

}
