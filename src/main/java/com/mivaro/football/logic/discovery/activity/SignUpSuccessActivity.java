/*
 * Shows one sign-up event's header (turnout, title, address, time range) above a paged list of
 * users fetched for that event's id, and opens a user's card when a list row is tapped. initView
 * inflates the header and sets up the list, initData fills the header from the intent and starts a
 * refresh, and initExtra attaches the header and the row click handler. Pull-down and pull-up
 * build the same paged request and differ only in the page number. resolveResultData hands a
 * successful result on and otherwise just ends the active pull gesture, and both back paths finish
 * with RESULT_OK.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.logic.discovery.adapter.PeopleSignupSpotAdapter;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;
import com.mivaro.football.logic.discovery.entity.request.SignUpSuccessParam;
import com.mivaro.football.logic.discovery.entity.request.SignUpSuccessResult;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.ToastUtil;

public class SignUpSuccessActivity extends BaseRvActivity<UserBaseInfo> implements View.OnClickListener {

    /**
     * Header TextViews; they live inside headView, not the activity layout, so they are looked up
     * through headView.
     */
    private TextView mTurnout, mTitle, mAddress, mTime;

    /**
     * Event passed in under the "signUpSuccess" extra; it stays null if the extra is missing, and
     * then the header keeps its layout text.
     */
    private SignUpEntity mSignupExtity;

    /**
     * Event id sent as taskId in every page request; it keeps its initial value when no event was
     * passed.
     */
    private String taskId = "";

    private View headView;

    /**
     * Read from the "isAdd" extra; when true the shown turnout is one more than the entity's
     * count.
     */
    private boolean isAdd = false;

    /**
     * Page to request next: reset to 1 on pull-down and incremented on pull-up, so after two
     * pull-ups from a fresh refresh it is 3.
     */
    private int mPageNo = 1;

    private int mPageSize = 10;

    @Override
    protected int bindLayout() {
        return R.layout.activity_sign_up_success;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.getLeftLayout().setOnClickListener(this);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);

        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        // The adapter is built over mData, the list that paged results go into; the header is
        // attached separately in initExtra.
        mDataAdapter = new PeopleSignupSpotAdapter(SignUpSuccessActivity.this, R.layout.item_sign_up_suc_meber_list, mData);

        mPullLayout.disableWhenHorizontalMove(true);
        // Inflated with a null parent because it is handed to the header wrapper in initExtra
        // rather than attached here.
        headView = LayoutInflater.from(this).inflate(R.layout.sign_up_suc_header, null);
        mTurnout = (TextView) headView.findViewById(R.id.signup_turnout);
        mTitle = (TextView) headView.findViewById(R.id.signup_title);
        mAddress = (TextView) headView.findViewById(R.id.signup_address);
        mTime = (TextView) headView.findViewById(R.id.signup_time);


    }

    @Override
    protected void initData() {
        super.initData();
        mSignupExtity = (SignUpEntity) getIntent().getSerializableExtra("signUpSuccess");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        // For example, turnout 5 with isAdd true shows 6, and with isAdd false shows 5.
        if (mSignupExtity != null) {
            if (isAdd) {
                mTurnout.setText("已有" + (mSignupExtity.turnout + 1) + "人签到");
            } else {
                mTurnout.setText("已有" + mSignupExtity.turnout + "人签到");
            }

            mTitle.setText(mSignupExtity.title);
            mAddress.setText(mSignupExtity.address);
            mTime.setText(mSignupExtity.startTime + " — " + mSignupExtity.endTime);
            taskId = mSignupExtity.id;
        }

        // Runs after taskId is set, so the first page request carries the event id.
        autoToRefresh();

    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mWrapper.addHeaderView(headView);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                // position 0 is the header view
                if (position >= 1) {
                    // A tap at adapter position 3 reads data index 2; that user is passed on under
                    // ARG_USER.
                    UserBaseInfo userInfo = mDataAdapter.getDataList().get(position - 1);
                    if (null != userInfo) {
                        Intent intent = new Intent(SignUpSuccessActivity.this, PersonalCardActivity.class);
                        intent.putExtra("ARG_USER", userInfo);
                        startActivity(intent);
                    }
                }
            }
        });


    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mPageNo = 1;
        // Page size and event id stay the same, so only the page number separates this from a
        // load-more request.
        reqSignupSuccess();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mPageNo++;
        reqSignupSuccess();
    }

    private void reqSignupSuccess() {
        // A fresh param object per request, so page number, size and id always reflect the current
        // fields.
        mParams = new SignUpSuccessParam();
        ((SignUpSuccessParam) mParams).pageNo = mPageNo;
        ((SignUpSuccessParam) mParams).pageSize = mPageSize;
        ((SignUpSuccessParam) mParams).taskId = taskId;
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        // A null result or any other result type counts as a failure and only shows a toast; the
        // pull state is not ended on this path.
        if (result == null || !(result instanceof SignUpSuccessResult)) {
            ToastUtil.displayToast("获取数据失败");
            return;
        }
        SignUpSuccessResult mResult = (SignUpSuccessResult) result;
        // retCode "0" counts as success and its data goes to requestBackOperate; any other code
        // only stops whichever refresh or load-more is running so the gesture does not keep
        // spinning.
        if (mResult != null && "0".equals(mResult.retCode)) {
            requestBackOperate(mResult.data);
        } else {
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                // Load more is re-enabled before completing, so a further pull-up can ask again.
                mPullLayout.setLoadMoreEnable(true);
                mPullLayout.loadMoreComplete(true);
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        backDeal();
    }

    private void backDeal() {
        Intent intent = new Intent();
        // Empty result intent; the caller only learns that the screen closed with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                backDeal();
                break;
            default:
                break;
        }
    }
}
