/*
 * Shows the clubs the user follows in a grid, with a header giving their total, paged by the index
 * of the last club received. A pull-down resets the cursor to 0; a pull-up sends the stored
 * mIndex. Responses arrive in resolveResultData, which updates the count, advances the cursor and
 * passes the list to requestBackOperate. Tapping a tile opens CircleDetailActivity for that club.
 */
package com.mivaro.football.logic.circle.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseGvActivity;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.logic.circle.adapter.Circle2Adapter;
import com.mivaro.football.logic.circle.entity.CircleEntity;
import com.mivaro.football.logic.circle.entity.param.CircleAttentionParam;
import com.mivaro.football.logic.circle.entity.result.CircleQueryResult;
import com.mivaro.football.utils.ToastUtil;

/**
 * “俱乐部”-我的“
 * - BaseGvActivity<CircleEntity>
 */
public class CircleMyActivity extends BaseGvActivity<CircleEntity> {
    private TextView mCircleAttentionTv;
    /**
     * Paging cursor. 0 requests the first page, and each non-empty page sets it to its last club's
     * index.
     */
    private long mIndex = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_circle_my;
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    protected void initView() {
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.general_gv);

        // 设置title为“我的关注”
        mTopBarView.setTitle(getResources().getString(R.string.circle_attention));

        // 获取”我的关注“中"我的关注（数目）"
        mCircleAttentionTv = (TextView) findViewById(R.id.circle_attention_tv);

        mAdapter = new Circle2Adapter(this, mData, 0);
    }

    @Override
    protected void initData() {
        // 每次返回数据的大小
        PAGE_SIZE = 20;

        mParams = new CircleAttentionParam();
    }

    @Override
    protected void initExtra() {
        super.initExtra();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CircleMyActivity.this, CircleDetailActivity.class);
                // The grid position indexes the adapter's data, and that club's id goes to the
                // detail screen as "id".
                intent.putExtra("id", mAdapter.getDatas().get(position).id);
                startActivity(intent);
            }
        });

        // 首次，直接刷新
        mPullLayout.setLoadMoreEnable(false);
        autoToRefresh();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // 下拉刷新
        mIndex = 0;
        ((CircleAttentionParam) mParams).index = mIndex;
        // Sends the query with the index reset to 0, so the grid reloads from the first page.
        taskData(false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // 上拉刷新
        ((CircleAttentionParam) mParams).index = mIndex;
        taskData(false);
    }

    @Override
    public void resolveResultData(final IResult result) {
        super.resolveResultData(result);
        if (result instanceof CircleQueryResult) {
            CircleQueryResult r = (CircleQueryResult) result;
            if ("0".equals(r.retCode)) {
                // The header shows the title followed by the server's count in full-width
                // brackets. For example, a count of 5 gives the title followed by "（5）".
                mCircleAttentionTv.setText(getResources().getString(R.string.circle_attention) + "（" + r.data.count + "）");
                if (r.data.list != null) {
                    if (r.data.list.size() > 0) {
                        // Advances the cursor to the last club's index. An empty page leaves it
                        // unchanged.
                        mIndex = r.data.list.get(r.data.list.size() - 1).index;
                    }
                    requestBackOperate(r.data.list);
                } else {
                    // A successful code with a null list is handled as a server error: the empty
                    // view is shown along with the server_error toast.
                    setEmptyView();
                    ToastUtil.displayToast(getResources().getString(R.string.server_error));
                }
            } else {
                // Any retCode other than "0" shows the empty view and toasts the server's message.
                setEmptyView();
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }
}
