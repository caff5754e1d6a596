/*
 * Shows the circles that the customer passed in the "number" extra follows, in a pull-to-refresh
 * list, and lets the user follow or unfollow each one. A refresh resets the paging cursor and
 * sends a CircleAttentionParam query, and resolveResultData keeps the last item's index as the
 * next cursor before handing the rows to requestBackOperate. A follow or unfollow tap records the
 * row, then sends a CircleOpParam whose tag2 carries both the direction and the row. A successful
 * result flips that row's isJoin flag and redraws the list. Tapping a row opens
 * CircleDetailActivity with that circle's id.
 */
package com.mivaro.football.logic.circle.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.circle.adapter.CircleAdapter;
import com.mivaro.football.logic.circle.entity.CircleEntity;
import com.mivaro.football.logic.circle.entity.param.CircleAttentionParam;
import com.mivaro.football.logic.circle.entity.param.CircleOpParam;
import com.mivaro.football.logic.circle.entity.result.CircleOpResult;
import com.mivaro.football.logic.circle.entity.result.CircleQueryResult;
import com.mivaro.football.logic.circle.interf.CircleAttentionClickListener;
import com.mivaro.football.utils.LoginUtil;
import com.mivaro.football.utils.ToastUtil;
import com.melbelix.photoPicker.widget.DialogPopupWindow;

/**
 * @desc : 个人关注的圈子
 */
public class CirclePersonalActivity extends BaseRvActivity<CircleEntity> {
    /**
     * Paging cursor sent as CircleAttentionParam.index. It is 0 on pull-down, then set to the
     * index of the last item of each non-empty query result.
     */
    private long mIndex = 0L;
    /**
     * Row the pending follow/unfollow acts on; it travels with the op in tag2, so the result
     * updates that row even if another row was tapped meanwhile.
     */
    private int mSelectPosition = 0;
    private String custNo;
    private DialogPopupWindow mDialogPopupWindow;

    @Override
    protected int bindLayout() {
        return R.layout.activity_circle_personal;
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
    }

    /**
     * Requests unfollow for "0" and follow for any other opType, for the circle at
     * mSelectPosition. For example, unfollowing row 3 tags the request "off,3", and
     * resolveResultData splits that tag to update row 3. mSelectPosition must be a valid index
     * into the adapter's list.
     */
    private void doCircleOp(String opType) {
        CircleOpParam mCircleOpParam = new CircleOpParam();
        mCircleOpParam.clubId = mDataAdapter.getDataList().get(mSelectPosition).id;
        mCircleOpParam.opType = opType;
        if ("0".equals(opType)) {
            mCircleOpParam.setTag2("off," + mSelectPosition);
        } else {
            mCircleOpParam.setTag2("on," + mSelectPosition);
        }
        taskDataParams(mCircleOpParam);
    }

    @Override
    protected void initView() {
        // Without a "number" extra, custNo is null, and getNoDataTv then returns an empty string.
        custNo = getIntent().getStringExtra("number");
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mTopBarView.setTitle(getResources().getString(R.string.__card_circles));
        mDataAdapter = new CircleAdapter(this, R.layout.item_circle, mData);
        ((CircleAdapter) mDataAdapter).setListener(new CircleAttentionClickListener() {
            @Override
            public void onCircleAttentionClick(boolean isJoin, int position) {
                // The tap is acted on only when checkLogin returns true. The strings passed to it
                // ask the user to log in before following.
                if (LoginUtil.checkLogin(CirclePersonalActivity.this, Common.DO_LOGIN, "请您登录后再关注", "取消", "登录")) {
                    mSelectPosition = position;
                    // 判断用户点击的意图为关注或取消关注
                    if (isJoin) {
                        mDialogPopupWindow = new DialogPopupWindow(CirclePersonalActivity.this,
                                "是否确认取消关注", "取消", "确认");
                        mDialogPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                // Only the confirm button sends the request; mSelectPosition was
                                // already set before the dialog opened.
                                doCircleOp("0");
                                mDialogPopupWindow.dismiss();
                            }
                        });
                    } else {
                        doCircleOp("1");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // One param object serves every query; only its index changes between requests.
        mParams = new CircleAttentionParam();
        ((CircleAttentionParam) mParams).custNo = custNo;
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(CirclePersonalActivity.this, CircleDetailActivity.class);
                intent.putExtra("id", mDataAdapter.getDataList().get(position).id);
                startActivity(intent);
            }
        });
        // Load-more is turned off, so the list is filled through refreshes; autoToRefresh starts
        // the first load.
        mPullLayout.setLoadMoreEnable(false);
        autoToRefresh();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        mIndex = 0;
        ((CircleAttentionParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        ((CircleAttentionParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        // The base class sees the result before this method branches on the result's type.
        super.resolveResultData(result);
        if (result instanceof CircleQueryResult) {
            CircleQueryResult circleQueryResult = (CircleQueryResult) result;
            if ("0".equals(circleQueryResult.retCode)) {
                if (circleQueryResult.data.list != null) {
                    if (circleQueryResult.data.list.size() > 0) {
                        // For example, if the last row returned has index 42, the next query sends
                        // index 42.
                        mIndex = circleQueryResult.data.list.get(circleQueryResult.data.list.size() - 1).index;
                    }
                    requestBackOperate(circleQueryResult.data.list);
                } else {
                    // A query that succeeds but has a null list shows the empty view. A non-zero
                    // retCode also shows the empty view and toasts the server message.
                    setEmptyView();
                }
            } else {
                setEmptyView();
                ToastUtil.displayToast(circleQueryResult.retMsg);
            }
        } else if (result instanceof CircleOpResult) {
            CircleOpResult circleOpResult = (CircleOpResult) result;
            if (!"0".equals(circleOpResult.retCode)) {
                ToastUtil.displayToast(circleOpResult.retMsg);
            } else {
                // The row comes from the tag and not from mSelectPosition. A non-zero retCode only
                // shows the message and leaves isJoin unchanged.
                String[] opTag = String.valueOf(circleOpResult.getTag2()).split(",");
                int opPosition = Integer.parseInt(opTag[1]);
                if ("on".equals(opTag[0])) {// 成功关注后，修改关注状态，让页面显示取消关注
                    ToastUtil.displayOpToast("成功关注", true);
                    // "1" marks the circle as followed, so the item offers unfollow next time. The
                    // row must still exist in the list.
                    mDataAdapter.getDataList().get(opPosition).isJoin = "1";
                    mAdapter.notifyDataSetChanged();
                } else if ("off".equals(opTag[0])) {
                    ToastUtil.displayOpToast("取消关注成功", true);
                    mDataAdapter.getDataList().get(opPosition).isJoin = "0";
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        // With no customer number, the empty state shows no text.
        return TextUtils.isEmpty(custNo) ? "" : getResources().getString(R.string.__no_data_circle_list);
    }
}
