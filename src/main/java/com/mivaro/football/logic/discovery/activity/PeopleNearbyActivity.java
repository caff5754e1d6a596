/*
 * Lists nearby users in a pull-to-refresh recycler view, filtered by gender, once the device has
 * been located. Locating starts in initExtra, and onLocationChanged stores a "latitude,longitude"
 * string in mLocation and then starts a refresh. Pull-down then requests page 1 of nearby people
 * and uploads the same location, while pull-up requests the next page. resolveResultData passes
 * successful pages to the base class, and on a failed load it shows the empty view or rolls back
 * the page counter. mGender, mLocation and mPageNo are read by every request, and a pull-down made
 * before any location is known restarts locating instead of requesting.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.logic.discovery.adapter.PeopleNearbyAdapter;
import com.mivaro.football.logic.discovery.entity.PeopleNearbyEntity;
import com.mivaro.football.logic.discovery.entity.request.PeopleNearbyReqParam;
import com.mivaro.football.logic.discovery.entity.request.PeopleNearbyReqResult;
import com.mivaro.football.logic.discovery.entity.request.UpLoadLocationParam;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.task.AMapLocationManager;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.TopBarView;
import com.mivaro.football.view.popupwindow.SelectSexPopWindow;

public class PeopleNearbyActivity extends BaseRvActivity<PeopleNearbyEntity> implements View.OnClickListener, AMapLocationListener {
    private TopBarView mTopbar;
    private LoadingDialog mLoadingDialog;
    /**
     * Gender filter copied into each request. The pop-up sets it to "1" or "0", or back to its
     * starting value.
     */
    private String mGender = "";
    /**
     * Empty until the first good fix arrives. Pull-down checks it for emptiness to choose between
     * requesting and relocating.
     */
    private String mLocation = "";
    /**
     * Page index starting at 1. Pull-down resets it, pull-up increments it, and a failed load-more
     * decrements it again.
     */
    private int mPageNo = 1;
    private SelectSexPopWindow mSexPopWindow;
    /**
     * Pop-up labels, in order: girls only, boys only, show all.
     */
    private String[] sexArrays = new String[]{"只看女生", "只看男生", "查看全部"};
    /**
     * Created in initExtra and released in onDestroy.
     */
    private AMapLocationManager manager;

    @Override
    protected int bindLayout() {
        return R.layout.activity_nearby_people;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopbar = (TopBarView) findViewById(R.id.layout_top_bar);
        mTopbar.setBackgroundResource(R.color.personal_center_head_bg);
        mTopbar.setTitle("附近的人");
        mTopbar.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopbar.setRightLayoutVisibility(View.VISIBLE);
        mTopbar.setRightImgBg(R.drawable.daka_gengduo);
        mTopbar.setLeftLayoutVisibility(View.VISIBLE);
        mTopbar.setLeftImgBg(R.drawable.global_back_nor);
        mTopbar.getLeftLayout().setOnClickListener(this);
        mTopbar.getRightLayout().setOnClickListener(this);
        //刷新控件对象
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        // The adapter reads the base class's mData list, so pages handed to requestBackOperate are
        // what the rows display.
        mDataAdapter = new PeopleNearbyAdapter(this, R.layout.item_nearby_people_list, mData);
        mPullLayout.disableWhenHorizontalMove(true);

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // The listener is registered and the loading dialog is shown right after locating starts.
        // onLocationChanged dismisses the dialog on every outcome.
        manager = new AMapLocationManager(this);
        manager.startLocation();
        mLoadingDialog = getLoadingDialog("正在定位...");
        manager.setLocationListener(this);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The position indexes the adapter's data list. Rows whose entity has no userInfo
                // ignore the tap.
                PeopleNearbyEntity entity = mDataAdapter.getDataList().get(position);
                if (entity.userInfo != null) {
                    Intent intent = new Intent(PeopleNearbyActivity.this, PersonalCardActivity.class);
                    intent.putExtra("ARG_USER", mDataAdapter.getDataList().get(position).userInfo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // A request only makes sense once a location exists, because the location is sent with
        // every nearby-people query.
        if (!TextUtils.isEmpty(mLocation)) {
            mPageNo = 1;
            // Both helpers replace mParams. Each one sends its own parameter object before the
            // next helper overwrites it.
            reqPeopleNearBy();
            upLoadLocation();
        } else {
            // No request is sent on this path, so the pull spinner is ended here. Stopping and
            // then starting the manager restarts locating, and the result comes back through
            // onLocationChanged.
            mPullLayout.refreshComplete();
            manager.stopLocation();
            manager.startLocation();
            mLoadingDialog = getLoadingDialog("正在定位...");
        }
    }

    private void reqPeopleNearBy() {
        mParams = new PeopleNearbyReqParam();
        ((PeopleNearbyReqParam) mParams).gender = mGender;
        ((PeopleNearbyReqParam) mParams).location = mLocation;
        ((PeopleNearbyReqParam) mParams).pageNo = mPageNo;
        taskData(mParams, false);
    }

    private void upLoadLocation() {
        mParams = new UpLoadLocationParam();
        ((UpLoadLocationParam) mParams).location = mLocation;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // The counter advances before the request. If the load fails, resolveResultData decrements
        // it, so a failed page 3 leaves mPageNo at 2 and the next pull-up asks for page 3 again.
        mPageNo++;
        reqPeopleNearBy();
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        // Only nearby-people replies are handled here. Any other result type is left to
        // super.resolveResultData.
        if (result != null && result instanceof PeopleNearbyReqResult) {
            PeopleNearbyReqResult mResult = (PeopleNearbyReqResult) result;
            if (mResult != null && "0".equals(mResult.retCode)) {
                requestBackOperate(mResult.data);
            } else {
                // The empty view replaces the list only when the first page fails. A failure on a
                // later page keeps the rows already shown.
                if (mPageNo == 1) {
                    setEmptyView();
                }
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPageNo--;
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
                ToastUtil.displayToast("获取数据失败");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                onBackPressed();
                break;
            case R.id.right_layout:
                // Records a click statistic, then opens the gender pop-up at the bottom of the
                // outer layout.
                StatisticsUtil.setClickEvent("104301");
                mSexPopWindow = new SelectSexPopWindow(PeopleNearbyActivity.this, mSexChangeListner, true, sexArrays);
                mSexPopWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the activity window to half opacity while the pop-up is open.
                DeviceUtil.setBackgroundAlpha(PeopleNearbyActivity.this, 0.5f);
                break;
        }
    }

    /**
     * Dismisses the pop-up first, then stores the chosen filter and starts a refresh so the list
     * reloads under the new gender.
     */
    private View.OnClickListener mSexChangeListner = new View.OnClickListener() {
        public void onClick(View v) {
            mSexPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_1:
                    mGender = "1";
                    autoToRefresh();
                    break;
                case R.id.btn_2:
                    mGender = "0";
                    autoToRefresh();
                    break;
                case R.id.btn_3:
                    mGender = "";
                    autoToRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        dismiss(mLoadingDialog);
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // For example, latitude 30.25 and longitude 120.1 give "30.25,120.1". Locating
                // stops after the first good fix, so each start yields one refresh.
                mLocation = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                manager.stopLocation();
                autoToRefresh();
            } else {
                locateFail();
            }
        } else {
            locateFail();
        }
    }

    /**
     * Stops locating and replaces the list with a location-error empty view. The NoDataView is
     * created here if the base class has not created one yet.
     */
    private void locateFail() {
        manager.stopLocation();
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(this);
        }
        setEmptyView();
        mNoDataView.setNoDataType(NoDataView.NoDataType.TYPE_OTHER);
        // Tells the user to enable location services in the phone's system privacy settings and to
        // allow the app to use them.
        mNoDataView.getNoDataTv().setText("无法获取您的位置信息\n请到手机系统的[设置]→[隐私]→[定位服务]\n中打开定位服务，并允许“绿茵应用”使用定\n位服务。");
        mNoDataView.getmNoDataIcon().setImageResource(R.drawable.im_dinwei);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNoDataView.getmNoDataIcon().getLayoutParams();
        // LayoutParams sizes are raw pixels, so the icon is 190 by 190 pixels on every screen
        // density.
        params.width = 190;
        params.height = 190;
        mNoDataView.getmNoDataIcon().setLayoutParams(params);
    }

    @Override
    protected String getNoDataTv() {
        // Text shown when the list is empty: nobody nearby is using this feature yet.
        return "附近暂时没有使用该功能的人，请稍后查看";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the activity is destroyed.
        manager.destroyLocation();
    }

}
