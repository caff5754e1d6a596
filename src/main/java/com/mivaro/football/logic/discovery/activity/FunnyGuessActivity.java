/*
 * Shows a pull-to-refresh list of guessing entries, fetched with a long cursor, and routes taps
 * either to a web view or to login. initView sets up the top bar and adapter, and initData asks
 * the base class to refresh. Pull-down resets the cursor to 0, pull-up takes the last loaded
 * item's index, and both then call reqFunnyList. resolveResultData passes a successful result to
 * the base class and otherwise closes whichever pull indicator is running. The right top-bar
 * button opens the user's own guesses, and a logged-out user is sent to login for a result that
 * reloads the list on return.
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
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.discovery.adapter.FunnyGuessAdapter;
import com.mivaro.football.logic.discovery.entity.FunnyGuessEntity;
import com.mivaro.football.logic.discovery.entity.request.FunnyGuessReqParam;
import com.mivaro.football.logic.discovery.entity.request.FunnyGuessReqResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;

public class FunnyGuessActivity extends BaseRvActivity<FunnyGuessEntity> implements View.OnClickListener {

    /**
     * Paging cursor sent with each request. 0 means a first-page request, and resolveResultData
     * checks for that value when deciding whether to show the empty view after a failure.
     */
    private long mIndex = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_funny_guess;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("趣味竞猜");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mTopBarView.getRightBtn().setText("我的竞猜");
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        // The activity is the click listener, and onClick only acts on a view whose id is
        // R.id.right_btn.
        mTopBarView.getRightBtn().setOnClickListener(this);

        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new FunnyGuessAdapter(this, R.layout.item_fun_quizzes_list, mData);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }

    private void reqFunnyList(){
        // A fresh parameter object is built for each request, so mIndex must already hold the
        // wanted cursor when this runs.
        mParams = new FunnyGuessReqParam();
        ((FunnyGuessReqParam)mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // Entries of type "1" need a login before the web view opens, and any other type opens it
        // directly. ARG_SHARE_FLAG is true only for type "1", so in the else branch it is always
        // false.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, final int position) {
                Intent intent = new Intent();
                if("1".equals(mDataAdapter.getDataList().get(position).type)){
                    if(CacheData.isLogin()){
                        intent.putExtra("type",mDataAdapter.getDataList().get(position).type);
                        intent.putExtra("ARG_SHARE_FLAG","1".equals(mDataAdapter.getDataList().get(position).type));//分享
                        intent.putExtra("loadUrl",mDataAdapter.getDataList().get(position).url);
                        intent.putExtra("funnyTitle",mDataAdapter.getDataList().get(position).title);
                        intent.setClass(FunnyGuessActivity.this,UnifyWebViewActivity.class);
                    }else{
                        // Login is started with a plain startActivity, so no result comes back and
                        // the list is not reloaded after logging in here.
                        intent.setClass(FunnyGuessActivity.this,LoginActivity.class);
                    }
                }else{
                    intent.putExtra("type",mDataAdapter.getDataList().get(position).type);
                    intent.putExtra("ARG_SHARE_FLAG","1".equals(mDataAdapter.getDataList().get(position).type));//分享
                    intent.putExtra("loadUrl",mDataAdapter.getDataList().get(position).url);
                    intent.putExtra("funnyTitle",mDataAdapter.getDataList().get(position).title);
                    intent.setClass(FunnyGuessActivity.this,UnifyWebViewActivity.class);


                }

                startActivity(intent);
            }
        });

    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // Resetting the cursor to 0 restarts from the first page.
        mIndex = 0;
        reqFunnyList();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // Needs at least one loaded item, because the last item's own index becomes the cursor.
        // For example, if the last entry has index 57, the next request sends index 57.
        mIndex = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1).index;
        reqFunnyList();
    }

    @Override
    public void resolveResultData(IResult iResult) {
        super.resolveResultData(iResult);
        if (iResult != null && iResult instanceof FunnyGuessReqResult) {
            FunnyGuessReqResult mResult = (FunnyGuessReqResult) iResult;
            // Only retCode "0" counts as success, and the list data then goes to the base class.
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // The empty view is shown only when the failed request was for the first page, so
                // a failed load-more keeps the rows already shown.
                if(mIndex == 0)
                    setEmptyView();
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    // Load-more is re-enabled before completing so the user can pull up again to
                    // retry.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // Records a click event with this fixed code before navigating.
                StatisticsUtil.setClickEvent("104401");
                Intent intent = new Intent();
                if(CacheData.isLogin())
                    intent.setClass(this,MyFunnyGuessActivity.class);
                else {
                    intent.setClass(this, LoginActivity.class);
                    // Login is started for a result and the method returns early, so only the
                    // login screen opens. onActivityResult reloads the list when login returns
                    // RESULT_OK.
                    startActivityForResult(intent,Common.IntentReqCode.REFRESH_UI);
                    return;
                }
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return carrying the REFRESH_UI request code reloads the list. Other
        // codes, or a cancelled login, leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Common.IntentReqCode.REFRESH_UI:
                    autoToRefresh();
                    break;
            }
        }
    }
}
