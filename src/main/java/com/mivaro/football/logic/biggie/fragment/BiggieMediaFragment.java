/*
 * Lists media items for one biggie, whose custNo comes from the fragment arguments under "number".
 * One BiggieMediaParam is reused for every request: a pull-down clears its dateTime, and a pull-up
 * sends the dateTime of the last item from the last successful page. A "0" response passes the
 * list to requestBackOperate; any other code shows the server message.
 */
package com.mivaro.football.logic.biggie.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.logic.biggie.adapter.BiggieMediaOutAdapter;
import com.mivaro.football.logic.biggie.entity.BiggieMediaResult;
import com.mivaro.football.logic.biggie.entity.param.BiggieMediaParam;
import com.mivaro.football.utils.ToastUtil;

/**
 * 媒体视频 新闻页
 */
public class BiggieMediaFragment extends BaseRvLazyFragment {
    /** 领V的custNo */
    private String mCustNo;
    /** 上拉加载更多标记 */
    private String mDateTime = "";
    /** 创建新实例 */
    public static BiggieMediaFragment newInstance(String custNo) {
        Bundle args = new Bundle();
        BiggieMediaFragment fragment = new BiggieMediaFragment();
        // initData reads the custNo back under the same "number" key.
        args.putString("number", custNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_biggie;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        mDataAdapter = new BiggieMediaOutAdapter(getActivity(), R.layout.item_biggie_media_out, mData);
    }

    @Override
    protected void initData() {
        mCustNo = getArguments().getString("number");
        // Built once here; both pull directions only change its dateTime before sending it.
        mParams = new BiggieMediaParam();
        ((BiggieMediaParam)mParams).custNo = mCustNo;
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        autoToRefresh();
    }

    /** 下拉刷新 */
    @Override
    public void onPullDownToRefresh( PtrClassicFrameLayout ptrClassicFrameLayout) {
        // Clears the cursor so the request goes out with an empty dateTime, not the one kept from
        // earlier pages.
        mDateTime = "";
        ((BiggieMediaParam)mParams).dateTime = mDateTime;
        taskData(mParams, false);
    }

    /** 上拉加载更多 */
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        ((BiggieMediaParam)mParams).dateTime = mDateTime;
        // Sends the cursor taken from the last successful response.
        taskData(mParams, false);
    }

    /** 返回为空处理 */
    @Override
    protected String getNoDataTv(){
        return getResources().getString(R.string.__no_data_biggie_media);
    }

    /**
     * 处理返回数据
     *
     * @param result
     */
    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        // 媒体视频 新闻列表
        if (result instanceof BiggieMediaResult) {
            BiggieMediaResult r = (BiggieMediaResult) result;
            if ("0".equals(r.retCode)) {// 返回0
                if(r.data != null){
                    if(r.data.size() > 0){
                        // An empty page keeps the previous cursor; a null data list skips both the
                        // cursor update and requestBackOperate.
                        mDateTime = r.data.get(r.data.size() - 1).dateTime;
                    }
                    requestBackOperate(r.data);
                }
            } else {
                // A failed page only shows the server message and leaves the cursor as it was.
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }
}
