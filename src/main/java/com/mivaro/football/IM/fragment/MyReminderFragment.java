/*
 * Shows the user's reminder messages in a pull-to-refresh list on top of BaseRvLazyFragment. A
 * pull down resets the cursor to 0 and asks for the first page, and a pull up asks again from the
 * saved cursor. Each successful reply moves mIndex to the last item's index and hands the items to
 * requestBackOperate. A retCode other than "0" shows the empty view with the reminder-specific
 * text.
 */
package com.mivaro.football.IM.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.IM.adapter.MyReminderAdapter;
import com.mivaro.football.IM.entity.QryNoticeMsgParam;
import com.mivaro.football.IM.entity.QryNoticeMsgResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.utils.CommUtil;

/**通讯-我的提醒
 */

public class MyReminderFragment extends BaseRvLazyFragment {
    /**
     * Holds the cursor sent as index: 0 for the first page, otherwise the index of the last item
     * received.
     */
    private int mIndex;//分页索引

    public static MyReminderFragment newInstance() {
        Bundle args = new Bundle();
        MyReminderFragment fragment = new MyReminderFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int bindLayout() {
        return R.layout.view_general_rv;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        mDataAdapter = new MyReminderAdapter(getActivity(), R.layout.my_reminder_item_view,mData);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // Resetting to 0 makes this request fetch the first page again, whatever was loaded
        // before.
        mIndex = 0;
        mParams = new QryNoticeMsgParam();
        ((QryNoticeMsgParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // mIndex still holds the last reply's value, so if the previous page ended with an item at
        // index 20, this request asks from 20.
        mParams = new QryNoticeMsgParam();
        ((QryNoticeMsgParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // Calls autoToRefresh right after the base setup, so loading starts without waiting for
        // the user to pull.
        autoToRefresh();
    }

    @Override
    protected String getNoDataTv() {
        return getResources().getString(R.string.__no_data_remind_msg_list);
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof QryNoticeMsgResult) {
            QryNoticeMsgResult webResult = (QryNoticeMsgResult) result;
            if ("0".equals(webResult.retCode)) {
                // Only a page with items moves the cursor, so after an empty page another pull up
                // asks from the same index.
                if (!CommUtil.isEmpty(webResult.data)){
                    mIndex = webResult.data.get(webResult.data.size() - 1).index;
                }
                requestBackOperate(webResult.data);
            }else {
                // Any retCode other than "0" shows the empty view and passes no data on.
                setEmptyView();
            }
        }
    }
}
