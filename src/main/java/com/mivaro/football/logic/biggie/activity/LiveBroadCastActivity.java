/*
 * Lists live and replay broadcasts page by page and lets the user toggle a live reminder for
 * announced appointments. Each list response replaces broadcastList and appointList, collects the
 * appointment ids and sends a status request. Status and reminder responses write their status
 * into the matching appointList entries, which go back to the adapter before the list is redrawn.
 * All three requests share the base class's mParams field, and each new param object replaces the
 * previous one. A tap on a broadcast opens the live room for signed-in users or the login screen
 * otherwise; a replay opens the replay player.
 */
package com.mivaro.football.logic.biggie.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.biggie.adapter.LiveBroadCastAdapter;
import com.mivaro.football.logic.biggie.entity.param.AppointStatusParam;
import com.mivaro.football.logic.biggie.entity.param.LiveBroadCastListParam;
import com.mivaro.football.logic.biggie.entity.param.SetNoticeParam;
import com.mivaro.football.logic.biggie.entity.result.AppointStatusResult;
import com.mivaro.football.logic.biggie.entity.result.LiveBroadCastListResult;
import com.mivaro.football.logic.biggie.entity.result.SetNoticeResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveBroadCastActivity extends BaseRvActivity<LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity>
        implements LiveBroadCastAdapter.BroadCastClickListener {
    /**
     * 1-based page number: pull-down resets it to 1, pull-up increments it before the request, and
     * a failed load-more steps it back.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * String forms of the appointment ids from the latest list response, sent in the status
     * request.
     */
    private List<String> apponitIds = new ArrayList<String>();
    private List<LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity> broadcastList = new ArrayList<LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity>();
    /**
     * Status and reminder responses update entries in this list in place, and the list is then
     * handed to the adapter again.
     */
    private List<LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity> appointList = new ArrayList<LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity>();

    @Override
    protected int bindLayout() {
        return R.layout.activity_live_broadcast;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("苏宁独家");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new LiveBroadCastAdapter(this, R.layout.item_live_broadcast_list, mData, this);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mPage = 1;
        reqBroadCastList();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // After page 1 loads, a pull-up requests page 2; if that response fails, the failure
        // branch lowers mPage back to 1.
        mPage++;
        reqBroadCastList();
    }

    private void reqBroadCastList() {
        // Each request puts a new param object into mParams, so mParams reflects only the most
        // recent call.
        mParams = new LiveBroadCastListParam();
        ((LiveBroadCastListParam) mParams).page = mPage;
        ((LiveBroadCastListParam) mParams).pageSize = mPageSize;
        taskData(mParams, false);
    }

    private void reqAppointStatus() {
        mParams = new AppointStatusParam();
        ((AppointStatusParam) mParams).announceIds = apponitIds;
        ((AppointStatusParam) mParams).deviceToken = CommUtil.getDeviceID(this);
        taskData(mParams, false);
    }

    private void setNotice(String appointId, String appointStatus) {
        mParams = new SetNoticeParam();
        ((SetNoticeParam) mParams).announceId = appointId;
        ((SetNoticeParam) mParams).deviceToken = CommUtil.getDeviceID(this);
        ((SetNoticeParam) mParams).status = appointStatus;
        taskData(mParams, true);
    }

    /**
     * A null list changes nothing. Otherwise the previous ids are cleared, each id is turned into
     * a string with + "", and the status request is sent only when at least one id exists.
     */
    private void setAppointIds(List<LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity> appointIDs) {
        if (appointIDs != null) {
            apponitIds.clear();
            for (int i = 0; i < appointIDs.size(); i++) {
                apponitIds.add(appointIDs.get(i).id + "");
            }
            if (apponitIds != null && apponitIds.size() > 0) {
                reqAppointStatus();
            }
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result != null) {
            if (result instanceof LiveBroadCastListResult) {
                LiveBroadCastListResult mResult = (LiveBroadCastListResult) result;
                // This response signals success with result == 0, unlike the retCode "0" check
                // used for the other two responses.
                if (mResult != null && ((LiveBroadCastListResult) result).result == 0) {
                    broadcastList = mResult.data.videoList;
                    appointList = mResult.data.appointmentList;
                    // The ids are collected before the adapter gets appointList, so the later
                    // status response can update those same entry objects.
                    setAppointIds(appointList);
                    ((LiveBroadCastAdapter) mDataAdapter).setAppointData(appointList);
                    requestBackOperate(broadcastList);
                } else {
                    // Only a failed first page shows the empty view; a failed later page keeps the
                    // rows already shown.
                    if (mPage == 1) {
                        setEmptyView();
                    }

                    // Whichever loading state is active, refresh or load more, is ended here.
                    if (mPullLayout.isRefreshing()) {
                        mPullLayout.refreshComplete();
                    } else if (mPullLayout.isLoadingMore()) {
                        // Ends the current load and leaves load more enabled so the user can pull
                        // again. mPage is stepped back so the next pull requests the same page.
                        if (mPage > 1) {
                            mPage--;
                        }
                        mPullLayout.setLoadMoreEnable(true);
                        mPullLayout.loadMoreComplete(true);
                    }
                }
            } else if (result instanceof AppointStatusResult) {
                AppointStatusResult mResult = (AppointStatusResult) result;
                // Each returned status is compared against every appointment by matching
                // announceId with the id as a string. With 3 statuses and 10 appointments that is
                // 30 comparisons, and unmatched appointments keep their status.
                if (mResult != null && "0".equals(mResult.retCode) && mResult.data != null && mResult.data.list != null) {
                    for (int i = 0; i < mResult.data.list.size(); i++) {
                        String appointId = mResult.data.list.get(i).announceId;
                        String status = mResult.data.list.get(i).status;
                        for (int j = 0; j < appointList.size(); j++) {
                            String appointId2 = appointList.get(j).id + "";
                            if (appointId.equals(appointId2)) {
                                appointList.get(j).status = status;
                            }
                        }
                    }
                    ((LiveBroadCastAdapter) mDataAdapter).setAppointData(appointList);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (result instanceof SetNoticeResult) {
                SetNoticeResult mResult = (SetNoticeResult) result;
                if (mResult != null && "0".equals(mResult.retCode) && mResult.data != null) {
                    // A returned status of "1" shows the reminder-set message, and any other value
                    // shows the cancelled message, once for each matching entry.
                    String markedId = mResult.data.announceId;
                    String status = mResult.data.status;
                    for (int i = 0; i < appointList.size(); i++) {
                        String announceId = appointList.get(i).id + "";
                        if (announceId.equals(markedId)) {
                            appointList.get(i).status = status;
                            if ("1".equals(status)) {
                                ToastUtil.displayToast("设置直播提醒成功");
                            } else {
                                ToastUtil.displayToast("取消提醒成功");
                            }
                        }
                    }
                    ((LiveBroadCastAdapter) mDataAdapter).setAppointData(appointList);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    private void clickEvent(LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity entity) {
        Intent intent = new Intent();
        if (entity.onLineFlag == 1) { //直播
            // Live rooms require a signed-in account, and the extras below read the cached account
            // info.
            if (CacheData.isLogin()) {
                intent.setClass(this, SportsLiveActivity.class);
                intent.putExtra("id", entity.custNo);
                intent.putExtra("feedId", String.valueOf(entity.recordId));
                intent.putExtra("liveType", String.valueOf(entity.onLineFlag));
                intent.putExtra("screenOrientation", String.valueOf(entity.conferenceFlag));
                intent.putExtra("contentId", String.valueOf(entity.contentId));
                intent.putExtra("custNo", CacheData.getAccountInfo().userInfo.custNum);
                // The display name falls back to the mobile number when the nickname is empty.
                if (!TextUtils.isEmpty(CacheData.getAccountInfo().userInfo.nick)) {
                    intent.putExtra("custName", CacheData.getAccountInfo().userInfo.nick);
                } else {
                    intent.putExtra("custName", CacheData.getAccountInfo().userInfo.mobile);
                }
                intent.putExtra("headPic", CacheData.getAccountInfo().userInfo.face);
                startActivity(intent);
            } else {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            }

        } else if (entity.onLineFlag == 0) { //直播回放
            // Replay (flag 0) passes its numeric fields as strings; a flag other than 0 or 1 opens
            // nothing.
            intent.putExtra("videoPlayUrl", entity.replayUrl);
            intent.putExtra("targetId", entity.recordId + "");
            intent.putExtra("videoTitle", entity.title);
            intent.putExtra("playTimes", entity.mockCount + "");
            intent.putExtra("createTime", entity.createDttm);
            intent.setClass(this, PlayBackActivity.class);
            startActivity(intent);

        }

    }

    @Override
    public void broadcastClick(LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity entity) {
        clickEvent(entity);
    }

    /**
     * Adapter callback; the status passed in is sent unchanged as the requested reminder state.
     */
    @Override
    public void remindClick(String appointId, String status) {
        setNotice(appointId, status);
    }
}
