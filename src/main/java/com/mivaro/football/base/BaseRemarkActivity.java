/*
 * Shared base for detail screens that show a remark list with a bottom bar for commenting,
 * collecting and sharing. initView wires the adapter's praise and remark-click callbacks, the
 * publish dialog and two confirm popups. Each user action fills a param object from shared fields
 * (mRemarkId, mSelectPos, mRemarkContent, mDetailId) and sends it through taskDataParam or
 * taskDataParams. resolveResultData later matches the returned result by type and updates the
 * list, the count text and the collect icon. A result is applied to whichever row mSelectPos names
 * when it arrives, so the click handlers must set mSelectPos and mRemarkId before any do* call.
 */
package com.mivaro.football.base;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.orhanobut.logger.Logger;
import com.mivaro.football.R;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.RemarkChildEntity;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.RemarkPrefix;
import com.mivaro.football.entity.RemarkType;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.entity.param.CancelCollectParam;
import com.mivaro.football.entity.param.CollectParam;
import com.mivaro.football.entity.param.RemarkDeleteParam;
import com.mivaro.football.entity.param.RemarkPraiseParam;
import com.mivaro.football.entity.param.RemarkPubParam;
import com.mivaro.football.entity.param.RemarkReplyParam;
import com.mivaro.football.entity.param.RemarkReportParam;
import com.mivaro.football.entity.result.CollectResult;
import com.mivaro.football.entity.result.RemarkDeleteResult;
import com.mivaro.football.entity.result.RemarkPraiseResult;
import com.mivaro.football.entity.result.RemarkPubResult;
import com.mivaro.football.entity.result.RemarkReplyResult;
import com.mivaro.football.entity.result.RemarkReportResult;
import com.mivaro.football.logic.biggie.activity.PlayBackActivity;
import com.mivaro.football.logic.biggie.activity.TrendDetailActivity;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.discovery.activity.ActionDetailActivity;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.home.activity.InfoPictDetailActivity;
import com.mivaro.football.logic.home.activity.InfoVideoDetailActivity;
import com.mivaro.football.logic.home.activity.RemarkAllActivity;
import com.mivaro.football.logic.home.adapter.RemarkAdapter;
import com.mivaro.football.logic.home.adapter.RemarkDetailAdapter;
import com.mivaro.football.logic.home.interf.OnPraiseClickListener;
import com.mivaro.football.logic.home.interf.OnRemarkClickListener;
import com.mivaro.football.logic.home.interf.OnRemarkOperateListener;
import com.mivaro.football.utils.AnimUtil;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.LoginUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.RemarkPublishDialog;
import com.mivaro.football.view.TopBarView;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.view.popupwindow.RemarkClickPopupWindow;
import com.mivaro.football.view.popupwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础评论Activity
 *
 */
public abstract class BaseRemarkActivity extends BaseRvActivity<RemarkEntity> implements View.OnClickListener {

    /**
     * onPullDownToRefresh resets this to 0 before calling initReq; nothing in this class
     * increments it.
     */
    protected long mIndex = 0;
    //是否管理员
    protected boolean isAdmin = false;
    //评论操作弹窗
    protected RemarkClickPopupWindow mRemarkClickPopupWindow;
    //评论、收藏、分享界面
    protected View mRemarkLayout;
    //删除评论弹窗
    protected DialogPopupWindow mDialogPopupWindow;
    //取消收藏弹窗
    protected DialogPopupWindow mDialogPopupWindow2;
    //分享弹窗
    protected SharePopupWindow mSharePopupWindow;
    //详情ID
    protected String mDetailId;
    //评论类型
    protected String mType = "-1";
    //评论前缀
    protected String mPrefix = "-1";
    //选中位置
    protected int mSelectPos = 0;
    //评论数量显示
    protected TextView mRemarkCountTv;
    //评论数量
    protected int mRemarkCount = 0;
    //收藏按钮
    protected ImageView mCollectIv;
    //输入框
    protected TextView mRemarkEdt;
    //评论布局
    protected RelativeLayout mRemarkCountLayout;
    //收藏布局
    protected RelativeLayout mCollectLayout;
    //分享布局
    protected RelativeLayout mShareLayout;
    //顶部topBar
    protected TopBarView mTopBar;
    //加载动画
    protected ImageView mLoadingPb;
    //加载动画
    protected AnimationDrawable mLoadingAnim;
    //收藏ID
    protected String mCollectId;
    //收藏状态
    protected String mIsCollect;
    //是否正在收藏
    protected boolean isCollecting = false;
    //FragmentManager
    private FragmentManager mFragmentManager = getFragmentManager();
    //是否为回复
    protected boolean isReply = false;
    //回复框
    protected RemarkPublishDialog mRemarkPublishDialog;
    //评论内容
    protected String mRemarkContent;
    //评论ID
    protected String mRemarkId;
    //是否清空输入框
    protected boolean isEmpty = false;
    //分享实体类
    protected ShareEntity mShareEntity;
    //输入框
    private EditText mRemarkPublishEdt;

    /**
     * Builds the RemarkDetailAdapter over mData. initView calls it before casting mDataAdapter to
     * RemarkAdapter, so an override must still produce a RemarkAdapter or the listener setup that
     * follows fails.
     */
    protected void initAdapter() {
        mDataAdapter = new RemarkDetailAdapter(this, R.layout.item_remark, mData);
    }

    @Override
    protected void initView() {
        // Turns off load-more for the remark list; pull-down refresh is still handled by
        // onPullDownToRefresh.
        mNeedLoadMore = false;
        mTopBar = (TopBarView) findViewById(R.id.top_bar);
        // Layouts without a top bar skip its setup; the left layout's click reaches onClick, where
        // R.id.left_layout finishes the activity.
        if (mTopBar != null) {
            mTopBar.setRightLayoutVisibility(View.VISIBLE);
            mTopBar.setRightBtnVisibility(View.GONE);
            mTopBar.setLeftImgBg(R.drawable.global_back_nor);
            mTopBar.getLeftLayout().setOnClickListener(this);
        }
        mRemarkLayout = findViewById(R.id.remark_layout);
        mRemarkCountTv = (TextView) findViewById(R.id.remark_count_tv);
        mCollectIv = (ImageView) findViewById(R.id.collect_iv);
        mRemarkEdt = (TextView) findViewById(R.id.remark_edt);
        mRemarkCountLayout = (RelativeLayout) findViewById(R.id.remark_count_layout);
        mCollectLayout = (RelativeLayout) findViewById(R.id.collect_layout);
        mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        mLoadingVs = (ViewStub) findViewById(R.id.loading_vs);
        // The four bottom-bar listeners are set only when the remark input exists. The code
        // assumes that a layout with remark_edt also has the count, collect and share layouts.
        if (mRemarkEdt != null) {
            mRemarkEdt.setOnClickListener(this);
            mRemarkCountLayout.setOnClickListener(this);
            mCollectLayout.setOnClickListener(this);
            mShareLayout.setOnClickListener(this);
        }
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        // initAdapter must run before the listener calls below, because they cast and configure
        // mDataAdapter.
        initAdapter();
        ((RemarkAdapter) mDataAdapter).setOnPraiseClickListener(new OnPraiseClickListener() {
            @Override
            public void onPraiseClick(int position) {
                if(LoginUtil.checkLogin(BaseRemarkActivity.this, Common.DO_LOGIN, "请您登录后再点赞", "取消", "登录")){
                    // Adapter positions are the data index plus one: this class subtracts 1 here
                    // and adds 1 in notifyItemChanged. For example, a tap on list position 3
                    // selects data index 2.
                    mSelectPos = position - 1;
                    mRemarkId = mDataAdapter.getDatas().get(mSelectPos).id;
                    boolean praise = mDataAdapter.getDatas().get(mSelectPos).praise;
                    // A remark already praised only shows a toast, so doPraise is never sent twice
                    // for a row whose praise flag is true.
                    if (!praise) {
                        doPraise();
                    } else {
                        ToastUtil.displayToast(getResources().getString(R.string.remark_praise_already));
                    }
                }
            }
        });
        ((RemarkAdapter) mDataAdapter).setOnRemarkClickListener(new OnRemarkClickListener() {
            @Override
            public void onRemarkClick(int position, boolean self) {
                // Stores the tapped row so the popup's reply, delete, praise and report actions,
                // and their results, all act on this index.
                mSelectPos = position - 1;
                Logger.d(mSelectPos);
                mRemarkId = mDataAdapter.getDatas().get(mSelectPos).id;
                boolean isPraise = mDataAdapter.getDatas().get(mSelectPos).praise;
                boolean isReport = mDataAdapter.getDatas().get(mSelectPos).report;
                String praiseTotal = mDataAdapter.getDatas().get(mSelectPos).praiseTotal;
                // isAdmin, self and the row's praise, report and praise-total values are read
                // once, when the popup is created. Case 3 below also uses the captured isPraise,
                // not a fresh read.
                mRemarkClickPopupWindow = new RemarkClickPopupWindow(BaseRemarkActivity.this, isAdmin, self, isPraise, isReport, praiseTotal);
                mRemarkClickPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the activity behind the bottom popup to half opacity.
                DeviceUtil.setBackgroundAlpha(BaseRemarkActivity.this, 0.5f);
                mRemarkClickPopupWindow.setOnRemarkOperateListener(new OnRemarkOperateListener() {
                    @Override
                    public void onRemarkOperate(int type) {
                        // Operation codes from the popup: 1 reply, 2 delete, 3 praise, 4 report.
                        // Any other code only dismisses the popup.
                        switch (type) {
                            case 1:
                                if(LoginUtil.checkLogin(BaseRemarkActivity.this, Common.DO_LOGIN, "请您登录后再回复", "取消", "登录")){
                                    // Marks the next publish as a reply, so onPublish routes the
                                    // content to doReply with the current mRemarkId.
                                    isReply = true;
                                    mRemarkPublishDialog.show(mFragmentManager, "remarkDialog");
                                    // The dialog's view is looked up 100 ms after show() and not
                                    // right away. The hint then names the replied-to user.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRemarkPublishEdt = (EditText) mRemarkPublishDialog.getView().findViewById(R.id.remark_edt);
                                            mRemarkPublishEdt.setHint("回复" + CommUtil.getUserShowName(mDataAdapter.getDatas().get(mSelectPos).userInfo));
                                            // isEmpty is set after a successful publish or reply,
                                            // so the next time the dialog opens its text is
                                            // cleared once and the flag is reset.
                                            if (isEmpty) {
                                                mRemarkPublishEdt.setText("");
                                                isEmpty = false;
                                            }
                                        }
                                    }, 100);
                                }else{
                                    // Returning skips the dismiss at the end of the switch, so the
                                    // operation popup stays open while the login prompt is
                                    // handled. The same applies to each else-return below.
                                    return;
                                }
                                break;
                            case 2:
                                if(LoginUtil.checkLogin(BaseRemarkActivity.this, Common.DO_LOGIN, "请您登录后再删除", "取消", "登录")){
                                    // Delete only opens the confirm popup. The request itself is
                                    // sent from mDialogPopupWindow's positive click, which calls
                                    // doDelete with the mRemarkId set above.
                                    mDialogPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                                }else{
                                    return;
                                }
                                break;
                            case 3:
                                if(LoginUtil.checkLogin(BaseRemarkActivity.this, Common.DO_LOGIN, "请您登录后再点赞", "取消", "登录")){
                                    if (!isPraise) {
                                        doPraise();
                                    } else {
                                        ToastUtil.displayToast(getResources().getString(R.string.remark_praise_already));
                                    }
                                }else{
                                    return;
                                }
                                break;
                            case 4:
                                if(LoginUtil.checkLogin(BaseRemarkActivity.this, Common.DO_LOGIN, "请您登录后再举报", "取消", "登录")){
                                    if (!isReport) {
                                        doReport();
                                    } else {
                                        ToastUtil.displayToast(getResources().getString(R.string.remark_report_already));
                                    }
                                }else {
                                    return;
                                }
                                break;
                        }
                        // Reached only after a case that passed its login check, or after an
                        // unknown code.
                        mRemarkClickPopupWindow.dismiss();
                    }
                });
            }
        });
        // The dialog, share popup and confirm popups are created after the listeners that use them
        // are registered. Those listeners run only on later user clicks, so the fields are set by
        // the time they are read.
        mRemarkPublishDialog = new RemarkPublishDialog();
        mSharePopupWindow = new SharePopupWindow(this);
        mDialogPopupWindow = new DialogPopupWindow(this, "是否确认删除这条评论", "取消", "确认");
        mDialogPopupWindow2 = new DialogPopupWindow(this, "是否确认取消收藏", "取消", "确认");
        // One publish callback serves both new comments and replies. isReply, set by whichever
        // entry point opened the dialog, decides which request is sent.
        mRemarkPublishDialog.setOnPublishClickListener(new RemarkPublishDialog.OnPublishClickListener() {
            @Override
            public void onPublish(String content) {
                // The content is kept in mRemarkContent because resolveResultData later copies it
                // into the locally inserted RemarkEntity on success.
                mRemarkContent = content;
                if (isReply) {
                    doReply();
                } else {
                    doPublish();
                }
            }
        });
        mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // Sends the delete for the remark picked in the operation popup, then closes the
                // confirmation.
                doDelete();
                mDialogPopupWindow.dismiss();
            }
        });
        mDialogPopupWindow2.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // Confirming in the second popup runs the same cancel-collect request as a direct
                // tap on the collect layout.
                doCancelCollect();
                mDialogPopupWindow2.dismiss();
            }
        });
    }

    @Override
    protected void initExtra() {
        super.initExtra();
    }

    /**
     * Inflates the loading ViewStub only when showLoading() is true. The ViewStub lookup happens
     * in initView, so that must run first.
     */
    protected void initLoading() {
        if (showLoading()) {
            mLoadingVs.inflate();
            mLoadingPb = (ImageView) findViewById(R.id.loading_pb);
            mLoadingPb.setBackgroundResource(R.drawable.loading_detail_anim);
            mLoadingAnim = (AnimationDrawable) mLoadingPb.getBackground();
            // setOneShot(false) makes the frame animation loop until it is stopped elsewhere.
            mLoadingAnim.setOneShot(false);
            mLoadingPb.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        }
    }

    /**
     * Starts the loading animation from a pre-draw callback, so it runs once the view is about to
     * be drawn. Returning true lets each frame draw as normal.
     */
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            mLoadingAnim.start();
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.remark_edt:
                // Opening the dialog from the bottom input sets isReply to false, so onPublish
                // sends a new top-level comment for mDetailId.
                if (LoginUtil.checkLogin(this, Common.DO_LOGIN, "请您登录后再评论资讯", "取消", "登录")) {
                    isReply = false;
                    mRemarkPublishDialog.show(mFragmentManager, "remarkDialog");
                    // Same delayed lookup as the reply path. Here the hint is reset to the default
                    // remark hint, replacing any earlier reply hint.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRemarkPublishEdt = (EditText) mRemarkPublishDialog.getView().findViewById(R.id.remark_edt);
                            mRemarkPublishEdt.setHint(getResources().getString(R.string.remark_hint));
                            if (isEmpty) {
                                mRemarkPublishEdt.setText("");
                                isEmpty = false;
                            }
                        }
                    }, 100);
                }
                break;
            case R.id.remark_count_layout:
                // Opens the full remark list, passing the detail id, the current count and the
                // type and prefix resolved for this subclass, with request code REMARK_ALL.
                Intent intent1 = new Intent(this, RemarkAllActivity.class);
                intent1.putExtra("id", mDetailId);
                intent1.putExtra("count", mRemarkCount);
                intent1.putExtra("type", getType());
                intent1.putExtra("prefix", getPrefix());
                startActivityForResult(intent1, Common.IntentReqCode.REMARK_ALL);
                break;
            case R.id.share_layout:
                // Sharing needs mShareEntity to be filled in elsewhere first; if it is still null,
                // only a failure toast is shown.
                if (mShareEntity != null) {
                    mSharePopupWindow.setShare(mShareEntity);
                    mSharePopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // Dims the window behind the share popup by setting the window's alpha to 0.5.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                } else {
                    ToastUtil.displayToast("分享内容获取失败");
                }
                break;
            case R.id.collect_layout:
                // isCollecting blocks a second tap while a collect request is in flight. It is set
                // to true here and cleared when a CollectResult or a tagged cancel result arrives.
                if (LoginUtil.checkLogin(this, Common.DO_LOGIN, "请您登录后再收藏", "取消", "登录") && !isCollecting) {
                    // mIsCollect "0" means not collected. The icon is animated to the collected
                    // state before the request succeeds, and resolveResultData animates it back if
                    // the server refuses. Any other value, including null, goes to cancel.
                    if ("0".equals(mIsCollect)) {
                        isCollecting = true;
                        AnimUtil.scaleAnim(1, 1.4f, mCollectIv, R.mipmap.ic_collected);
                        CollectParam param = new CollectParam();
                        param.targetId = mDetailId;
                        param.targetType = getCollectType();
                        taskDataParam(param);
                    } else {
                        doCancelCollect();
                    }
                }
                break;
        }
    }

    /**
     * Result handlers are tried in order, and only the first matching instanceof branch runs. The
     * general BaseResult branch comes last, so it sees only results not matched by the specific
     * types above.
     */
    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof RemarkDeleteResult) {
            RemarkDeleteResult r = (RemarkDeleteResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("删除成功", true);
                // The entity is read before it is removed so it can still be handed to
                // doDeleteExtra after the list changes.
                RemarkEntity remark = mDataAdapter.getDatas().get(mSelectPos);
                mDataAdapter.remove(mSelectPos);
                mAdapter.notifyDataSetChanged();
                // The empty view is shown only on RemarkAllActivity once its last remark is
                // removed.
                if (mDataAdapter.getDatas().size() == 0 && this instanceof RemarkAllActivity) {
                    setEmptyView();
                }
                // Decrements only while positive, so the shown count never goes below 0. For
                // example, a count of 1 becomes 0, and a count of 0 stays 0.
                if (mRemarkCount > 0) {
                    mRemarkCountTv.setText(String.valueOf(--mRemarkCount));
                }
                doDeleteExtra(remark);
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof RemarkPraiseResult) {
            RemarkPraiseResult r = (RemarkPraiseResult) result;
            if ("0".equals(r.retCode)) {
                mDataAdapter.getDatas().get(mSelectPos).praise = true;
                String praiseTotal = mDataAdapter.getDatas().get(mSelectPos).praiseTotal;
                // A null total is treated as "0", and non-numeric totals are left unchanged. For
                // example, "12" becomes "13", null becomes "1", and "1k" stays "1k".
                if (praiseTotal == null) {
                    praiseTotal = "0";
                }
                if (CommUtil.isNumeric(praiseTotal)) {
                    mDataAdapter.getDatas().get(mSelectPos).praiseTotal = String.valueOf(Integer.parseInt(praiseTotal) + 1);
                }
                ToastUtil.displayOpToast(getResources().getString(R.string.remark_praise_suc), true);
                // The row refresh is posted 500 ms later rather than done at once. It targets
                // mSelectPos + 1 because of the one-row offset between data and list positions.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(mSelectPos + 1);
                    }
                }, 500);
            } else {
                // On failure the praise flag is cleared and the row is redrawn after the same
                // delay, so it shows as not praised.
                mDataAdapter.getDatas().get(mSelectPos).praise = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(mSelectPos + 1);
                    }
                }, 500);
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof RemarkReportResult) {
            RemarkReportResult r = (RemarkReportResult) result;
            if ("0".equals(r.retCode)) {
                mDataAdapter.getDatas().get(mSelectPos).report = true;
                mAdapter.notifyItemChanged(mSelectPos + 1);
                ToastUtil.displayOpToast(getResources().getString(R.string.remark_report_suc), true);
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof RemarkPubResult) {
            RemarkPubResult r = (RemarkPubResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("评论成功", true);
                // Tells the next dialog opening to clear its text, since this content is now
                // published.
                isEmpty = true;
                RemarkEntity remark = new RemarkEntity();
                if (mAdapter != null) {
                    // If the list was replaced by a no-data view, that view is removed and the
                    // RecyclerView is added back before the new remark is inserted.
                    if (mNoDataView != null) {
                        mPullLayout.removeView(mNoDataView);
                        mPullLayout.addChildView(mRecyclerView);
                        mNoDataView = null;
                    }
                    // The new remark is built locally from the server's id, the text sent and the
                    // cached account's user info, not reloaded from the server. It is inserted at
                    // index 0, which is list position 1, and that is where the list scrolls.
                    remark.id = r.data.id;
                    remark.content = mRemarkContent;
                    remark.createDate = "刚刚";
                    remark.praise = false;
                    remark.praiseTotal = "0";
                    remark.report = false;
                    remark.parent = null;
                    remark.userInfo = CacheData.getAccountInfo().userInfo;
                    mDataAdapter.getDataList().add(0, remark);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(1);
                }
                // Every value above -1 is incremented, including 0. For example, 0 becomes 1, and
                // a count of 5 becomes 6.
                if (mRemarkCount > -1) {
                    mRemarkCountTv.setText(String.valueOf(++mRemarkCount));
                }
                // The subclass hook receives the locally built remark. Its default trims the list
                // to five entries.
                doPublishSucExtra(remark);
            } else if ("0104".equals(r.retCode)) {
                if (r.data != null
                        && r.data.riskList != null
                        && r.data.riskList.size() > 0
                        && r.data.riskList.get(0).risk != null
                        && r.data.riskList.get(0).risk.size() > 0) {
                    String riskPos = r.data.riskList.get(0).risk.get(0);
                    ToastUtil.displayToast("输入内容含有敏感词【" + riskPos + "】");
                } else {
                    ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof RemarkReplyResult) {
            RemarkReplyResult r = (RemarkReplyResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("回复成功", true);
                isEmpty = true;
                RemarkEntity remark = new RemarkEntity();
                remark.id = r.data.id;
                remark.content = mRemarkContent;
                remark.createDate = "刚刚";
                remark.praise = false;
                remark.praiseTotal = "0";
                remark.report = false;
                // The reply's parent is the row selected when the reply was started, read through
                // mSelectPos at the time the result arrives.
                remark.parent = (RemarkChildEntity) mDataAdapter.getDatas().get(mSelectPos);
                remark.userInfo = CacheData.getAccountInfo().userInfo;
                // Unlike the publish branch, this path does not check mAdapter or restore a
                // no-data view, because a reply needs an existing selected row.
                mDataAdapter.getDataList().add(0, remark);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(1);
                if (mRemarkCount > -1) {
                    mRemarkCountTv.setText(String.valueOf(++mRemarkCount));
                }
                doPublishSucExtra(remark);
            } else if ("0104".equals(r.retCode)) {
                if (r.data != null
                        && r.data.riskList != null
                        && r.data.riskList.size() > 0
                        && r.data.riskList.get(0).risk != null
                        && r.data.riskList.get(0).risk.size() > 0) {
                    String riskPos = r.data.riskList.get(0).risk.get(0);
                    ToastUtil.displayToast("输入内容含有敏感词【" + riskPos + "】");
                } else {
                    ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof CollectResult) {
            // Cleared before checking the code, so collect taps work again whether the request
            // succeeded or failed.
            isCollecting = false;
            CollectResult r = (CollectResult) result;
            if ("0".equals(r.retCode)) {
                mIsCollect = "1";
                if (r.data != null) {
                    // The returned id is kept for doCancelCollect, which sends nothing while
                    // mCollectId is null or empty.
                    mCollectId = r.data.id;
                }
                ToastUtil.displayOpToast("收藏成功", true);
            } else {
                // Reverses the earlier optimistic animation so the icon shows not collected again.
                AnimUtil.scaleAnim(1, 1.4f, mCollectIv, R.mipmap.ic_collect);
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof BaseResult) {
            // Only results tagged "collect" by doCancelCollect are handled here; other untyped
            // results pass through with only the superclass handling.
            if ("collect".equals(result.getTag2())) {
                isCollecting = false;
                BaseResult r = (BaseResult) result;
                if ("0".equals(r.retCode)) {
                    mIsCollect = "0";
                } else {
                    // A failed cancel animates the icon back to collected and leaves mIsCollect as
                    // it was.
                    AnimUtil.scaleAnim(1, 1.4f, mCollectIv, R.mipmap.ic_collected);
                    ToastUtil.displayToast(r.retMsg);
                }
            }
        }
    }

    @Override
    protected void onErrorExtra() {
        // When loading fails, the bottom remark, collect and share bar is hidden, if the layout
        // has one.
        if (mRemarkLayout != null) {
            mRemarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // Resets mIndex to 0 before re-requesting; pull-up calls initReq without touching mIndex.
        mIndex = 0;
        initReq();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        initReq();
    }

    /**
     * Does nothing; in this class mHandler is used only for its delayed posts.
     */
    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    /**
     * Each subclass issues its own data request here; both pull callbacks rely on it.
     */
    protected abstract void initReq();

    /**
     * Reply, publish and delete go through taskDataParams, while report, praise and collect use
     * taskDataParam.
     */
    protected void doReply() {
        RemarkReplyParam mRemarkReplyParam = new RemarkReplyParam();
        mRemarkReplyParam.prefix = getPrefix();
        mRemarkReplyParam.content = mRemarkContent;
        mRemarkReplyParam.remarkId = mRemarkId;
        // The reply targets mRemarkId, which the remark-click handler set for the selected row.
        taskDataParams(mRemarkReplyParam);
    }

    protected void doReport() {
        RemarkReportParam mRemarkReportParam = new RemarkReportParam();
        mRemarkReportParam.remarkId = mRemarkId;
        mRemarkReportParam.prefix = getPrefix();
        taskDataParam(mRemarkReportParam);
    }

    protected void doPublish() {
        RemarkPubParam mRemarkPubParam = new RemarkPubParam();
        mRemarkPubParam.content = mRemarkContent;
        mRemarkPubParam.targetId = mDetailId;
        mRemarkPubParam.targetType = getType();
        mRemarkPubParam.prefix = getPrefix();
        taskDataParams(mRemarkPubParam);
    }

    protected void doDelete() {
        RemarkDeleteParam mRemarkDeleteParam = new RemarkDeleteParam();
        mRemarkDeleteParam.remarkId = mRemarkId;
        mRemarkDeleteParam.prefix = getPrefix();
        taskDataParams(mRemarkDeleteParam);
    }

    protected void doCancelCollect() {
        // Sends nothing when no collect id is known, so a cancel tap before any collect id is
        // stored has no effect. When it does send, the icon switches to not collected at once.
        if(mCollectId != null && !TextUtils.isEmpty(mCollectId)){
            ArrayList<String> mIds = new ArrayList<>();
            mIds.add(mCollectId);
            AnimUtil.scaleAnim(1, 1.4f, mCollectIv, R.mipmap.ic_collect);
            CancelCollectParam param = new CancelCollectParam();
            // The "collect" tag is what lets resolveResultData tell this response apart from other
            // plain BaseResult responses.
            param.setTag2("collect");
            param.ids = mIds;
            taskDataParam(param);
        }
    }

    protected void doPraise() {
        RemarkPraiseParam mRemarkPraiseParam = new RemarkPraiseParam();
        mRemarkPraiseParam.remarkId = mRemarkId;
        mRemarkPraiseParam.prefix = getPrefix();
        taskDataParam(mRemarkPraiseParam);
    }

    /**
     * Empty hook for subclasses; it runs after a successful delete, once the row is removed and
     * the count updated.
     */
    protected void doDeleteExtra(RemarkEntity remark) {

    }

    /**
     * After a publish or reply, keeps only the first five entries when there are more than five.
     * For example, with 7 entries, indices 0 to 4 are kept and the two oldest are dropped. Lists
     * of five or fewer are left as they are.
     */
    protected void doPublishSucExtra(RemarkEntity remark) {
        if (mDataAdapter.getDatas().size() > 5) {
            List<RemarkEntity> mRemarkEntities = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                mRemarkEntities.add(mDataAdapter.getDataList().get(i));
            }
            mDataAdapter.clear();
            mDataAdapter.addAll(mRemarkEntities);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected String getType() {
        // The value depends on the concrete subclass, so subclasses do not have to override. The
        // four info and playback screens share one type. Unlisted subclasses fall back to mType,
        // which is "-1" unless setType was called.
        if (this instanceof InfoNormalDetailActivity || this instanceof InfoPictDetailActivity || this instanceof InfoVideoDetailActivity || this instanceof PlayBackActivity) {
            return RemarkType.TYPE_INFO.getValue();
        } else if (this instanceof PostsDetailActivity) {
            return RemarkType.TYPE_POSTS.getValue();
        } else if (this instanceof TrendDetailActivity) {
            return RemarkType.TYPE_BIGGIE.getValue();
        } else if (this instanceof ActionDetailActivity) {
            return RemarkType.TYPE_ACT.getValue();
        } else {
            return mType;
        }
    }

    /**
     * Only info detail screens ("0") and post detail screens ("2") get a collect type; every other
     * subclass sends "-1".
     */
    protected String getCollectType() {
        if (this instanceof InfoNormalDetailActivity || this instanceof InfoPictDetailActivity || this instanceof InfoVideoDetailActivity) {
            return "0";
        } else if (this instanceof PostsDetailActivity) {
            return "2";
        } else {
            return "-1";
        }
    }

    /**
     * Takes effect only for subclasses that getType does not name explicitly.
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Uses the same subclass split as getType and falls back to mPrefix, which stays "-1" unless
     * setPrefix was called.
     */
    protected String getPrefix() {
        if (this instanceof InfoNormalDetailActivity || this instanceof InfoPictDetailActivity || this instanceof InfoVideoDetailActivity || this instanceof PlayBackActivity) {
            return RemarkPrefix.PREFIX_INFO.getValue();
        } else if (this instanceof PostsDetailActivity) {
            return RemarkPrefix.PREFIX_POSTS.getValue();
        } else if (this instanceof ActionDetailActivity) {
            return RemarkPrefix.PREFIX_ACT.getValue();
        } else if (this instanceof TrendDetailActivity) {
            return RemarkPrefix.PREFIX_BIGGIE.getValue();
        } else {
            return mPrefix;
        }
    }

    /**
     * Like setType, this is read only by subclasses that getPrefix does not recognise.
     */
    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }
}
