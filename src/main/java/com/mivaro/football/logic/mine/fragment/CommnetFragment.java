/*
 * Shows a paged comment list for the customer number passed to newInstance. onCreate reads that
 * number back from the arguments, initExtra starts the first load, and loadData sends it with the
 * cursor mIndex in a QryCommentListParam. Unlike the collection lists, the cursor is advanced in
 * resolveResultData from the last returned comment, so onPullUpToRefresh only resends it and
 * onPullDownToRefresh resets it to 0.
 */
package com.mivaro.football.logic.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.logic.mine.adapter.CommentListAdapter;
import com.mivaro.football.logic.mine.entity.request.QryCommentListParam;
import com.mivaro.football.logic.mine.entity.request.QryCommentListResult;
import com.mivaro.football.utils.CommUtil;

public class CommnetFragment extends BaseRvLazyFragment {

    /**
     * Cursor for the next request; advanced after each non-empty reply.
     */
    private int mIndex = 0;
    private String custNo;

    public static CommnetFragment newInstance(String custNo) {
        Bundle args = new Bundle();
        // The class's simple name is the argument key; onCreate reads the value back with the same
        // key.
        args.putString(CommnetFragment.class.getSimpleName(), custNo);
        CommnetFragment fragment = new CommnetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty customer number if the key is absent; getArguments() is only
        // non-null when the fragment is created via newInstance.
        custNo = getArguments().getString(CommnetFragment.class.getSimpleName(),"");
    }

    @Override
    protected int bindLayout() {
        return R.layout.view_general_rv;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        mDataAdapter = new CommentListAdapter(getActivity(), R.layout.comment_list_item_view, mData);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // Loading starts here, so initData is left empty.
        autoToRefresh();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        mParams = new QryCommentListParam();
        ((QryCommentListParam) mParams).index = mIndex;
        ((QryCommentListParam) mParams).custNo = custNo;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof QryCommentListResult) {
            QryCommentListResult qryCommentListResult = (QryCommentListResult) result;
            if ("0".equals(qryCommentListResult.retCode)) {
                if (!CommUtil.isEmpty(qryCommentListResult.data)) {
                    // E.g. a reply whose last comment has index 57 makes the next pull-up request
                    // index 57; an empty reply leaves the cursor unchanged.
                    mIndex = qryCommentListResult.data.get(qryCommentListResult.data.size() - 1).index;
                }
                requestBackOperate(qryCommentListResult.data);
            } else {
                // Any retCode other than "0" shows the empty view, whether the request was a first
                // page or a pull-up.
                setEmptyView();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // No cursor change here: resolveResultData already moved it to the last comment received.
        loadData();
    }

    @Override
    protected String getNoDataTv() {
        return getResources().getString(R.string.__no_data_comment_list);
    }
}
