/*
 * Lists all comments on a target given by the "id", "type" and "prefix" extras, paging by the
 * index of the last comment received. Comments published or deleted here are collected in two
 * lists. When the user leaves through back or the top bar's left button, the lists are returned as
 * the RESULT_OK extras "remark" and "delete". The count, collect and share controls of the shared
 * base layout are hidden. A collect result shows a toast and marks the item as collected.
 */
package com.mivaro.football.logic.home.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.param.RemarkListParam;
import com.mivaro.football.entity.result.CollectResult;
import com.mivaro.football.entity.result.RemarkListResult;
import com.mivaro.football.logic.home.adapter.RemarkAdapter;
import com.mivaro.football.utils.ToastUtil;

import java.util.ArrayList;

public class RemarkAllActivity extends BaseRemarkActivity {

    /**
     * Comments published on this screen. They are added by doPublishSucExtra and never removed.
     */
    private ArrayList<RemarkEntity> mNewRemarks = new ArrayList<>();
    /**
     * Comments deleted on this screen, added by doDeleteExtra and returned to the caller.
     */
    private ArrayList<RemarkEntity> mDeleteRemarks = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_remark_all;
    }

    @Override
    public void initView() {
        super.initView();
        mNeedLoadMore = true;
        mTopBar.setTitle(getResources().getString(R.string.remark_all));
        mRemarkCountLayout.setVisibility(View.GONE);
        mCollectLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initAdapter() {
        mDataAdapter = new RemarkAdapter(this, R.layout.item_remark, mData);
    }

    @Override
    public void initData() {
        mDetailId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mPrefix = getIntent().getStringExtra("prefix");
        if (mDetailId == null) {
            finish();
        }
    }

    @Override
    protected void initReq() {
        mParams = new RemarkListParam();
        ((RemarkListParam) mParams).index = mIndex;
        ((RemarkListParam) mParams).targetId = mDetailId;
        ((RemarkListParam) mParams).prefix = getPrefix();
        taskData(mParams, false);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        View headView = LayoutInflater.from(this).inflate(R.layout.view_head_remark_all, null);
        mWrapper.addHeaderView(headView);
        // Load-more stays off until a non-empty page arrives.
        mPullLayout.setLoadMoreEnable(false);
        // Starts the first load once the header view is attached.
        autoToRefresh();
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof RemarkListResult) {
            RemarkListResult r = (RemarkListResult) result;
            if ("0".equals(r.retCode)) {
                if (r.data != null) {
                    if (r.data.size() >= 0) {
                        // A non-empty page moves the cursor to its last item and turns on
                        // load-more. An empty page is still passed on to requestBackOperate.
                        if (r.data.size() > 0) {
                            mIndex = r.data.get(r.data.size() - 1).index;
                            mPullLayout.setLoadMoreEnable(true);
                        }
                        requestBackOperate(r.data);
                    }
                } else {
                    setEmptyView();
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
                setEmptyView();
            }
        } else if (result instanceof CollectResult) {
            CollectResult r = (CollectResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("收藏成功", true);
                // Records the collected state so it matches the icon set on the next line.
                mIsCollect = "1";
                mCollectIv.setImageResource(R.mipmap.ic_collected);
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity remark) {
        mNewRemarks.add(remark);
    }

    @Override
    protected void doDeleteExtra(RemarkEntity remark) {
        mDeleteRemarks.add(remark);
    }

    @Override
    protected void onErrorExtra() {
        mRemarkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The left button is handled before super so that the result is set before the activity
        // finishes.
        switch (v.getId()) {
            case R.id.left_layout:
                doBack();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onBackPressedSupport() {
        doBack();
    }

    private void doBack() {
        // A result is set only if something changed. Otherwise the caller gets the default
        // canceled result and does not touch its count.
        if (mNewRemarks.size() > 0 || mDeleteRemarks.size() > 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("remark", mNewRemarks);
            intent.putParcelableArrayListExtra("delete", mDeleteRemarks);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloads the list after a login returns.
            if (requestCode == Common.DO_LOGIN) {
                initReq();
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        return getResources().getString(R.string.__no_data_remark);
    }
}
