/*
 * Static helpers that each build one network request task, tag it with a fixed numeric id, attach
 * a result listener and start it, holding no state between calls. Most of them pass the calling
 * live activity as the listener and give the task that activity's mTaskLifecycleCallbacks, so one
 * result handler in the activity can tell replies apart by id. The product, all-product, trace-id,
 * image-text and pause-data requests take a separate listener instead. The two product requests
 * read the city code from the application's location service and fall back to a fixed code when it
 * is empty.
 */
package com.mivaro.mobile.snlive.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.activity.BaseLiveActivity;
import com.mivaro.mobile.snlive.activity.LiveActivity;
import com.mivaro.mobile.snlive.model.UploadPauseData;
import com.mivaro.mobile.snlive.requests.AddCancelFollowTask;
import com.mivaro.mobile.snlive.requests.CheckIsFollowTask;
import com.mivaro.mobile.snlive.requests.GetAllProductTask;
import com.mivaro.mobile.snlive.requests.GetBannerTask;
import com.mivaro.mobile.snlive.requests.GetCouponTask;
import com.mivaro.mobile.snlive.requests.GetIMTokeTask;
import com.mivaro.mobile.snlive.requests.GetLiveDetailTask;
import com.mivaro.mobile.snlive.requests.GetProductTask;
import com.mivaro.mobile.snlive.requests.GetRewardInfoTask;
import com.mivaro.mobile.snlive.requests.GetShareInfo;
import com.mivaro.mobile.snlive.requests.GetTalentInfoTask;
import com.mivaro.mobile.snlive.requests.GetTraceId;
import com.mivaro.mobile.snlive.requests.GetTuwen;
import com.mivaro.mobile.snlive.requests.ReportTask;
import com.mivaro.mobile.snlive.requests.UploadPauseDataTask;
import com.mivaro.service.ebuy.SNApplication;

public class HttpHelper {

    /**
     * Ids run from 1000 to 1015 without gaps or repeats; a listener that serves several of these
     * requests can tell the replies apart only because each id is unique, so a new request needs
     * its own unused value.
     */
    public static final int TASK_ID_GET_LIVE_DETAIL = 1000;//视频内容详情
    public static final int TASK_ID_CALL_IM_TOKEN = 1001;   //IM分配token
    public static final int TASK_ID_GET_TALENT_INFO = 1002; //获取达人信息
    public static final int TASK_ID_CHECK_FOLLOW = 1003;    //判断是否关注
    public static final int TASK_ID_ADD_CANCEL_FOLLOW = 1004; //关注或取消关注
    public static final int TASK_ID_REPORT = 1005;
    public static final int TASK_ID_GET_SHARE_INFO = 1006; //分享内容获取
    public static final int TASK_ID_GET_REWARD_INFO = 1007; //打赏相关信息获取
    public static final int TASK_ID_GET_COUPON = 1008; //直播间优惠券获取
    public static final int TASK_ID_GET_PRODUCT = 1009; //商品信息获取
    public static final int TASK_ID_GET_ALL_PRODUCT = 1010; //商品信息获取
    public static final int TASK_ID_GET_TRACE_ID = 1011; //traceId获取
    public static final int TASK_ID_GET_TUWEN = 1012;  //图文流消息
    public static final int TASK_ID_GET_BANNER_INFO = 1013; //banner信息
    /**
     * Uses the same request type as TASK_ID_GET_TALENT_INFO but its own id, so a listener can
     * handle the two talent-info calls differently.
     */
    public static final int TASK_ID_GET_TALENT_INFO2 = 1014;
    public static final int TASK_ID_UPOLOAD_PAUSE_DATA = 1015; //暂停时上传当前状态

    /**
     * 获取直播详情
     */
    public static void getLiveDetail(BaseLiveActivity mActivity, String mRecordId, String mHeadPic) {
        GetLiveDetailTask getLiveDetailTask = new GetLiveDetailTask(mRecordId, mHeadPic);
        //传入该task的唯一标志
        getLiveDetailTask.setId(TASK_ID_GET_LIVE_DETAIL);
        //处理请求成功后返回的数据
        getLiveDetailTask.setOnResultListener(mActivity);
        //设置请求时的加载动画类型
        getLiveDetailTask.setLoadingType(0);
        // Every task started through an activity here is given that activity's one
        // mTaskLifecycleCallbacks object.
        getLiveDetailTask.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        // execute() comes after every setter, so the task already carries its id, listener and
        // loading type when it starts.
        getLiveDetailTask.execute();
    }

    /***
     * 分配im token
     * @param activity
     */
    public static void getIMToken(BaseLiveActivity activity, UserInfo mUserInfo) {
        // The user info object is handed to the task constructor as is; nothing is checked here.
        GetIMTokeTask mGetIMTokeTask = new GetIMTokeTask(mUserInfo);
        mGetIMTokeTask.setId(TASK_ID_CALL_IM_TOKEN);
        mGetIMTokeTask.setOnResultListener(activity);
        mGetIMTokeTask.setLoadingType(0);
        mGetIMTokeTask.setLifecycleCallbacks(activity.mTaskLifecycleCallbacks);
        mGetIMTokeTask.execute();
    }

    /**
     * 获取达人信息
     */
    public static void getTalentInfo(BaseLiveActivity mActivity, String hostCustNo) {
        // Same request as getTalentInfo2, but with id 1002 and loading type 0.
        GetTalentInfoTask task = new GetTalentInfoTask(hostCustNo);
        task.setId(TASK_ID_GET_TALENT_INFO);
        task.setOnResultListener(mActivity);
        task.setLoadingType(0);
        task.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        task.execute();
    }

    /**
     * 获取达人信息
     */
    public static void getTalentInfo2(BaseLiveActivity mActivity, String hostCustNo) {
        GetTalentInfoTask task = new GetTalentInfoTask(hostCustNo);
        task.setId(TASK_ID_GET_TALENT_INFO2);
        task.setOnResultListener(mActivity);
        // Differs from getTalentInfo only in id 1014 and loading type 1, so the two calls can be
        // told apart and shown differently while they load.
        task.setLoadingType(1);
        task.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        task.execute();
    }

    /**
     * 检查关注状态
     *
     * @param targetUserId
     */
    public static void checkIsFollow(BaseLiveActivity mActivity, String targetUserId) {
        CheckIsFollowTask task = new CheckIsFollowTask(targetUserId);
        task.setId(TASK_ID_CHECK_FOLLOW);
        task.setOnResultListener(mActivity);
        task.setLoadingType(0);
        task.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        task.execute();
    }

    /**
     * 添加/取消关注
     *
     * @param targetUserId
     * @param mIsFollow
     */
    public static void addOrCancelFollow(BaseLiveActivity mActivity, String targetUserId, boolean mIsFollow) {
        // The task gets the negation of the flag, not the flag itself: if mIsFollow is true the
        // task receives false, and if it is false the task receives true.
        AddCancelFollowTask task = new AddCancelFollowTask(targetUserId, !mIsFollow);
        //传入该task的唯一标志
        task.setId(TASK_ID_ADD_CANCEL_FOLLOW);
        //处理请求成功后返回的数据
        task.setOnResultListener(mActivity);
        //设置请求时的加载动画类型
        task.setLoadingType(1);
        task.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        task.execute();
    }

    /**
     * 上报
     *
     * @param hostCustNo
     * @param mRecordId
     * @param mCustNo
     */
    public static void report(BaseLiveActivity mActivity, String hostCustNo, String mRecordId, String mCustNo) {
        // The three ids are passed in the order host, record, customer; swapping them would still
        // compile because all three are strings.
        ReportTask reportTask = new ReportTask(hostCustNo, mRecordId, mCustNo);
        reportTask.setId(TASK_ID_REPORT);
        reportTask.setOnResultListener(mActivity);
        reportTask.setLoadingType(1);
        reportTask.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        reportTask.execute();
    }

    /**
     * 分享
     */
    public static void getShareInfo(BaseLiveActivity mActivity) {
        // Takes no request arguments; only the listener and loading settings come from the
        // activity.
        GetShareInfo getShareInfoTask = new GetShareInfo();
        //传入该task的唯一标志
        getShareInfoTask.setId(TASK_ID_GET_SHARE_INFO);
        //处理请求成功后返回的数据
        getShareInfoTask.setOnResultListener(mActivity);
        //设置请求时的加载动画类型
        getShareInfoTask.setLoadingType(1);
        getShareInfoTask.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        getShareInfoTask.execute();
    }

    /**
     * 获取打赏信息
     */
    public static void getRewardInfo(BaseLiveActivity mActivity) {
        // Loading type 0 here, unlike the follow, report and share calls, which use 1.
        GetRewardInfoTask mRewardInfoTask = new GetRewardInfoTask();
        mRewardInfoTask.setId(TASK_ID_GET_REWARD_INFO);
        mRewardInfoTask.setOnResultListener(mActivity);
        mRewardInfoTask.setLoadingType(0);
        mRewardInfoTask.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        mRewardInfoTask.execute();
    }

    public static void getBannerInfo(BaseLiveActivity mActivity, String mRecordId) {
        // The record id string is turned into a long before the task exists, so a null or
        // non-numeric id throws NumberFormatException and no request is sent. The first argument
        // is a fixed "1.0".
        GetBannerTask mBannerInfoTask = new GetBannerTask("1.0", Long.parseLong(mRecordId));
        mBannerInfoTask.setId(TASK_ID_GET_BANNER_INFO);
        mBannerInfoTask.setOnResultListener(mActivity);
        mBannerInfoTask.setLoadingType(0);
        mBannerInfoTask.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        mBannerInfoTask.execute();
    }


    /**
     * 获取优惠券信息
     */
    public static void getCoupon(LiveActivity mActivity, String activityId, String anchorCustNo, String recordId) {
        // Takes a LiveActivity rather than a BaseLiveActivity, so only that activity type can
        // start this request and receive its result.
        GetCouponTask mTask = new GetCouponTask(activityId, anchorCustNo, recordId);
        mTask.setId(TASK_ID_GET_COUPON);
        mTask.setOnResultListener(mActivity);
        mTask.setLoadingType(1);
        mTask.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        mTask.execute();
    }

    /**
     * 获取商品信息
     */
    public static void getProductData(BaseLiveActivity mActivity, long mRecordId, int pageNum, SuningNetTask.OnResultListener listener) {
        // The activity's application is cast to the app's own application class to reach the
        // location service; any other application class makes the cast throw ClassCastException.
        String mCityId = ((SNApplication) mActivity.getApplication()).getLocationService().getCityB2CCode();
        // TextUtils.isEmpty treats null and "" alike, so in either case the request falls back to
        // the fixed city code.
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = "9173";
        }
        // Each call asks for one page of 10 items at pageNum, so a caller pages by calling again
        // with the next pageNum.
        GetProductTask mGetProductTask = new GetProductTask(mRecordId, 10, pageNum, mCityId);
        mGetProductTask.setId(TASK_ID_GET_PRODUCT);
        // The result goes to the given listener, not the activity; no loading type or lifecycle
        // callbacks are set for this task.
        mGetProductTask.setOnResultListener(listener);
        mGetProductTask.execute();
    }

    /**
     * 获取traceId
     */
    public static void getTraceId(BaseLiveActivity mActivity, String mCustNo, String mContentId, SuningNetTask.OnResultListener listener) {
        //device
        String deviceId = ((SNApplication) mActivity.getApplication()).getDeviceInfoService().deviceId;
        //traceId
        String oldTraceId = ((SNApplication) mActivity.getApplication()).getSaleService().getTraceId();
        // Sends the device id and the trace id kept by the sale service along with the customer
        // and content ids; the second argument is the fixed string "101".
        GetTraceId mGetTraceId = new GetTraceId(mCustNo, "101", mContentId, deviceId, oldTraceId);
        mGetTraceId.setId(TASK_ID_GET_TRACE_ID);
        // Shares id 1011 with the other getTraceId, so the listener sees the same id whichever one
        // was called.
        mGetTraceId.setOnResultListener(listener);
        mGetTraceId.setLoadingType(1);
        mGetTraceId.setLifecycleCallbacks(mActivity.mTaskLifecycleCallbacks);
        mGetTraceId.execute();
    }

    /**
     * 获取全部商品信息
     */
    public static void getAllProductData(Activity mActivity, long mRecordId, SuningNetTask.OnResultListener listener) {
        // Same city-code lookup and fallback as getProductData, but it works with any Activity
        // whose application is the app's own class.
        String mCityId = ((SNApplication) mActivity.getApplication()).getLocationService().getCityB2CCode();
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = "9173";
        }
        // Has no paging arguments, only the record id and city code.
        GetAllProductTask mGetProductTask = new GetAllProductTask(mRecordId, mCityId);
        mGetProductTask.setId(TASK_ID_GET_ALL_PRODUCT);
        mGetProductTask.setOnResultListener(listener);
        mGetProductTask.execute();
    }

    /**
     * 获取traceId
     */
    public static void getTraceId(Activity mActivity, String mCustNo, String mContentId, SuningNetTask.OnResultListener listener) {
        //device
        String deviceId = ((SNApplication) mActivity.getApplication()).getDeviceInfoService().deviceId;
        //traceId
        String oldTraceId = ((SNApplication) mActivity.getApplication()).getSaleService().getTraceId();
        // Matches the other getTraceId except that no lifecycle callbacks are set, since a plain
        // Activity has no mTaskLifecycleCallbacks field.
        GetTraceId mGetTraceId = new GetTraceId(mCustNo, "101", mContentId, deviceId, oldTraceId);
        mGetTraceId.setId(TASK_ID_GET_TRACE_ID);
        mGetTraceId.setOnResultListener(listener);
        mGetTraceId.setLoadingType(1);
        mGetTraceId.execute();
    }

    /***
     * 图文消息
     * @param startNo
     * @param recordId
     * @param listener
     */
    public static void getTuwenInfo(int startNo, long recordId, SuningNetTask.OnResultListener listener) {
        // Always asks for 10 entries starting at startNo, so the caller moves startNo forward to
        // fetch more.
        GetTuwen mGetTuwen = new GetTuwen(startNo, 10, recordId);
        mGetTuwen.setId(TASK_ID_GET_TUWEN);
        mGetTuwen.setOnResultListener(listener);
        mGetTuwen.execute();
    }

    public static void uploadPauseData(UploadPauseData uploadPauseData, SuningNetTask.OnResultListener listener) {
        // The pause data object goes to the task whole; no loading type or lifecycle callbacks are
        // set.
        UploadPauseDataTask uploadPauseDataTask = new UploadPauseDataTask(uploadPauseData);
        uploadPauseDataTask.setId(TASK_ID_UPOLOAD_PAUSE_DATA);
        uploadPauseDataTask.setOnResultListener(listener);
        uploadPauseDataTask.execute();
    }
}
