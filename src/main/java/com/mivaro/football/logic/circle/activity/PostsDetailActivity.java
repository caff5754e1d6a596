/*
 * Shows one circle post with its author header, a body of mixed text and images, and a paged
 * comment list, and handles commenting on, replying to and reporting the post. initData reads the
 * post id from the intent, and initExtra builds the header view and starts the first refresh.
 * initReq sends the detail request. Every network reply arrives in resolveResultData, which
 * branches on the result type. The detail reply fills the header through dealPostsContent and
 * seeds the comment list, and pull-up asks for further comments after mIndex. mRemarkCount is
 * shared by the publish, reply and comment-screen-return paths so that both count labels stay in
 * step.
 */
package com.mivaro.football.logic.circle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.ClickImageEntity;
import com.mivaro.football.entity.RemarkChildEntity;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.param.RemarkListParam;
import com.mivaro.football.entity.result.RemarkListResult;
import com.mivaro.football.entity.result.RemarkPubResult;
import com.mivaro.football.entity.result.RemarkReplyResult;
import com.mivaro.football.logic.circle.entity.param.PostsDetailParam;
import com.mivaro.football.logic.circle.entity.param.PostsReportParam;
import com.mivaro.football.logic.circle.entity.result.PostsDetailData;
import com.mivaro.football.logic.circle.entity.result.PostsDetailResult;
import com.mivaro.football.logic.circle.entity.result.PostsReportResult;
import com.mivaro.football.logic.home.adapter.RemarkAdapter;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.UserPhotoView;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.view.popupwindow.PictDetailPopWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帖子详情页面
 */
public class PostsDetailActivity extends BaseRemarkActivity {

    private UserPhotoView mUserPv;
    private TextView mPostsTitleTv;
    private LinearLayout mPostsContentLl;

    private PictDetailPopWindow mPictDetailPopWindow;
    /**
     * Image entities of the post body in content order. PictClickListener indexes into this list,
     * the picture viewer receives the whole list, and each entity's clicked flag records whether
     * its GIF has already been swapped in.
     */
    private List<ClickImageEntity> imgList = new ArrayList<>();

    private RelativeLayout mRemarkEmptyRl;
    private TextView mRemarkAllCountTv;

    /**
     * Confirmation popup for reporting the post; its positive button runs doPostsReport.
     */
    private DialogPopupWindow mDialogPopupWindow;

    /**
     * Header holding the author, title, body and empty-comment marker. It is added to the list
     * wrapper so it scrolls with the comments.
     */
    private View mHeadView;

    private AsyncDataLoader mLoader = new AsyncDataLoader(this, true);

    /**
     * Server message from a failed detail reply, handed to the no-data view through getNoDataTv.
     * It stays empty until such a failure.
     */
    private String mNoDataStr = "";

    @Override
    protected int bindLayout() {
        return R.layout.activity_detail_posts;
    }

    @Override
    protected void initView() {
        super.initView();
        // Marks the list as pageable, while the pull layout's own load-more stays off until a
        // comment page returns items.
        mNeedLoadMore = true;
    }

    @Override
    protected void initData() {
        PAGE_SIZE = 20;
        // A missing id falls back to "0", so the detail, report and comment requests never carry a
        // null id.
        mDetailId = getIntent().getStringExtra("id");
        if (mDetailId == null)
            mDetailId = "0";
    }

    @Override
    protected void initAdapter() {
        // The adapter is built over mData, so the base class and this activity work on the same
        // comment list.
        mDataAdapter = new RemarkAdapter(this, R.layout.item_remark, mData);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mTopBar.setTitle(getString(R.string.circle_detail));
        // The right button opens the report dialog in onClick. It is hidden below for logged-out
        // users, and onResume shows it again once an account exists.
        mTopBar.setRightImgBg(R.mipmap.ic_posts_op);
        mTopBar.getRightLayout().setOnClickListener(this);

        // The base class's comment-count layout is not used on this screen.
        mRemarkCountLayout.setVisibility(View.GONE);

        if (CacheData.getAccountInfo().userInfo == null) {
            mTopBar.getRightLayout().setVisibility(View.GONE);
        }


        mDialogPopupWindow = new DialogPopupWindow(this, "您确定要举报该帖子？", "取消", "举报");
        mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                doPostsReport();
            }
        });

        mHeadView = LayoutInflater.from(this).inflate(R.layout.view_head_posts_detail, null);
        mUserPv = (UserPhotoView) mHeadView.findViewById(R.id.user_pv);
        mPostsTitleTv = (TextView) mHeadView.findViewById(R.id.posts_title_tv);
        mPostsContentLl = (LinearLayout) mHeadView.findViewById(R.id.posts_content_ll);

        mRemarkEmptyRl = (RelativeLayout) mHeadView.findViewById(R.id.remark_empty_rl);
        mRemarkAllCountTv = (TextView) mHeadView.findViewById(R.id.remark_all_count_tv);

        // Header and comment bar stay hidden until a successful detail reply, so empty views never
        // show while loading or after a failure.
        mHeadView.setVisibility(View.GONE);
        mRemarkLayout.setVisibility(View.GONE);

        mWrapper.addHeaderView(mHeadView);
        // Load-more is off at first; the RemarkListResult branch turns it on after a non-empty
        // page. While it is off, new comments and replies are appended locally in
        // resolveResultData.
        mPullLayout.setLoadMoreEnable(false);
        mWhenDataEmptyShowView = false;
        // Called last, so the header views and dialog exist before any result writes into them.
        autoToRefresh();
    }



    @Override
    protected void initReq() {
        // The detail request is rebuilt from mDetailId each time, which lets onActivityResult call
        // this again after login.
        mParams = new PostsDetailParam();
        ((PostsDetailParam)mParams).id =  mDetailId;
        taskData(mParams,false);
    }
    @Override
    protected String getNoDataTv(){
        return   mNoDataStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CacheData.getAccountInfo().userInfo != null) {
            mTopBar.getRightLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_layout:
                // The report dialog is centred over the activity's outer layout.
                mDialogPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onErrorExtra() {
        // On a failed request the comment input bar is hidden again.
        mRemarkLayout.setVisibility(View.GONE);
    }

    /**
     * The report answer comes back as a PostsReportResult; the dialog is dismissed right away
     * rather than after that answer.
     */
    private void doPostsReport() {
        PostsReportParam mPostsReportParam = new PostsReportParam();
        mPostsReportParam.id = mDetailId;
        taskDataParams(mPostsReportParam);
        mDialogPopupWindow.dismiss();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout refreshView) {
        // Requests the comment page that follows mIndex, the index of the last comment received.
        // targetType is fixed at "1" here, and the reply is handled in the RemarkListResult
        // branch.
        RemarkListParam mRemarkListParam = new RemarkListParam();
        mRemarkListParam.index = mIndex;
        mRemarkListParam.targetId = mDetailId;
        mRemarkListParam.prefix = getPrefix();
        mRemarkListParam.targetType = "1";
        taskData(mRemarkListParam, false);
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout refreshView) {
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void resolveResultData(IResult result) {
        // Publish succeeded with "0": the new comment is built locally and appended only while
        // load-more is still off and the wrapper adapter exists.
        if (result instanceof RemarkPubResult) {
            RemarkPubResult r = (RemarkPubResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("评论成功", true);
                isEmpty = true;
                RemarkEntity remark = new RemarkEntity();
                if (mAdapter != null && !mPullLayout.isLoadMoreEnable()) {
                    // If the no-data view replaced the list, the recycler view is put back before
                    // the first comment is appended.
                    if (mNoDataView != null) {
                        mPullLayout.removeView(mNoDataView);
                        mPullLayout.addChildView(mRecyclerView);
                        mNoDataView = null;
                    }

                    remark.id = r.data.id;
                    remark.content = mRemarkContent;
                    // The display text "刚刚" ("just now") stands in for a server timestamp on the
                    // locally built comment.
                    remark.createDate = "刚刚";
                    remark.praise = false;
                    remark.praiseTotal = "0";
                    remark.report = false;
                    remark.parent = null;
                    remark.userInfo = CacheData.getAccountInfo().userInfo;
                    mDataAdapter.getDataList().add(remark);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(mDataAdapter.getDataList().size());
                }
                // -1 means the server gave no count, so the labels are left alone. Otherwise the
                // count is pre-incremented so both labels show the same value: 5 becomes "6" and
                // "(6)".
                if (mRemarkCount > -1) {
                    mRemarkCountTv.setText(String.valueOf(++mRemarkCount));
                    mRemarkAllCountTv.setText("(" + String.valueOf(mRemarkCount) + ")");
                }

                // Runs even when nothing was appended, so the empty-comment marker is hidden after
                // any successful publish.
                doPublishSucExtra(remark);
            } else if ("0104".equals(r.retCode)) {
                if (r.data == null || r.data.riskList == null || r.data.riskList.size() <= 0 || r.data.riskList.get(0).risk == null || r.data.riskList.get(0).risk.size() <= 0) {
                    ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                } else {
                    ToastUtil.displayToast("输入内容含有敏感词【" + r.data.riskList.get(0).risk.get(0) + "】");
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
                if (!mPullLayout.isLoadMoreEnable()) {
                    remark.id = r.data.id;
                    remark.content = mRemarkContent;
                    remark.createDate = "刚刚";
                    remark.praise = false;
                    remark.praiseTotal = "0";
                    remark.report = false;
                    // A reply takes the adapter item at mSelectPos as its parent; apart from that,
                    // the success path mirrors the publish branch.
                    remark.parent = (RemarkChildEntity) mDataAdapter.getDatas().get(mSelectPos);
                    remark.userInfo = CacheData.getAccountInfo().userInfo;
                    mDataAdapter.getDataList().add(remark);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(mDataAdapter.getDataList().size());
                }
                if (mRemarkCount > -1) {
                    mRemarkCountTv.setText(String.valueOf(++mRemarkCount));
                    mRemarkAllCountTv.setText("(" + String.valueOf(mRemarkCount) + ")");
                }

                doPublishSucExtra(remark);

            } else if ("0104".equals(r.retCode)) {
                if (r.data == null || r.data.riskList == null || r.data.riskList.size() <= 0 || r.data.riskList.get(0).risk == null || r.data.riskList.get(0).risk.size() <= 0) {
                    ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                } else {
                    ToastUtil.displayToast("输入内容含有敏感词【" + r.data.riskList.get(0).risk.get(0) + "】");
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        } else if (result instanceof PostsDetailResult) {
            PostsDetailResult r = (PostsDetailResult) result;

            if ("0".equals(r.retCode)) {
                mHeadView.setVisibility(View.VISIBLE);
                mRemarkLayout.setVisibility(View.VISIBLE);

                dealPostsContent(r.data);

                // remarkTimes maps to the numeric count as follows: null becomes -1 (not tracked),
                // non-numeric text becomes 1000, and anything else is parsed, so "37" becomes 37.
                if (r.data.remarkTimes == null) {
                    mRemarkCount = -1;
                } else if (!CommUtil.isNumeric(r.data.remarkTimes)) {
                    mRemarkCount = 1000;
                }else{
                    mRemarkCount = Integer.parseInt(r.data.remarkTimes);
                }
                // The label shows the raw server text, so a non-numeric count is displayed exactly
                // as sent.
                mRemarkCountTv.setText(r.data.remarkTimes);

                mIsCollect = r.data.isCollection;
                mCollectId = r.data.collectId;
                // Only "0" and "1" change the collect icon; any other value leaves it as it was.
                if ("0".equals(mIsCollect)) {
                    mCollectIv.setImageResource(R.mipmap.ic_collect);
                } else if ("1".equals(mIsCollect)) {
                    mCollectIv.setImageResource(R.mipmap.ic_collected);
                }

                mShareEntity = r.data.share;
                if (r.data.userInfo != null) {
                    ((RemarkAdapter) mDataAdapter).setShowFloor(true, r.data.userInfo.custNum);
                }
                if (r.data.remarkList != null && r.data.remarkList.size() >= 0) {
                    mRemarkAllCountTv.setText("(" + r.data.remarkTimes + ")");
                    if (r.data.remarkList.size() > 0) {
                        // mIndex is seeded from the last comment so pull-up continues after it. An
                        // empty list leaves mIndex unchanged and shows the empty marker.
                        mIndex = r.data.remarkList.get(r.data.remarkList.size() - 1).index;
                    }
                    requestBackOperate(r.data.remarkList);
                    if(r.data.remarkList.size()>0){
                        mRemarkEmptyRl.setVisibility(View.GONE);
                    }else{
                        mRemarkEmptyRl.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With no comment list, only the refresh spinner is stopped.
                    if (mPullLayout.isRefreshing())
                        mPullLayout.refreshComplete();
                }
            }else{
                // isFirst is set before showNoDataView and setEmptyView run, and is then cleared
                // below, so both branches end with isFirst false.
                isFirst = true;
                mNoDataStr = r.retMsg;
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
            isFirst = false;
        } else if (result instanceof PostsReportResult) {
            PostsReportResult r = (PostsReportResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("举报成功", true);
            } else if ("0414".equals(r.retCode)) {
                ToastUtil.displayToast("您已举报");
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }else if(result instanceof RemarkListResult){
            RemarkListResult r = (RemarkListResult) result;
            if ("0".equals(r.retCode)) {
                // A non-empty page advances mIndex to its last item and enables load-more. An
                // empty page only reaches requestBackOperate.
                if (r.data != null && r.data.size() >= 0) {
                    if (r.data.size() > 0) {
                        mIndex = r.data.get(r.data.size() - 1).index;
                        mPullLayout.setLoadMoreEnable(true);
                    }
                    requestBackOperate(r.data);
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }

        }
        else {
            super.resolveResultData(result);
        }
    }

    private void dealPostsContent(PostsDetailData data) {
        // The body container is cleared first, so a repeated detail reply (for example after
        // login) does not stack a second copy of the body.
        mPostsContentLl.removeAllViews();
        // isAdmin is true exactly when the server sends "0".
        isAdmin = "0".equals(data.isAdmin);
        if (data.userInfo != null) {
            mUserPv.setViewByData(data.userInfo, true);
            mUserPv.mNickName.setText(CommUtil.getUserShowName(data.userInfo));

            Glide.with(this)
                    .load(CommUtil.getPicUrl(CommUtil.getUserShowHead(data.userInfo), "140")).asBitmap()
                    .dontAnimate()
                    .placeholder(R.drawable.placeholder_grey)
                    .into(mUserPv.mPhotoImg);

            // The meta line reads "date | 发表于" followed by the club name, coloured in the primary
            // colour.
            SpannableStringBuilder mTime = new SpannableStringBuilder(data.createDate + " | 发表于");
            SpannableStringBuilder mClub = new SpannableStringBuilder(data.clubName);
            mClub.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, mClub.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mUserPv.mTime.setText(mTime.append(mClub));
        }
        if (!TextUtils.isEmpty(data.title)) {
            mPostsTitleTv.setText(data.title);
        } else {
            // An empty title hides the title view instead of showing a blank line.
            mPostsTitleTv.setVisibility(View.GONE);
        }

        // Shared layout for body text: full width, 10dp side margins and a 12dp top margin.
        final LinearLayout.LayoutParams mTvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTvParam.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 10), 0);
        // A non-empty uuids marks a body with image placeholders. imgs and uuids are comma lists
        // paired by index, so uuid i sits where image i goes.
        if (!TextUtils.isEmpty(data.uuids)) {
            String[] mContentImgs = data.imgs.split(",");
            String[] mContentUUIDs = data.uuids.split(",");

            String mContent = data.content;
            String text;

            imgList.clear();
            for (int i = 0; i < mContentImgs.length; i++) {
                imgList.add(new ClickImageEntity(mContentImgs[i]));
            }
            // Each UUID marks where an image sits inside the text content
            for (int i = 0; i < mContentUUIDs.length; i++) {
                String UUID = mContentUUIDs[i];
                if (!TextUtils.isEmpty(UUID)) {
                    // Braces are escaped because split takes a regex. For content "A{u1}B{u2}C",
                    // the first pass gives ["A","B{u2}C"] and emits text A then image 0; the
                    // second emits B then image 1; the trailing "C" is added after the loop.
                    String[] temp = mContent.split(UUID.replace("{", "\\{").replace("}", "\\}"));
                    // Content that starts with the placeholder gives an empty temp[0], so no text
                    // view is added before the image.
                    if (temp.length > 0 && !TextUtils.isEmpty(temp[0])) {
                        text = temp[0];
                        TextView mContentTv = new TextView(this);
                        mContentTv.setLayoutParams(mTvParam);
                        mContentTv.setTextColor(getResources().getColor(R.color.color_info_title));
                        mContentTv.setTextSize(16);
                        mContentTv.setText(text);
                        mContentTv.setLineSpacing(2f, 1.2f);
                        mPostsContentLl.addView(mContentTv);
                    }

                    // An image is added only when a non-empty entry exists at the same index. A
                    // placeholder without one still splits the text.
                    if (i < mContentImgs.length && mContentImgs[i] != null && !TextUtils.isEmpty(mContentImgs[i])) {

                        final View mView = LayoutInflater.from(this).inflate(R.layout.view_image, null);
                        final ImageView mContentIv = (ImageView) mView.findViewById(R.id.add_iv);
                        ImageView mGifIv = (ImageView) mView.findViewById(R.id.gif_iv);
                        ProgressBar bar = (ProgressBar) mView.findViewById(R.id.loading_pb);
                        String url = CommUtil.getPicUrl(mContentImgs[i]);

                        // A "_gif" URL first loads as a still bitmap with a GIF badge; the
                        // animated version loads on the first click.
                        if (url != null && url.contains("_gif")) {
                            mGifIv.setVisibility(View.VISIBLE);
                        }

                        mContentIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mContentIv.setAdjustViewBounds(true);

                        // Index i matches imgList, since imgList was filled from mContentImgs in
                        // the same order.
                        mView.setOnClickListener(new PictClickListener(i));

                        Glide.with(this)
                                .load(url).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // Width is the screen minus 20dp for the two 10dp margins,
                                        // and height keeps the bitmap's aspect ratio. With 1020px
                                        // available, an 800x600 bitmap gets 1020 × 600 / 800 =
                                        // 765px.
                                        final int width = DeviceUtil.getDeviceWidth(PostsDetailActivity.this) - DensityUtil.dip2px(PostsDetailActivity.this, 20);
                                        int height = (int) ((double) resource.getHeight() / resource.getWidth() * (width));
                                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
                                        mParams.setMargins(DensityUtil.dip2px(PostsDetailActivity.this, 10), DensityUtil.dip2px(PostsDetailActivity.this, 12), DensityUtil.dip2px(PostsDetailActivity.this, 10), 0);
                                        mView.setLayoutParams(mParams);
                                        mContentIv.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        // Until the bitmap arrives, the placeholder takes the full
                                        // width and wraps its height.
                                        int width = DeviceUtil.getDeviceWidth(PostsDetailActivity.this) - DensityUtil.dip2px(PostsDetailActivity.this, 20);

                                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        mParams.setMargins(DensityUtil.dip2px(PostsDetailActivity.this, 10), DensityUtil.dip2px(PostsDetailActivity.this, 12), DensityUtil.dip2px(PostsDetailActivity.this, 10), 0);
                                        mView.setLayoutParams(mParams);
                                        mContentIv.setImageResource(R.drawable.placeholder_grey);
                                    }
                                });
                        // The view is added at once, so the body order follows the content even
                        // though the bitmap arrives later.
                        mPostsContentLl.addView(mView);
                    }
                    // Text after the placeholder becomes the content for the next uuid. "A{u1}"
                    // splits to just ["A"], so the remainder becomes empty.
                    if (temp.length > 1) {
                        mContent = temp[1];
                    } else {
                        mContent = "";
                    }
                }
            }
            // Text after the last placeholder gets its own view.
            if (!TextUtils.isEmpty(mContent)) {
                TextView mContentTv = new TextView(this);
                mContentTv.setLayoutParams(mTvParam);
                mContentTv.setTextColor(getResources().getColor(R.color.color_info_title));
                mContentTv.setTextSize(16);
                mContentTv.setLineSpacing(2f, 1.2f);
                mContentTv.setText(mContent);
                mPostsContentLl.addView(mContentTv);
            }
        } else {
            // Without placeholders, the whole content is shown as one text view.
            TextView mContentTv = new TextView(this);
            mContentTv.setLayoutParams(mTvParam);
            mContentTv.setTextColor(getResources().getColor(R.color.color_info_title));
            mContentTv.setTextSize(16);
            mContentTv.setLineSpacing(2f, 1.2f);
            mContentTv.setText(data.content);
            mPostsContentLl.addView(mContentTv);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to UMShareAPI before this screen's own request codes are
        // checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Returning from the full comment screen: "remark" holds new comments and "delete"
            // holds removed ones.
            if (requestCode == Common.IntentReqCode.REMARK_ALL) {

                ArrayList<RemarkEntity> mNewsRemark = data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark = data.getParcelableArrayListExtra("delete");

                // Each new comment is inserted at index 0, so [a, b] ends up as b, a at the top of
                // the list.
                for (RemarkEntity remark : mNewsRemark)
                    mDataAdapter.getDatas().add(0, remark);

                // The explicit iterator lets matched items be removed while traversing. A match is
                // by id against every entry in the delete list.
                for (Iterator<RemarkEntity> it = mDataAdapter.getDatas().iterator(); it.hasNext(); ) {
                    RemarkEntity entity = it.next();
                    for (RemarkEntity delete : mDeleteRemark) {
                        if (delete.id.equals(entity.id))
                            it.remove();
                    }
                }
                mAdapter.notifyDataSetChanged();

                onActivityResultExtra();

                // The count is adjusted only while the label is numeric. For example, 10 + 2 new −
                // 1 deleted = 11.
                if (CommUtil.isNumeric(mRemarkCountTv.getText().toString())) {
                    mRemarkCount = mRemarkCount + mNewsRemark.size() - mDeleteRemark.size();
                    mRemarkCountTv.setText(String.valueOf(mRemarkCount));
                }

            }
        } else if (requestCode == Common.DO_LOGIN) {
            initReq();
        }
    }

    private void onActivityResultExtra() {
        // The empty-comment marker follows the adapter's item count after the comment-screen
        // changes.
        if (mDataAdapter.getDatas().size() <= 0) {
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        } else {
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doDeleteExtra(RemarkEntity remark) {
        // Shows the empty marker once the last comment is deleted; it never hides the marker.
        if(mDataAdapter.getDatas().size()<=0 ){
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity remark) {
        // Hides the empty marker after a successful publish or reply.
        if (mRemarkEmptyRl.getVisibility() == View.VISIBLE) {
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Each body image gets one listener holding its index into imgList.
     */
    class PictClickListener implements View.OnClickListener {
        private int position = 0;

        public PictClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {

            String url = imgList.get(position).url;

            // The first click on a GIF swaps in the animated version and sets clicked. Later
            // clicks, and any click on a still image, open the viewer.
            if (url.contains("_gif") && !imgList.get(position).clicked) {
                imgList.get(position).clicked = true;
                Glide.with(PostsDetailActivity.this)
                        .load(CommUtil.getGifUrl(url)).asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.placeholder_grey)
                        .into((ImageView) v.findViewById(R.id.add_iv));
            } else {
                // A new viewer is built on each click over the full image list. setPosition runs
                // after it is shown, to select the clicked image.
                mPictDetailPopWindow = new PictDetailPopWindow(PostsDetailActivity.this, imgList);
                mPictDetailPopWindow.setOnPictSaveClickListener(new PictDetailPopWindow.OnPictSaveClickListener() {
                    @Override
                    public void onPictSaveClick(String url) {
                        // Saving converts the image key back to a full picture URL.
                        CommUtil.savePic(PostsDetailActivity.this, CommUtil.getPicUrl(url));
                    }
                });
                mPictDetailPopWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPictDetailPopWindow.setPosition(position);
            }

        }
    }

}
