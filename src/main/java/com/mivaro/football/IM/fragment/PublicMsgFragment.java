/*
 * Shows the announcement list in a pull-to-refresh list on top of BaseRvLazyFragment. A pull down
 * resets the cursor to 0, and a pull up continues from the saved cursor. The items come from the
 * nested data.list of the reply, and the last item's index becomes the next cursor. A retCode
 * other than "0" shows the empty view with the announcement-specific text.
 */
package com.mivaro.football.IM.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.IM.adapter.PublicMsgAdapter;
import com.mivaro.football.IM.entity.QrySysMsgListParam;
import com.mivaro.football.IM.entity.QrySysMsgListResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.utils.CommUtil;

/**通讯-公众号
 */

public class PublicMsgFragment extends BaseRvLazyFragment {
    /**
     * Holds the cursor sent as index: 0 for the first page, otherwise the index of the last
     * announcement received.
     */
    private int mIndex;//分页索引
    private static final String NATIVE_ACTIVITY_DETAIL = "native:activityDetail";

    public static PublicMsgFragment newInstance() {
        Bundle args = new Bundle();
        PublicMsgFragment fragment = new PublicMsgFragment();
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
        mDataAdapter = new PublicMsgAdapter(getActivity(), R.layout.public_pic_item_view,mData);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // Starting again from 0 makes a pull down reload the first page.
        mIndex = 0;
        mParams = new QrySysMsgListParam();
        ((QrySysMsgListParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // If the previous page ended with an item at index 15, this request asks from 15.
        mParams = new QrySysMsgListParam();
        ((QrySysMsgListParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // Starts the first load right after the base setup, without a user gesture.
        autoToRefresh();
    }

    @Override
    protected String getNoDataTv() {
        return getResources().getString(R.string.__no_data_public_msg_list);
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof QrySysMsgListResult) {
            QrySysMsgListResult webResult = (QrySysMsgListResult) result;
            if ("0".equals(webResult.retCode)) {
                // Only a non-empty list moves the cursor, so an empty page leaves the next pull up
                // asking from the same index.
                if (!CommUtil.isEmpty(webResult.data.list)){
                    mIndex = webResult.data.list.get(webResult.data.list.size() - 1).index;
                }
                requestBackOperate(webResult.data.list);
            }else {
                // A retCode other than "0" shows the empty view and passes no list on.
                setEmptyView();
            }
        }
    }
}
