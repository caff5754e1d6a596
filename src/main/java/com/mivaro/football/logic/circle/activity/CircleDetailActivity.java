/*
 * Shows one club's header (logo, name, description, member and post counts, follow button) above a
 * paged list of its posts, and lets the user follow or unfollow the club, publish a post and, when
 * the server marks them as admin, pin, unpin or delete posts. A pull-down refresh sends two
 * requests: the club detail (mCircleDetailParam) and the first page of posts, with the index reset
 * to 0. A pull-up sends the post query again with mIndex, the index of the last post received.
 * Every response comes back through resolveResultData, which branches on the result class. Admin
 * actions pass through popups that record the row in mSelectPos and end in doPostsOperate. The
 * app-bar offset listener is only registered between onResume and onPause.
 */
package com.mivaro.football.logic.circle.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.circle.adapter.PostsAdapter;
import com.mivaro.football.logic.circle.entity.PostsEntity;
import com.mivaro.football.logic.circle.entity.param.CircleDetailParam;
import com.mivaro.football.logic.circle.entity.param.CircleOpParam;
import com.mivaro.football.logic.circle.entity.param.PostsOpParam;
import com.mivaro.football.logic.circle.entity.param.PostsQueryParam;
import com.mivaro.football.logic.circle.entity.result.CircleDetailResult;
import com.mivaro.football.logic.circle.entity.result.CircleOpResult;
import com.mivaro.football.logic.circle.entity.result.PostsOpResult;
import com.mivaro.football.logic.circle.entity.result.PostsQueryResult;
import com.mivaro.football.logic.circle.interf.AdminIconClickListener;
import com.mivaro.football.logic.circle.interf.PostsAdminClickListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.LoginUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.TopBarView;
import com.mivaro.football.view.UserPhotoView;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.view.popupwindow.PostsAdminClickPopupWindow;

/**
 * <p>
 * "俱乐部"详情
 * - 实现BaseRvActivity<PostsEntity>：帖子list的展示
 */
public class CircleDetailActivity extends BaseRvActivity<PostsEntity> implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout mAppBarLayout;
    private TopBarView mTopBar;

    private UserPhotoView mBiggiePv;
    private TextView mCircleNameTv;
    private TextView mCircleDescTv;
    private TextView mCircleAttentionBtn;
    private TextView mCircleAttentionTv;
    private TextView mCirclePostsTv;
    /**
     * Read from the "id" intent extra in initData. It is the clubId of every detail, post and
     * follow request, and it is returned to the caller after a follow change.
     */
    private String mCircleId;

    // 关注按钮的"+"
    private Drawable mDrawable;

    // 蒙层相关
    private DialogPopupWindow mDialogPopupWindow;
    /**
     * Created anew on each admin-icon tap. Its second argument says whether the tapped post is
     * already pinned.
     */
    private PostsAdminClickPopupWindow mPostsAdminClickPopupWindow;

    /**
     * Built once in initData and sent again on every pull-down refresh and after each pin or
     * unpin.
     */
    private CircleDetailParam mCircleDetailParam;
    /**
     * Paging cursor for the post query. 0 asks for the first page; after each non-empty page it
     * holds the index of that page's last post.
     */
    private long mIndex = 0;
    /**
     * Row whose admin icon was tapped last. The delete branch of resolveResultData removes this
     * row from the adapter.
     */
    private int mSelectPos = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_detail_circle;
    }

    @Override
    protected void initView() {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the plus icon gets
        // bounds from its own minimum size.
        mDrawable = getResources().getDrawable(R.mipmap.ic_plus);
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());

        // *.将父类中的变量赋值（R.id相关）
        mTopBar = (TopBarView) findViewById(R.id.top_bar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mBiggiePv = (UserPhotoView) findViewById(R.id.biggie_pv);
        mCircleNameTv = (TextView) findViewById(R.id.circle_name_tv);
        mCircleDescTv = (TextView) findViewById(R.id.circle_desc_tv);
        mCircleAttentionBtn = (TextView) findViewById(R.id.circle_attention_btn);
        mCircleAttentionTv = (TextView) findViewById(R.id.circle_attention_tv);
        mCirclePostsTv = (TextView) findViewById(R.id.circle_posts_tv);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);

        // 给topbar赋值
        mTopBar.setBackground(R.color.transparent);
        mTopBar.setRightLayoutVisibility(View.VISIBLE);
        mTopBar.setRightImgBg(R.mipmap.ic_circle_publish);

        // 设置TopBar相关点击事件
        mTopBar.getLeftLayout().setOnClickListener(this);
        mTopBar.getRightLayout().setOnClickListener(this);

        mCircleAttentionBtn.setOnClickListener(this);

        // *.赋值父类中的变量
        mDataAdapter = new PostsAdapter(this, R.layout.item_posts, mData);
    }

    @Override
    protected void initData() {
        // The club id must arrive as the "id" extra. Both request params below copy it, so
        // initData has to run before any refresh.
        mCircleId = getIntent().getStringExtra("id");

        // 获取"俱乐部"详情的param
        mCircleDetailParam = new CircleDetailParam();
        mCircleDetailParam.clubId = mCircleId;

        // *.将父类中的变量赋值
        mParams = new PostsQueryParam();
        ((PostsQueryParam) mParams).index = mIndex;
        ((PostsQueryParam) mParams).clubId = mCircleId;
    }

    @Override
    protected void initExtra() {
        super.initExtra();

        // 设置帖子list的item点击事件
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(CircleDetailActivity.this, PostsDetailActivity.class);
                // The click position indexes mDataAdapter's list directly, and its post id is
                // passed to PostsDetailActivity as "id".
                intent.putExtra("id", mDataAdapter.getDataList().get(position).id);
                startActivity(intent);
            }
        });

        // Called only after the item listener is set, so rows from the first load are already
        // clickable.
        autoToRefresh();
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // 下拉-刷新"俱乐部"详情以及"俱乐部"的帖子list
        taskDataParam(mCircleDetailParam);
        // Resetting mIndex to 0 makes this post query fetch the first page. The detail request
        // above refreshes the counts and follow state at the same time.
        mIndex = 0;
        ((PostsQueryParam) mParams).index = mIndex;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        // 上拉-加载"俱乐部"的帖子list
        ((PostsQueryParam) mParams).index = mIndex;
        // Sends the cursor left by the last non-empty page. If no page has arrived yet it is still
        // 0 and the first page is asked for again.
        taskData(mParams, false);
    }

    @Override
    public void resolveResultData(final IResult result) {
        super.resolveResultData(result);

        // 对于"俱乐部"详情页的各个Result-所需要进行的操作
        if (result instanceof CircleDetailResult) {
            CircleDetailResult r = (CircleDetailResult) result;
            // A retCode of "0" counts as success in every branch of this method. Any other code
            // shows retMsg.
            if ("0".equals(r.retCode)) {
                if (r.data != null) {
                    // The logo URL is built by CommUtil.getPicUrl with "80". Animation is off and
                    // a grey placeholder shows until the image loads.
                    Glide.with(this).load(CommUtil.getPicUrl(r.data.logo, "80")).dontAnimate()
                            .placeholder(R.drawable.placeholder_grey).into(mBiggiePv.mPhotoImg);

                    mCircleNameTv.setText(r.data.clubName);
                    // The same name goes into the top bar title, which onOffsetChanged only shows
                    // once the header has scrolled far enough.
                    mTopBar.setTitle(r.data.clubName);
                    mCircleDescTv.setText(r.data.remark);
                    mCircleAttentionTv.setText(r.data.memberTotal);
                    mCirclePostsTv.setText(r.data.topicTotal);

                    // The follow button becomes visible only after a detail response succeeds with
                    // data.
                    mCircleAttentionBtn.setVisibility(View.VISIBLE);

                    // 处理button的状态
                    dealAttentionState(r.data.isJoin);

                    // 如果是管理员，那么帖子list的"..."icon点击事件
                    if ("0".equals(r.data.isAdmin)) {
                        ((PostsAdapter) mDataAdapter).setAdmin(true);
                        ((PostsAdapter) mDataAdapter).setAdminIconClickListener(new AdminIconClickListener() {
                            // An isAdmin of "0" puts the adapter into admin mode. Tapping a row's
                            // admin icon stores its position, opens the pin/unpin/delete popup at
                            // the bottom of outer_layout and dims the window to half alpha.
                            @Override
                            public void onAdminIconClick(final int position) {
                                // 选中的帖子position，"操作"的指针
                                mSelectPos = position;

                                // A topFlag of 1 tells the popup that the post is already pinned.
                                mPostsAdminClickPopupWindow = new PostsAdminClickPopupWindow(CircleDetailActivity.this, mDataAdapter.getDataList().get(position).topFlag == 1);
                                mPostsAdminClickPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                                DeviceUtil.setBackgroundAlpha(CircleDetailActivity.this, 0.5f);
                                mPostsAdminClickPopupWindow.setPostsAdminClickListener(new PostsAdminClickListener() {
                                    @Override
                                    public void onPostsAdminClick(final int type) {
                                        // Type 1 (pin) runs at once. Types 0 (unpin) and 2
                                        // (delete) first open a confirmation dialog, and the
                                        // request goes out only from its positive button. The type
                                        // doubles as the opType sent to the server.
                                        if (type == 1) {
                                            // 置顶
                                            doPostsOperate(type, position);
                                        } else if (type == 0) {
                                            // 取消置顶
                                            mDialogPopupWindow = new DialogPopupWindow(CircleDetailActivity.this, "是否确认取消置顶", "取消", "确认");
                                            mDialogPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                                            mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    doPostsOperate(type, position);
                                                    mDialogPopupWindow.dismiss();
                                                }
                                            });
                                        } else if (type == 2) {
                                            // 删除
                                            mDialogPopupWindow = new DialogPopupWindow(CircleDetailActivity.this, "是否确认删除", "取消", "确认");
                                            mDialogPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                                            mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    doPostsOperate(type, position);
                                                    mDialogPopupWindow.dismiss();
                                                }
                                            });
                                        }

                                        // The admin popup closes after any choice, before a
                                        // confirmation dialog has been answered.
                                        mPostsAdminClickPopupWindow.dismiss();
                                    }
                                });
                            }
                        });
                        // Redraws the rows already bound so they pick up the admin state set just
                        // above.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // On a failed detail request the message is toasted and the list area switches to
                // the empty view.
                ToastUtil.displayToast(r.retMsg);
                setEmptyView();
            }
        } else if (result instanceof PostsQueryResult) {
            PostsQueryResult r = (PostsQueryResult) result;
            if ("0".equals(r.retCode)) {
                if (r.data != null) {
                    if (r.data.size() > 0) {
                        // Advances the cursor to the last post's index. For example, a page ending
                        // with a post whose index is 57 makes the next pull-up send index 57. An
                        // empty page leaves the cursor as it was.
                        mIndex = r.data.get(r.data.size() - 1).index;
                    }
                    // The list is handed to requestBackOperate even when it is empty.
                    requestBackOperate(r.data);
                    // Clearing the touch state and ending the refresh indicator are delayed by 500
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullLayout.setUnderTouch(false);
                            mPullLayout.refreshComplete();
                        }
                    }, 500);
                } else {
                    // A successful response with null data is treated like an empty list and shows
                    // the empty view.
                    setEmptyView();
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
                setEmptyView();
            }
            // isFirst is cleared after any post-query result, whether it succeeded or failed.
            isFirst = false;
        } else if (result instanceof CircleOpResult) {
            CircleOpResult r = (CircleOpResult) result;

            if (!"0".equals(r.retCode)) {
                ToastUtil.displayToast(r.retMsg);
            } else {
                // On each successful follow change, a result intent carrying the club id and "on"
                // or "off" is set, so the caller can update its own list. A later change
                // overwrites it.
                Intent intent = new Intent();
                intent.putExtra("id", mCircleId);
                intent.putExtra("type", r.getTag2().toString());
                setResult(RESULT_OK, intent);

                // Compared against the "on"/"off" tags that doCircleOp puts on the request.
                if ("on".equals(r.getTag2())) {
                    ToastUtil.displayOpToast("关注成功", true);
                    // "1" and "0" are passed in the same form as the detail's isJoin, so the
                    // button redraws without a new detail request.
                    dealAttentionState("1");
                } else if ("off".equals(r.getTag2())) {
                    ToastUtil.displayOpToast("取消关注成功", true);
                    dealAttentionState("0");
                }
            }

        } else if (result instanceof PostsOpResult) {
            PostsOpResult r = (PostsOpResult) result;
            if ("0".equals(r.retCode)) {
                // The tag is the operation type as a string, from doPostsOperate. Pin and unpin
                // reload the detail and the first page of posts with forceRefresh set. Delete only
                // removes the row locally.
                if (String.valueOf(1).equals(r.getTag2())) {
                    ToastUtil.displayOpToast("置顶成功", true);
                    forceRefresh = true;
                    taskDataParam(mCircleDetailParam);
                    mIndex = 0;
                    ((PostsQueryParam) mParams).index = mIndex;
                    taskData(mParams, false);
                } else if (String.valueOf(0).equals(r.getTag2())) {
                    ToastUtil.displayOpToast("取消置顶成功", true);
                    forceRefresh = true;
                    taskDataParam(mCircleDetailParam);
                    mIndex = 0;
                    ((PostsQueryParam) mParams).index = mIndex;
                    taskData(mParams, false);
                } else if (String.valueOf(2).equals(r.getTag2())) {
                    // Removes the row at mSelectPos. This assumes the list has not been reloaded
                    // since the admin icon was tapped.
                    mDataAdapter.getDatas().remove(mSelectPos);
                    mAdapter.notifyDataSetChanged();
                    // If deleting leaves the list empty, the empty view is shown.
                    if (mDataAdapter.getDatas().size() == 0) {
                        setEmptyView();
                    }
                    ToastUtil.displayOpToast("删除成功", true);
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }

    /**
     * 处理状态
     *
     * @param isJoin
     */
    private void dealAttentionState(String isJoin) {
        // An isJoin of "0" draws the unfollowed style: plain background, plus icon, the "关注" label
        // and 15 dp side padding. Any other value, null included, draws the followed style with no
        // icon and zero padding.
        if ("0".equals(isJoin)) {
            mCircleAttentionBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_attention));
            mCircleAttentionBtn.setTextColor(getResources().getColor(R.color.color_info_title));
            mCircleAttentionBtn.setCompoundDrawables(mDrawable, null, null, null);
            mCircleAttentionBtn.setText("关注");
            mCircleAttentionBtn.setPadding(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15), 0);
        } else {
            mCircleAttentionBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_attention_on));
            mCircleAttentionBtn.setTextColor(getResources().getColor(R.color.common_blue));
            mCircleAttentionBtn.setCompoundDrawables(null, null, null, null);
            mCircleAttentionBtn.setText("已关注");
            mCircleAttentionBtn.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 对"帖子"内容操作（置顶-取消置顶-删除）
     */
    private void doPostsOperate(final int type, int position) {
        // The post id is read from the list at confirmation time, using the position captured when
        // the admin icon was tapped.
        PostsOpParam mPostsOpParam = new PostsOpParam();
        mPostsOpParam.id = mDataAdapter.getDataList().get(position).id;
        mPostsOpParam.opType = String.valueOf(type);
        // The type is also put in tag2, so resolveResultData can tell pin, unpin and delete apart.
        mPostsOpParam.setTag2(String.valueOf(type));
        taskDataParams(mPostsOpParam);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_attention_btn:
                // Both branches run only if LoginUtil.checkLogin returns true. Follow or unfollow
                // is chosen by comparing the button's current text with the circle_attention_add
                // string resource. A match sends the follow request at once; any other text asks
                // for confirmation first.
                if (LoginUtil.checkLogin(this, Common.DO_LOGIN, "请您登录后再关注", "取消", "登录")) {
                    // 如果"+ 关注"则代表"onClick"，"已关注"则代表"offClick"
                    if (getResources().getString(R.string.circle_attention_add).equals(mCircleAttentionBtn.getText().toString())) {
                        // 关注操作，直接请求
                        doCircleOp("1");
                    } else {
                        // 取消关注操作，弹出蒙层
                        mDialogPopupWindow = new DialogPopupWindow(this, "是否确认取消关注", "取消", "确认");
                        // Unfollowing goes through a confirmation dialog shown at the bottom of
                        // outer_layout. Only its positive button sends opType "0".
                        mDialogPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mDialogPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                doCircleOp("0");
                                mDialogPopupWindow.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.right_layout:
                // 发帖
                if (LoginUtil.checkLogin(this, Common.DO_LOGIN, "请您登录后再发帖", "取消", "登录")) {
                    Intent intent = new Intent(this, PostsPublishActivity.class);
                    intent.putExtra("id", mCircleId);
                    // The request code makes onActivityResult reload the list when publishing
                    // returns RESULT_OK.
                    startActivityForResult(intent, Common.IntentReqCode.POSTS_PUBLISH);
                }
                break;
            case R.id.left_layout:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Ends the activity directly, keeping any result intent set by a follow change.
        finish();
    }

    /**
     * 进行取消/关注的操作
     *
     * @param type
     */
    private void doCircleOp(String type) {
        // opType "1" follows the club and "0" unfollows it. The matching tag "on"/"off" is echoed
        // back on CircleOpResult.
        CircleOpParam mCircleOpParam = new CircleOpParam();
        mCircleOpParam.clubId = mCircleId;
        mCircleOpParam.opType = type;
        if (type.equals("0")) {
            mCircleOpParam.setTag2("off");
        } else {
            mCircleOpParam.setTag2("on");
        }
        taskDataParams(mCircleOpParam);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so a
        // downward drag collapses or expands the header instead of starting a refresh.
        mPullLayout.setEnabled(verticalOffset == 0);

        // The offset grows more negative as the bar collapses, and the title shows once it passes
        // -120 dp. At a density of 3 the threshold is -360 px: an offset of -200 hides the title
        // and -400 shows it.
        if (verticalOffset > -DensityUtil.dip2px(this, 120)) {
            mTopBar.getTitleTxt().setVisibility(View.GONE);
        } else {
            mTopBar.getTitleTxt().setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so no offset callbacks reach a paused activity.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the publish screen triggers a reload. Other results and
        // cancelled requests are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Common.IntentReqCode.POSTS_PUBLISH) {
                autoToRefresh();
            }
        }
    }
}
