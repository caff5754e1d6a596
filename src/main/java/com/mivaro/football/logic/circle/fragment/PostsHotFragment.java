/*
 * Shows a list of hot posts that loads in one request with no paging. Pull-down sends the same
 * PostsHotParam each time, and the reply fills the shared base-class adapter or shows the empty
 * view. Tapping a row opens the post's detail screen with its id.
 */
package com.mivaro.football.logic.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.circle.adapter.PostsHotAdapter;
import com.mivaro.football.logic.circle.entity.PostsEntity;
import com.mivaro.football.logic.circle.entity.param.PostsHotParam;
import com.mivaro.football.logic.circle.entity.result.PostsQueryResult;
import com.mivaro.football.utils.ToastUtil;

/**
 * 功能：帖子热帖
 */

public class PostsHotFragment extends BaseRvLazyFragment {

    public static PostsHotFragment newInstance() {
        Bundle args = new Bundle();
        PostsHotFragment fragment = new PostsHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 功能：绑定布局
     *
     * @return：布局
     */
    @Override
    protected int bindLayout() {
        return R.layout.fragment_posts_hot;
    }

    /**
     * 功能：初始化控件
     */
    @Override
    protected void initView(View view) {
        mPullLayout = view.findViewById(R.id.pull_lo);
        mRecyclerView = view.findViewById(R.id.general_rv);
        // Rows bind from the base-class mData list through PostsHotAdapter.
        mDataAdapter = new PostsHotAdapter(getActivity(), R.layout.item_posts_hot, mData);
    }

    @Override
    protected void initData() {
        //帖子热贴请求实体
        mParams = new PostsHotParam();
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder viewHolder, int position) {
                //帖子详情
                Intent intent = new Intent(getActivity(), PostsDetailActivity.class);
                // No header view is added here, so the click position indexes the data list
                // directly.
                intent.putExtra("id", ((PostsEntity) mDataAdapter.getDatas().get(position)).id);
                startActivity(intent);
            }
        });

        //去除上拉加载
        mPullLayout.setLoadMoreEnable(false);

        autoToRefresh();
    }

    /**
     * 下拉刷新
     *
     * @param ptrClassicFrameLayout 刷新控件
     */
    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // Sends the same request every time, with no cursor, so each pull-down replaces the whole
        // list.
        this.taskData(mParams, false);
    }

    /**
     * 上拉加载更多
     *
     * @param ptrClassicFrameLayout 刷新控件
     */
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {

    }

    /**
     * 功能：返回数据
     */
    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof PostsQueryResult) {
            PostsQueryResult r = (PostsQueryResult) result;
            if ("0".equals(r.retCode)) {
                if (r.data != null) {
                    requestBackOperate(r.data);
                    mPullLayout.setLoadMoreEnable(false);
                } else {
                    setEmptyView();
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
                setEmptyView();
            }
        }
    }
}
