/*
 * Builds the discovery tab by requesting a grouped list of entries and inflating one row per entry
 * into a vertical layout, with a divider view between groups. A no-data view replaces the layout
 * when the device is offline, the request fails, retCode is not "0", or the data is empty. An
 * entry's red dot is hidden only when the cached entry with the same id has the same version and
 * is marked clicked. Clicking an entry marks it clicked in the cache and opens a screen chosen by
 * its content, or a web page for type 2. After each render the new list, with its isClicked flags,
 * is saved to the cache, and checkRedPointExit tells the shared static listener whether any cached
 * entry is still unclicked.
 */
package com.mivaro.football.logic.discovery.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvFragment;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.discovery.activity.ActionListActivity;
import com.mivaro.football.logic.discovery.activity.FunnyGuessActivity;
import com.mivaro.football.logic.discovery.activity.PeopleNearbyActivity;
import com.mivaro.football.logic.discovery.activity.SignUpListActivity;
import com.mivaro.football.logic.discovery.entity.request.DiscoveryPageParam;
import com.mivaro.football.logic.discovery.entity.request.DiscoveryPageResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class DiscoveryFragment extends BaseRvFragment<DiscoveryPageResult.DiscoveryEntity> {

    /**
     * Static, so each newInstance call replaces the listener for every instance of this fragment.
     */
    private static RedPointListener redPointListener;
    private TopBarView mTopbar;

    private LinearLayout discoveryLayout;
    private NoDataView mEmptyView;

    /**
     * Recomputed from the cache on every checkRedPointExit call.
     */
    private boolean redPointExit = false;// 是否存在红点
    /**
     * Outer list holds groups and each inner list holds the rows of one group; replaced wholesale
     * by each successful response.
     */
    private List<List<DiscoveryPageResult.DiscoveryEntity>> tempDiscoveryList = new ArrayList<>();// 请求到的分组发现列表
    /**
     * Flat copy of all rows in display order, rebuilt by setDiscoveryUI and written to the cache.
     */
    private List<DiscoveryPageResult.DiscoveryEntity> discoveryList = new ArrayList<>();// 发现列表的对比列表

    /**
     * The arguments bundle is empty; the only input is the listener, kept in the static field.
     */
    public static DiscoveryFragment newInstance(RedPointListener listener) {
        redPointListener = listener;
        Bundle args = new Bundle();
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface RedPointListener{

        void refreshRedPoint(boolean redpointflag);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_discovery1;
    }

    @Override
    protected void initView(View view) {
        mTopbar = (TopBarView)view.findViewById(R.id.layout_top_bar);
        mTopbar.setBackgroundColor(Color.parseColor("#0993F6"));
        mTopbar.setTitle("发现");
        mTopbar.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopbar.setLeftLayoutVisibility(View.GONE);

        discoveryLayout = (LinearLayout)view.findViewById(R.id.discovery_layout);
        mEmptyView = (NoDataView)view.findViewById(R.id.no_data_view);

        // The request starts here, so discoveryLayout and mEmptyView must be bound first, because
        // the offline path touches both immediately.
        reqDiscoveryList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtra() {

    }

    /**
     * 监听fragment的切换事件，刷新发现列表数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes each time the tab becomes visible again; hiding it does nothing.
        if (!hidden) {
            reqDiscoveryList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only re-reads the cache to update the red dot; no request is sent.
        checkRedPointExit();// 判断发现红点是否更新


    }

    private void reqDiscoveryList() {
        // When offline, no request is sent and the network-error empty state is shown instead.
        if (NetworkUtils.isNetAvailable(getActivity())) {
            DiscoveryPageParam param = new DiscoveryPageParam();
            taskDataParam(param);
        } else {
            discoveryLayout.setVisibility(View.GONE);
            mEmptyView.setNoDataType(NoDataView.NoDataType.TYPE_NET_ERROR);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result != null && result instanceof DiscoveryPageResult) {
            DiscoveryPageResult mResult = (DiscoveryPageResult) result;
            // Any retCode other than "0", including null, is treated as no data. data itself may
            // be null or empty; setDiscoveryUI handles that case.
            if (mResult != null && "0".equals(mResult.retCode)) {
                tempDiscoveryList = mResult.data;

                setDiscoveryUI();// 填充发现UI
                // Runs after setDiscoveryUI, which has just saved the new list, so the dot
                // reflects the new versions and flags.
                checkRedPointExit();// 判断红点是否更新

            } else {
                discoveryLayout.setVisibility(View.GONE);
                mEmptyView.setNoDataType(NoDataView.NoDataType.TYPE_NO_DATA);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据数据填充发现列表UI
     */
    private void setDiscoveryUI() {
        // Clearing both the views and the flat list keeps repeated refreshes from duplicating
        // rows.
        discoveryLayout.removeAllViews();// 布局容器中的子View移除掉
        discoveryList.clear();
        if (tempDiscoveryList != null && tempDiscoveryList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            discoveryLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tempDiscoveryList.size(); i++) { // 分组循环
                for (int j = 0; j < tempDiscoveryList.get(i).size(); j++) {// 分组内元素循环
                    final DiscoveryPageResult.DiscoveryEntity discoveryEntity = tempDiscoveryList.get(i).get(j);

                    View singleView = LayoutInflater.from(getActivity()).inflate(R.layout.item_discovery_list, null);
                    ImageView disIcon = (ImageView) singleView.findViewById(R.id.dis_icon);// 发现图标
                    TextView disName = (TextView) singleView.findViewById(R.id.dis_name);// 发现标题
                    TextView disDesc = (TextView) singleView.findViewById(R.id.dis_desc);// 发现文本描述
                    final TextView disRedPoint = (TextView)singleView.findViewById(R.id.red_point);// 发现更新提示
                    View dividerLine = singleView.findViewById(R.id.divider_line);// 每行的分割线

                    Glide.with(getActivity()).load(CommUtil.getPicUrl(tempDiscoveryList.get(i).get(j).icon, "66"))
                            .error(R.drawable.placeholder_grey).into(disIcon);
                    disName.setText(tempDiscoveryList.get(i).get(j).name);
                    disDesc.setText(tempDiscoveryList.get(i).get(j).desc);

                    final int type = tempDiscoveryList.get(i).get(j).type;
                    final String modulId = tempDiscoveryList.get(i).get(j).id;
                    final String content = tempDiscoveryList.get(i).get(j).content;

                    // Reads the cache before it is overwritten below, so the comparison is against
                    // the previous response. Example: cached id "a" has version "v1" and is
                    // clicked. A new "v1" hides the dot and keeps isClicked true, while "v2" shows
                    // the dot and resets isClicked. An id not in the cache gets an empty string,
                    // so its dot shows unless the new version is also empty.
                    String oldVersionTime = getSavedTimeFlag(modulId);// 缓存中的模块更新时间
                    String newVersionTime = tempDiscoveryList.get(i).get(j).version;// 请求到的模块更新时间
                    if(oldVersionTime.equals(newVersionTime)){
                        // 模块更新时间一致
                        if(getIsClickedFlag(modulId)){
                            // 模块已被点击
                            disRedPoint.setVisibility(View.GONE);
                            // The flag is stored on the entity so that the cache save after the
                            // loop carries it forward.
                            discoveryEntity.isClicked = true;
                        }else{
                            // 模块未被点击
                            disRedPoint.setVisibility(View.VISIBLE);
                            discoveryEntity.isClicked = false;
                        }
                    }else{
                        // 模块更新，提示本地未点击，显示红点提示
                        disRedPoint.setVisibility(View.VISIBLE);
                        discoveryEntity.isClicked = false;

                    }

                    // Only the last row of each group hides its divider line.
                    if (j == tempDiscoveryList.get(i).size() - 1){
                        // 分组内最后一项不显示分割线
                        dividerLine.setVisibility(View.GONE);
                    }else{
                        dividerLine.setVisibility(View.VISIBLE);
                    }

                    singleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Content keywords are checked before type, so a type 2 entry whose
                            // content is one of these keywords opens the native screen. An entry
                            // matching no branch does nothing on click.
                            if ("activity".equals(content)) {
                                // 活动专区
                                disRedPoint.setVisibility(View.GONE);
                                // The dot is hidden on the view directly, and the cache flag is
                                // set so the next render and checkRedPointExit see the entry as
                                // clicked.
                                updateClickedFlag(modulId);
                                StatisticsUtil.setClickEvent("104001");
                                intent.setClass(getActivity(), ActionListActivity.class);
                                startActivity(intent);
                            } else if ("sign".equals(content)) {
                                // 报名专区
                                disRedPoint.setVisibility(View.GONE);
                                updateClickedFlag(modulId);
                                StatisticsUtil.setClickEvent("104002");
                                intent.setClass(getActivity(), SignUpListActivity.class);
                                startActivity(intent);
                            } else if ("nearby".equals(content)) {
                                // 附近的人
                                if(CacheData.isLogin()){
                                    disRedPoint.setVisibility(View.GONE);
                                    updateClickedFlag(modulId);
                                    StatisticsUtil.setClickEvent("104003");
                                    intent.setClass(getActivity(), PeopleNearbyActivity.class);
                                    startActivity(intent);
                                }else{
                                    intent.setClass(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else if ("guessing".equals(content)) {
                                // 趣味竞猜
                                disRedPoint.setVisibility(View.GONE);
                                updateClickedFlag(modulId);
                                StatisticsUtil.setClickEvent("104004");
                                intent.setClass(getActivity(), FunnyGuessActivity.class);
                                startActivity(intent);
                            } else if (type == 2) {
                                // 跳转到H5页面
                                disRedPoint.setVisibility(View.GONE);
                                updateClickedFlag(modulId);
                                StatisticsUtil.setClickEvent("104005");
                                // For type 2, content is passed as the page address under the
                                // "loadUrl" extra.
                                intent.putExtra("loadUrl", content);
                                intent.setClass(getActivity(), UnifyWebViewActivity.class);
                                startActivity(intent);

                            }
                        }
                    });
                    discoveryLayout.addView(singleView);
                    discoveryList.add(discoveryEntity); // 数据请求结果存入列表，用于本地缓存
                }
                // Inflated for every group but added only between groups, so nothing follows the
                // last group.
                View divilderView = LayoutInflater.from(getActivity()).inflate(R.layout.divider_view, null);
                if (i != tempDiscoveryList.size() - 1) {
                    discoveryLayout.addView(divilderView);
                }

            }
            // Saved only after all rows are built, so the version and click lookups above still
            // saw the old cache.
            CacheData.saveDiscoveryList(discoveryList);// 保存发现到本地

        } else {
            // The cache is not written here, so checkRedPointExit afterwards still reports from
            // the previously saved list.
            discoveryLayout.setVisibility(View.GONE);
            mEmptyView.setNoDataType(NoDataView.NoDataType.TYPE_NO_DATA);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查缓存中是否存在未点击的模块，并通知刷新红点
     */
    private void checkRedPointExit() {

        // Reset before each scan; a null cache reports false, and a single unclicked entry reports
        // true.
        redPointExit = false;

        List<DiscoveryPageResult.DiscoveryEntity> disList = CacheData.getDiscoveryList();
        if(disList != null){
            for (int i=0;i<disList.size();i++){
                boolean isClicked = disList.get(i).isClicked;
                if(!isClicked){
                    redPointExit = true;
                }
            }
        }

        // The listener may never have been set if the fragment was created without newInstance.
        if(redPointListener != null){
            redPointListener.refreshRedPoint(redPointExit);
        }
    }

    /**
     * 获取缓存中同一模块的更新时间
     */
    private String getSavedTimeFlag(String modulId) {
        String oldTime = "";
        List<DiscoveryPageResult.DiscoveryEntity> disList = CacheData.getDiscoveryList();
        if(disList != null){
            for (int i=0;i<disList.size();i++){
                String savedId = disList.get(i).id;
                if(savedId.equals(modulId)){
                    oldTime = disList.get(i).version;
                }
            }
        }
        return oldTime;
    }

    /**
     * 获取缓存中同一模块的点击标志
     */
    private boolean getIsClickedFlag(String modulId) {
        // Defaults to not clicked when the cache is null or lacks the id, which keeps the dot
        // visible.
        boolean isClicked = false;
        List<DiscoveryPageResult.DiscoveryEntity> disList = CacheData.getDiscoveryList();
        if(disList != null){
            for (int i=0;i<disList.size();i++){
                String savedId = disList.get(i).id;
                if(savedId.equals(modulId)){
                    isClicked = disList.get(i).isClicked;
                }
            }
        }
        return isClicked;
    }

    /**
     * 更新本地缓存中模块的点击标志
     */
    private void updateClickedFlag(String modulId) {
        List<DiscoveryPageResult.DiscoveryEntity> disList = CacheData.getDiscoveryList();
        if(disList != null){
            for (int i=0;i<disList.size();i++){
                String savedId = disList.get(i).id;
                if(savedId.equals(modulId)){
                    disList.get(i).isClicked = true;
                }
            }
            CacheData.saveDiscoveryList(disList);// 保存发现到本地
        }
    }

    @Override
    public void onRequestError(VolleyError error) {
        // Shows the load-failure state and reports no red dot without consulting the cache.
        discoveryLayout.setVisibility(View.GONE);
        mEmptyView.setNoDataType(NoDataView.NoDataType.TYPE_LOAD_FAIL);
        mEmptyView.setVisibility(View.VISIBLE);
        if(redPointListener != null){
            redPointListener.refreshRedPoint(false);
        }
    }



}
