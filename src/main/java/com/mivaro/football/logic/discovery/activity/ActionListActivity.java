/*
 * Shows a paged, pull-to-refresh list of activities and opens the detail and sign-up pages for a
 * row. BaseRvActivity supplies the pull layout, adapters, taskData and requestBackOperate.
 * reqActionList builds each request from mIndex and mCustNo, and resolveResultData hands a
 * successful page back to the base. An empty mCustNo shows the current user's list with a link to
 * their sign-ups; a set one shows another user's activities. Pages opened for a row return through
 * onActivityResult, which updates that row in place using markPosition.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.discovery.adapter.ActionAdapter;
import com.mivaro.football.logic.discovery.entity.ActionEntity;
import com.mivaro.football.logic.discovery.entity.request.ActionReqParam;
import com.mivaro.football.logic.discovery.entity.request.ActionReqResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.logic.mine.activity.MyApplyActivity;
import com.mivaro.football.utils.ToastUtil;

/**
 * 活动列表页面
 */
public class ActionListActivity extends BaseRvActivity<ActionEntity> implements View.OnClickListener, ActionAdapter.ApplyOnclickListener {
    /**
     * Paging cursor sent with each request: 0 for the first page, otherwise the index of the last
     * loaded item.
     */
    private long mIndex = 0;
    /**
     * Whose activities to list. Empty means the current user's view, and this value also decides
     * the title, the right button and the empty-page text.
     */
    private String mCustNo = "";

    @Override
    protected int bindLayout() {
        return R.layout.activity_action_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustNo = getIntent().getStringExtra("ARG_CUSTNO") == null ? "" : getIntent().getStringExtra("ARG_CUSTNO");
        //标题栏属性
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);

        if (TextUtils.isEmpty(mCustNo)) {
            mTopBarView.setTitle("活动");
            mTopBarView.getRightBtn().setText("我的报名");
            mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
            mTopBarView.setRightBtnVisibility(View.VISIBLE);
            mTopBarView.getRightBtn().setOnClickListener(this);
        } else {
            mTopBarView.setTitle("TA的活动");
            mTopBarView.setRightBtnVisibility(View.GONE);
        }

        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new ActionAdapter(this, R.layout.item_action_list, mData);
        ((ActionAdapter) mDataAdapter).setOnclickListener(this);
        // Stops the pull gesture from firing while the user swipes sideways.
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
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent();
                // Remembers the row so a result from the detail page updates the right item.
                markPosition = position;
                intent.putExtra("activityId", mDataAdapter.getDataList().get(position).id);
                // 启动详情界面
                intent.setClass(ActionListActivity.this, ActionDetailActivity.class);
                startActivityForResult(intent, REFRESH_BTN);
            }
        });
    }

    @Override
    public void handleMessage(BaseNmActivity activity, Message msg) {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        mIndex = 0;
        reqActionList();

    }


    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {

        // Uses the last row's index as the cursor; for example, if the last loaded item has index
        // 20, the next request sends 20.
        mIndex = mDataAdapter.getDataList().get(mDataAdapter.getDataList().size() - 1).index;
        reqActionList();
    }


    private void reqActionList() {
        // Builds a new parameter object for every request, carrying the current cursor and owner
        // filter.
        mParams = new ActionReqParam();
        ((ActionReqParam) mParams).index = mIndex;
        ((ActionReqParam) mParams).custNo = mCustNo;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        // A result that is missing or of another type only shows a toast.
        if (result == null || !(result instanceof ActionReqResult)) {
            ToastUtil.displayToast("获取数据失败");
            return;
        }
        ActionReqResult actionReqResult = (ActionReqResult) result;
        // retCode "0" marks success; any other code is handled as a failure.
        if (actionReqResult != null && "0".equals(actionReqResult.retCode)) {
            //无论下拉上拉都先处理返回
            requestBackOperate(actionReqResult.data);
        } else {
            //首页请求失败时显示空页面
            if (mIndex == 0) {
                setEmptyView();
            }

            // Ends whichever gesture is in progress so its spinner stops. After a failed
            // load-more, loading more is enabled again.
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
                Intent intent = new Intent();
                // Users who are not logged in go to the login page first; REFRESH_UI makes a
                // successful login reload the list.
                if (CacheData.isLogin()) {

                    intent.setClass(ActionListActivity.this, MyApplyActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(ActionListActivity.this, LoginActivity.class);
                    startActivityForResult(intent, Common.IntentReqCode.REFRESH_UI);
                }
                break;
        }
    }

    @Override
    public void onApplyClick(int i) {
        Intent intent = new Intent();
        if (CacheData.isLogin()) {
            markPosition = i;
            // These five extras use the keys that ActionApplyActivity reads, and it turns missing
            // ones into empty strings.
            intent.putExtra("signupCondition", mDataAdapter.getDataList().get(i).signupCondition);
            intent.putExtra("activityId", mDataAdapter.getDataList().get(i).id);
            intent.putExtra("customCondition", mDataAdapter.getDataList().get(i).customCondition);
            intent.putExtra("uploadDesc", mDataAdapter.getDataList().get(i).uploadDesc);
            intent.putExtra("uploadTotal", mDataAdapter.getDataList().get(i).uploadTotal);
            intent.setClass(ActionListActivity.this, ActionApplyActivity.class);
            startActivityForResult(intent, REFRESH_BTN);
        } else {
            intent.setClass(ActionListActivity.this, LoginActivity.class);
            startActivityForResult(intent, Common.IntentReqCode.REFRESH_UI);
        }

    }

    /**
     * Request code shared by the detail and apply pages; its value 1 is matched as case 1 below.
     */
    private int REFRESH_BTN = 1;
    private int markPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Common.IntentReqCode.REFRESH_UI:
                //登录成功，自动刷新
                autoToRefresh();
                break;
            // Case 1 is REFRESH_BTN, shared by the detail and apply pages. markPosition is the row
            // last tapped or applied for.
            case 1:
                // Updates the row without a new request: signupStatus becomes 2 and a total of 5
                // becomes 6. The list is redrawn even when isAdd is false.
                boolean isAdd = data.getBooleanExtra("isAdd", false);
                if (isAdd) {
                    mDataAdapter.getDataList().get(markPosition).signupStatus = 2;
                    mDataAdapter.getDataList().get(markPosition).signUpTotal += 1;
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getNoDataTv() {
        // The current user's own list uses an empty string; another user's list uses the
        // no-activities string resource.
        return TextUtils.isEmpty(mCustNo) ? "" : getResources().getString(R.string.__no_data_action_list);
    }

}
