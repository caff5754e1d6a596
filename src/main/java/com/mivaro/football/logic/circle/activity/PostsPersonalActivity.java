/*
 * Shows the posts of one customer, whose number arrives as the "number" intent extra, in a
 * pull-to-refresh list built on BaseRvActivity. initData fills a PostsPersonalParam before
 * initExtra starts the first automatic refresh. Each pull-down resets the paging cursor to 0 and
 * sends the request through taskData. resolveResultData takes a new cursor from the last returned
 * post before handing the page to requestBackOperate. Tapping a row opens the detail screen for
 * that post's id.
 */
package com.mivaro.football.logic.circle.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.logic.circle.adapter.PostsHotAdapter;
import com.mivaro.football.logic.circle.entity.PostsEntity;
import com.mivaro.football.logic.circle.entity.param.PostsPersonalParam;
import com.mivaro.football.logic.circle.entity.result.PostsQueryResult;
import com.mivaro.football.utils.ToastUtil;

/**
 * Description: 个人帖子列表
 */
public class PostsPersonalActivity extends BaseRvActivity<PostsEntity> {
    /**
     * Paging cursor sent as the request index. It is 0 for the first page; otherwise it holds the
     * index of the last post received, so a page ending with index 57 makes the next request send
     * 57.
     */
    private long mIndex = 0;
    private String mCustNo;

    @Override
    protected int bindLayout() {
        return R.layout.activity_posts_personal;
    }

    @Override
    protected void initView() {
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mTopBarView.setTitle(getResources().getString(R.string.__card_tiezi));
        mDataAdapter = new PostsHotAdapter(this, R.layout.item_posts_hot, mData);
        ((PostsHotAdapter)mDataAdapter).setShowName(false);
    }

    @Override
    protected void initData() {
        // May be null when the extra is absent, in which case getNoDataTv returns an empty string
        // for the empty state.
        mCustNo = getIntent().getStringExtra("number");
        mParams = new PostsPersonalParam();
        ((PostsPersonalParam)mParams).custNo = mCustNo;
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF recyclerAdapterWithHF, RecyclerView.ViewHolder viewHolder, int i) {
                Intent detailIntent = new Intent(PostsPersonalActivity.this, PostsDetailActivity.class);
                // Sends the id of the tapped post, read from the data adapter's list at the
                // clicked position.
                detailIntent.putExtra("id", mDataAdapter.getDatas().get(i).id);
                startActivity(detailIntent);
            }

        });
        // Load-more is switched off here, so the list is driven by pull-down refreshes.
        mPullLayout.setLoadMoreEnable(false);
        autoToRefresh();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // Resetting to 0 makes a refresh ask for the first page again instead of continuing from
        // the last cursor.
        mIndex = 0;
        ((PostsPersonalParam)mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        ((PostsPersonalParam)mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof PostsQueryResult) {
            PostsQueryResult postsQueryResult = (PostsQueryResult) result;
            if ("0".equals(postsQueryResult.retCode)) {
                if (postsQueryResult.data != null) {
                    if (postsQueryResult.data.size() > 0) {
                        // Only a non-empty page moves the cursor; an empty list keeps the previous
                        // value and is still passed on to requestBackOperate.
                        mIndex = postsQueryResult.data.get(postsQueryResult.data.size() - 1).index;
                    }
                    requestBackOperate(postsQueryResult.data);
                } else {
                    // A success code with a null list is treated as having no posts.
                    setEmptyView();
                }
            } else {
                // Any retCode other than "0" is a failure, so the server message is toasted and
                // the empty view is shown.
                ToastUtil.displayToast(postsQueryResult.retMsg);
                setEmptyView();
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        // Returns an empty string when no customer number was given, and the no-data text
        // otherwise.
        return TextUtils.isEmpty(mCustNo) ? "" : getResources().getString(R.string.__no_data_trend_list);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
    }
}
