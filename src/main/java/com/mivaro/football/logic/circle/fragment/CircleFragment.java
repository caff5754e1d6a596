/*
 * Shows a pull-to-refresh list of all circles with a follow toggle on each row, and a header grid
 * of the circles the signed-in user follows. Two requests share the base-class request path and
 * are told apart by their tag2: "all" fills the list and "att" fills the header grid. Follow and
 * unfollow requests carry "on,N" or "off,N" in tag2, so resolveResultData can patch row N and then
 * reload the grid. Cached JSON under the same keys as the refresh tags lets dealCache draw both
 * parts before the network answers. Results from the detail screen and from login feed back
 * through onActivityResult.
 */
package com.mivaro.football.logic.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.circle.activity.CircleDetailActivity;
import com.mivaro.football.logic.circle.activity.CircleMyActivity;
import com.mivaro.football.logic.circle.adapter.CircleAdapter;
import com.mivaro.football.logic.circle.adapter.CircleAttentionAdapter;
import com.mivaro.football.logic.circle.entity.CircleEntity;
import com.mivaro.football.logic.circle.entity.param.CircleAttentionParam;
import com.mivaro.football.logic.circle.entity.param.CircleOpParam;
import com.mivaro.football.logic.circle.entity.param.CircleQueryParam;
import com.mivaro.football.logic.circle.entity.result.CircleOpResult;
import com.mivaro.football.logic.circle.entity.result.CircleQueryResult;
import com.mivaro.football.logic.circle.interf.CircleAttentionClickListener;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.LoginUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.CustomGridView;
import com.melbelix.photoPicker.widget.DialogPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：圈子
 */

public class CircleFragment extends BaseRvLazyFragment {
    /**
     * Paging cursor for the circle list: 0 on pull-down, then the index field of the last item
     * received, e.g. a last item with index 57 makes the next page query start at 57.
     */
    private long mIndex = 0; //分页索引

    private RelativeLayout mCircleAttentionEmpty; //我的圈子为空
    private TextView mCircleAttentionTv; //我的圈子
    private CustomGridView mCircleAttentionGv; //我的圈子
    private RelativeLayout mAttentionRl; //我的圈子View
    private CircleAttentionParam mCircleAttentionParam; //我的圈子请求实体
    /**
     * Position in the adapter's data list, not in the header-wrapped RecyclerView; doCircleOp
     * reads the row from here.
     */
    private int mSelectPosition = 0; //选中Item位置
    private DialogPopupWindow mDialogPopupWindow; //选择弹框
    /**
     * Items behind the header grid; grid click positions index straight into this list.
     */
    private List<CircleEntity> mCircleAttentionList = new ArrayList<>();
    /**
     * Total followed count reported by the server, which can exceed the list size; the grid click
     * handler and CircleAttentionAdapter both use it.
     */
    private int mAttentionCount = 0; //我的关注圈子个数
    /**
     * Account seen when the "att" response last arrived; onResume compares it to spot an account
     * switch.
     */
    private UserBaseInfo mUserInfo;

    public static CircleFragment newInstance() {
        Bundle args = new Bundle();
        CircleFragment fragment = new CircleFragment();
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
        return R.layout.fragment_circle;
    }

    /**
     * 功能：初始化控件
     */
    @Override
    protected void initView(View view) {
        mPullLayout = view.findViewById(R.id.pull_lo);
        mRecyclerView = view.findViewById(R.id.general_rv);
        // The row adapter and the header wrapper come from the base class; rows are bound from
        // mData.
        mDataAdapter = new CircleAdapter(getActivity(), R.layout.item_circle, mData);
        //列表按钮点击
        ((CircleAdapter) mDataAdapter).setListener(new CircleAttentionClickListener() {
            @Override
            public void onCircleAttentionClick(boolean status, int position) {
                // Only acts when the user is logged in; otherwise LoginUtil handles the
                // Common.DO_LOGIN prompt and the result comes back through onActivityResult.
                if (LoginUtil.checkLogin(CircleFragment.this, Common.DO_LOGIN, "请您登录后再关注", "取消", "登录")) {
                    // The wrapper puts the header view at position 0, so position 4 in the
                    // RecyclerView is entry 3 in the data list.
                    mSelectPosition = position - 1;
                    // status true means the row is already followed, so unfollowing asks for
                    // confirmation first while following fires at once.
                    if (status) {
                        mDialogPopupWindow = new DialogPopupWindow(getActivity(),
                                "是否确认取消关注", "取消", "确认");
                        mDialogPopupWindow.showAtLocation((View) view.findViewById(R.id.outer_layout),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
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
        mPullLayout.setLoadMoreEnable(false);//禁用加载更多
    }

    /**
     * 功能：关注/取消关注
     */
    private void doCircleOp(String type) {
        CircleOpParam mCircleOpParam = new CircleOpParam();
        mCircleOpParam.clubId = ((CircleEntity) mDataAdapter.getDataList().get(mSelectPosition)).id;
        mCircleOpParam.opType = type;
        if ("0".equals(type)) {
            mCircleOpParam.setTag2("off," + mSelectPosition);
        } else {
            mCircleOpParam.setTag2("on," + mSelectPosition);
        }
        taskDataParams(mCircleOpParam);
    }

    /**
     * 功能：初始化参数
     */
    @Override
    protected void initData() {
        mParams = new CircleQueryParam();
        mParams.setTag2("all");

        mCircleAttentionParam = new CircleAttentionParam();
        mCircleAttentionParam.setTag2("att");
    }

    /**
     * 功能：初始化其他设置
     */
    @Override
    protected void initExtra() {
        super.initExtra();
        // The header holds the followed-circles grid and its empty state, and is inflated once per
        // view.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_circle_home, null);
        mCircleAttentionTv = headView.findViewById(R.id.circle_attention_tv);
        mAttentionRl = headView.findViewById(R.id.attention_rl);
        mCircleAttentionGv = headView.findViewById(R.id.circle_attention_gv);
        mCircleAttentionEmpty = headView.findViewById(R.id.circle_attention_empty);
        mCircleAttentionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With more than 10 followed circles the tenth cell (position 9) opens the full
                // list instead of a circle, e.g. a count of 12 with a tap on position 9 starts
                // CircleMyActivity.
                if (mAttentionCount > 10 && position == 9) {
                    Intent intent = new Intent(getActivity(), CircleMyActivity.class);
                    startActivity(intent);
                } else { //圈子Item点击事件
                    Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("id", mCircleAttentionList.get(position).id);
                    startActivityForResult(intent, Common.IntentReqCode.CIRCLE_DETAIL);
                }
            }
        });

        // Adding the header shifts every row down by one, which is why clicks below use position -
        // 1 and skip position 0.
        mWrapper.addHeaderView(headView);
        mAdapter.notifyDataSetChanged();
        //圈子Item点击事件
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder viewHolder, int position) {
                // Position 0 is the header, which has its own grid clicks.
                if (position > 0) {
                    //统计
                    Logger.d(String.format("1031%02d", position));
                    // Event code is "1031" plus the position padded to two digits, e.g. position 3
                    // gives "103103".
                    StatisticsUtil.setClickEvent(String.format("1031%02d", position));
                    Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("id", ((CircleEntity) mDataAdapter.getDataList().get(position - 1)).id);
                    startActivityForResult(intent, Common.IntentReqCode.CIRCLE_DETAIL);
                }
            }
        });

        // Set before autoToRefresh so the first refresh runs with it already off.
        mWhenDataEmptyShowView = false;
        autoToRefresh();
    }

    /**
     * 功能：下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mIndex = 0;
        ((CircleQueryParam) mParams).index = mIndex;
        // The same string dealCache reads from preferences; the grid request below uses
        // "CIRCLE_HOME_MY" the same way.
        mParams.setTag("CIRCLE_HOME_ALL");
        this.taskData(mParams, false);

        if (CacheData.isLogin()) {
            mCircleAttentionParam.index = mIndex;
            mCircleAttentionParam.setTag("CIRCLE_HOME_MY");
            taskDataParam(mCircleAttentionParam);

            mAttentionRl.setVisibility(View.VISIBLE);
        } else {
            mAttentionRl.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        ((CircleQueryParam) mParams).index = mIndex;
        // An empty tag, unlike pull-down, so later pages are not stored under the
        // "CIRCLE_HOME_ALL" key.
        mParams.setTag("");
        this.taskData(mParams, false);
    }

    /**
     * 功能：初始化缓存
     */
    @Override
    protected boolean dealCache() {
        boolean hasCache = false;
        String cacheData = App.getInstance().getPreferencesHelper().getString("CIRCLE_HOME_ALL", "");
        if (!TextUtils.isEmpty(cacheData)) {
            CircleQueryResult allResult = null;
            try {
                allResult = new Gson().fromJson(cacheData, CircleQueryResult.class);
            } catch (IllegalStateException | JsonParseException e) {
                // A parse failure leaves allResult null, so the list is skipped.
                e.printStackTrace();
            }
            // Only a retCode of "0" counts as usable data, the same rule as live responses.
            if (allResult != null && "0".equals(allResult.retCode)) {
                if (allResult.data.list != null && allResult.data.list.size() > 0) {
                    // Resumes paging after the last cached item, as a live response would.
                    mIndex = allResult.data.list.get(allResult.data.list.size() - 1).index;
                }
                //初始化适配器
                requestBackOperate(allResult.data.list);
            }
            String cacheData2 = App.getInstance().getPreferencesHelper().getString("CIRCLE_HOME_MY", "");
            if (!TextUtils.isEmpty(cacheData2)) {
                CircleQueryResult myResult = null;
                try {
                    myResult = new Gson().fromJson(cacheData2, CircleQueryResult.class);
                } catch (IllegalStateException | JsonParseException e) {
                    e.printStackTrace();
                }
                if (myResult != null && "0".equals(myResult.retCode)) {
                    // A non-empty list shows the grid with the count in the title; an empty or
                    // null list shows "（0）" and the empty view.
                    if (myResult.data.list != null && myResult.data.list.size() > 0) {
                        mCircleAttentionTv.setText(getResources().getString(R.string.circle_attention) +
                                "（" + myResult.data.count + "）");
                        mCircleAttentionList = myResult.data.list;
                        mAttentionCount = myResult.data.count;
                        mCircleAttentionGv.setAdapter(new CircleAttentionAdapter(getActivity(), mCircleAttentionList,
                                mAttentionCount));
                        mCircleAttentionGv.setVisibility(View.VISIBLE);
                        mCircleAttentionEmpty.setVisibility(View.GONE);
                    } else {
                        mCircleAttentionTv.setText(getResources().getString(R.string.circle_attention) +
                                "（" + 0 + "）");
                        mCircleAttentionGv.setVisibility(View.GONE);
                        mCircleAttentionEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
            hasCache = true;
        }
        return hasCache;
    }

    /**
     * 功能：返回数据
     */
    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof CircleQueryResult) {
            CircleQueryResult r = (CircleQueryResult) result;
            if ("all".equals(r.getTag2())) {
                if ("0".equals(r.retCode)) {
                    if (r.data.list != null && r.data.list.size() > 0) {
                        // Taken from the last item so the next page continues after it; an empty
                        // page leaves the cursor unchanged.
                        mIndex = r.data.list.get(r.data.list.size() - 1).index;
                    }
                    //初始化适配器
                    if (r.data.list != null) {
                        requestBackOperate(r.data.list);
                    }
                } else {
                    ToastUtil.displayToast(r.retMsg);
                }
            } else if ("att".equals(r.getTag2())) {
                if ("0".equals(r.retCode)) {
                    if (r.data.list != null && r.data.list.size() > 0) {
                        mCircleAttentionTv.setText(getResources().getString(R.string.circle_attention) +
                                "（" + r.data.count + "）");
                        mCircleAttentionList = r.data.list;
                        mAttentionCount = r.data.count;
                        mCircleAttentionGv.setAdapter(new CircleAttentionAdapter(getActivity(), mCircleAttentionList,
                                mAttentionCount));
                        mCircleAttentionGv.setVisibility(View.VISIBLE);
                        mCircleAttentionEmpty.setVisibility(View.GONE);
                    } else {
                        mCircleAttentionTv.setText(getResources().getString(R.string.circle_attention) +
                                "（" + 0 + "）");
                        mCircleAttentionGv.setVisibility(View.GONE);
                        mCircleAttentionEmpty.setVisibility(View.VISIBLE);
                    }
                    // Stored only on a successful grid reply, so onResume starts checking for
                    // account changes only after one has arrived.
                    mUserInfo = CacheData.getAccountInfo().userInfo;
                } else {
                    ToastUtil.displayToast(r.retMsg);
                }
            }
        } else if (result instanceof CircleOpResult) {
            CircleOpResult r = (CircleOpResult) result;
            if (!"0".equals(r.retCode)) {
                ToastUtil.displayToast(r.retMsg);
            } else {
                // tag2 was set by doCircleOp as "on,N" or "off,N"; e.g. "off,2" unfollows entry 2
                // and sets its isJoin to "0".
                String[] opTag = String.valueOf(r.getTag2()).split(",");
                int opPosition = Integer.parseInt(opTag[1]);
                //关注
                if ("on".equals(opTag[0])) {
                    ToastUtil.displayOpToast("成功关注", true);
                    ((CircleEntity) mDataAdapter.getDataList().get(opPosition)).isJoin = "1";
                    mAdapter.notifyDataSetChanged();
                } else if ("off".equals(opTag[0])) {
                    //解除关注
                    ToastUtil.displayOpToast("取消关注成功", true);
                    ((CircleEntity) mDataAdapter.getDataList().get(opPosition)).isJoin = "0";
                    mAdapter.notifyDataSetChanged();
                }
                // The header grid is fetched again so its count and items match the row just
                // changed.
                taskDataParams(mCircleAttentionParam);
            }
        }
    }

    /**
     * Activity返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Common.IntentReqCode.CIRCLE_DETAIL) {
                if (data != null) {
                    String id = data.getStringExtra("id");
                    String type = data.getStringExtra("type");
                    if (id != null) {
                        // Scans the whole list without stopping at the first match, so each row
                        // with that id is updated.
                        for (int i = 0; i < mDataAdapter.getDatas().size(); i++) {
                            CircleEntity circle = (CircleEntity) mDataAdapter.getDataList().get(i);
                            if (circle.id.equals(id)) {
                                if ("on".equals(type)) {
                                    circle.isJoin = "1";
                                } else if ("off".equals(type)) {
                                    circle.isJoin = "0";
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs whenever an id came back, even if type is neither "on" nor "off".
                        taskDataParams(mCircleAttentionParam);
                    }
                }
            } else if (requestCode == Common.DO_LOGIN) { //登录返回
                autoToRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a different account, by custNum, is signed in than when the grid last loaded, both
        // list and grid are reloaded.
        if (mUserInfo != null) {
            UserBaseInfo mTemp = CacheData.getAccountInfo().userInfo;
            if (mTemp != null && !mTemp.custNum.equals(mUserInfo.custNum)) {
                autoToRefresh();
            }
        }
    }
}
