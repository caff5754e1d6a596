/*
 * Lists the user's sign-ups with page-number paging through pull-to-refresh, at a fixed 10 rows
 * per page. Pull-down restarts at page 1, and pull-up advances the page before calling
 * reqMySignup. A failed load-more steps the page back, so the next pull asks for that same page
 * again. resolveResultData hands successful data to the base class, shows the empty view when page
 * 1 fails, and closes whichever pull indicator is running.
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
import com.mivaro.football.logic.discovery.adapter.MySignUpListAdapter;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;
import com.mivaro.football.logic.discovery.entity.request.MySignUpListParam;
import com.mivaro.football.logic.discovery.entity.request.MySignUpListResult;
import com.mivaro.football.utils.ToastUtil;

public class MySignUpListActivity extends BaseRvActivity<SignUpEntity> implements View.OnClickListener ,MySignUpListAdapter.SignOnclickListener{


    /**
     * 1-based page number. Pull-down sets it to 1, pull-up advances it, and a failed load-more
     * moves it back.
     */
    private int mPageNo;
    private int mPageSize;
    @Override
    protected int bindLayout() {
        return R.layout.activity_my_sign_up_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("我的签到");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new MySignUpListAdapter(this, R.layout.item_sign_up_list, mData);
        ((MySignUpListAdapter)mDataAdapter).setOnclickListener(this);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // Pull-down always restarts from page 1.
        mPageNo = 1;
        reqMySignup();
    }
    private void reqMySignup(){
        mParams = new MySignUpListParam();
        ((MySignUpListParam)mParams).pageSize = 10;
        ((MySignUpListParam)mParams).pageNo =mPageNo;
        taskData(mParams, false);
    }
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // The page is incremented before the request, and resolveResultData undoes it on failure.
        // For example, with pages 1 and 2 loaded, pull-up asks for page 3. If that fails, mPageNo
        // goes back to 2, so the next pull-up asks for page 3 again.
        mPageNo++;
        reqMySignup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }
    @Override
    public void onSignClick(int position, String signupID) {


    }

    @Override
    public void resolveResultData(IResult iResult) {
        super.resolveResultData(iResult);
        if (iResult != null && iResult instanceof MySignUpListResult) {
            MySignUpListResult mysignupResult = (MySignUpListResult) iResult;
            if (mysignupResult != null && "0".equals(mysignupResult.retCode)) {
                requestBackOperate(mysignupResult.data);
            } else {
                // The empty view is shown only when page 1 fails.
                if(mPageNo == 1)
                    setEmptyView();
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    // Rolls the page back so a retry requests the same page.
                    mPageNo--;
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else {
            // Null or wrong-type result: load-more still rolls the page back here.
            ToastUtil.displayToast("获取数据失败");
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                mPageNo--;
                mPullLayout.setLoadMoreEnable(true);
                mPullLayout.loadMoreComplete(true);
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        // Empty-view text saying there are no sign-up activities yet.
        return "还没有签到活动";
    }
}
