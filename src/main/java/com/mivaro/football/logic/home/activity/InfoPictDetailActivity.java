/*
 * Shows a news item as a swipeable picture gallery. It requests the item by its "id" extra, then
 * fills the title, comment count, collect icon, share data and a pager of images. Each page shows
 * a "current / total" counter and that image's caption. A photo tap and the adapter's tab callback
 * both flip the shared isHidden flag, which slides the caption and comment bars down or back.
 * Being offline, a failed request or a bad result each switch to a no-data view with a blue top
 * bar. When the all-comments screen returns, the shown comment count is adjusted, and a returned
 * login reloads the item.
 */
package com.mivaro.football.logic.home.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.logic.home.adapter.InfoPictDetailAdapter;
import com.mivaro.football.logic.home.entity.PictDetailEntity;
import com.mivaro.football.logic.home.entity.param.InfoPictDetailParam;
import com.mivaro.football.logic.home.entity.result.InfoPictDetailResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.PhotoViewPager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class InfoPictDetailActivity extends BaseRemarkActivity {

    private RelativeLayout mBodyRl;
    private TextView mInfoTitle;
    private TextView mPos;
    private TextView mPictDescription;
    private RelativeLayout mDescriptionLayout;
    private View mRemarkLayout;
    private PhotoViewPager mViewPager;
    private RelativeLayout mSaveLayout;
    private TextView mSaveTv;

    private SpannableStringBuilder mPosSpan;
    private SpannableStringBuilder mDescSpan;

    /**
     * True while the caption and comment bars are slid down. Both tap handlers read and flip this
     * one flag, so a toggle from either one decides what the next tap does.
     */
    private boolean isHidden = false;
    private AsyncDataLoader mLoader;
    /**
     * Index of the page on screen, set by onPageSelected. It starts at 0, which matches the first
     * page, and the save handler uses it to pick the image.
     */
    private int mCurPos;
    /**
     * Assigned only when a result carries at least one image, so it stays null until then.
     */
    private List<PictDetailEntity> mPicts;
    /**
     * Returned by getNoDataTv. It holds the info_not_exist string when the return code is not "0",
     * or the server's retMsg when data is null.
     */
    private String mNoDataStr = "";
    /**
     * Kept so that a repeated load, such as the one after login, removes the old listener before
     * adding a new one. Otherwise two listeners would both update mCurPos and the captions.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public int bindLayout() {
        return R.layout.activity_detail_info_pict;
    }

    @Override
    public void initView() {
        super.initView();
        // Transparent so the bar sits over the images; each error path switches it to common_blue.
        mTopBar.setBackground(R.color.transparent);
        mBodyRl = (RelativeLayout) findViewById(R.id.body_layout);
        mRemarkCountLayout = (RelativeLayout) findViewById(R.id.remark_count_layout);
        mInfoTitle = (TextView) findViewById(R.id.info_title);
        mPos = (TextView) findViewById(R.id.pos);
        mDescriptionLayout = (RelativeLayout) findViewById(R.id.description_layout);
        mRemarkLayout = findViewById(R.id.remark_layout);
        mSaveLayout = (RelativeLayout) findViewById(R.id.save_layout);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mViewPager = (PhotoViewPager) findViewById(R.id.pager);
        mPictDescription = (TextView) findViewById(R.id.pict_description);
        mRemarkEdt = (TextView) findViewById(R.id.remark_edt);
        mSaveTv.setOnClickListener(this);
        mRemarkLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing id falls back to "0", so the request still carries a newsId.
        mDetailId = getIntent().getStringExtra("id");
        if (mDetailId == null) {
            mDetailId = "0";
        }
        mLoader = new AsyncDataLoader(this, true);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mWhenDataEmptyShowView = false;
        // Pull-to-refresh is disabled because the screen loads once.
        mPullLayout.setEnabled(false);
        // When offline, no request is sent and the network-error view is shown at once.
        if (!NetworkUtils.isNetAvailable(this)) {
            isFirst = true;
            showNoDataView(NoDataView.NoDataType.TYPE_NET_ERROR);
            setEmptyView2();
            mTopBar.setBackground(R.color.common_blue);
        } else {
            initReq();
        }
    }

    @Override
    protected void initReq() {
        mParams = new InfoPictDetailParam();
        ((InfoPictDetailParam) mParams).newsId = mDetailId;
        taskData(mParams, true);
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof InfoPictDetailResult) {
            InfoPictDetailResult r = (InfoPictDetailResult) result;
            if (r.data != null) {
                // The return code is checked only when data is non-null. A null data block takes
                // the retMsg branch below.
                if ("0".equals(r.retCode)) {
                    final InfoPictDetailResult.InfoPictDetailData data = r.data;
                    mInfoTitle.setText(data.title);
                    // A non-numeric remarkTimes sets the stored count to 1000, while the text view
                    // still shows the raw string. A null value leaves mRemarkCount unchanged.
                    if (r.data.remarkTimes != null && !CommUtil.isNumeric(r.data.remarkTimes)) {
                        mRemarkCount = 1000;
                    } else if (r.data.remarkTimes != null) {
                        mRemarkCount = Integer.parseInt(r.data.remarkTimes);
                    }
                    mRemarkCountTv.setText(r.data.remarkTimes);
                    mIsCollect = r.data.isCollect;
                    mCollectId = r.data.collectId;
                    // Only "0" shows the uncollected icon; any other value, null included, shows
                    // the collected icon.
                    if ("0".equals(r.data.isCollect)) {
                        mCollectIv.setImageResource(R.mipmap.ic_collect_white);
                    } else {
                        mCollectIv.setImageResource(R.mipmap.ic_collected);
                    }
                    // An empty or null image list leaves the pager, share entity and mPicts unset,
                    // and no error view is shown.
                    if (data.imgList != null && data.imgList.size() > 0) {
                        mPicts = data.imgList;
                        buildSpan(1, data.imgList.size(), data.imgList.get(0).describe);
                        InfoPictDetailAdapter adapter = new InfoPictDetailAdapter(this, data.imgList, mPhotoTapListener);
                        adapter.setOnPictTabListener(new InfoPictDetailAdapter.OnPictTabListener() {
                            @Override
                            public void onPictTab() {
                                if (isHidden) {
                                    mDescriptionLayout.animate().setDuration(400).translationY(0).start();
                                    mRemarkLayout.animate().setDuration(400).translationY(0).start();
                                    mSaveLayout.setVisibility(View.GONE);
                                } else {
                                    mDescriptionLayout.animate().setDuration(400).translationY(DensityUtil.dip2px(InfoPictDetailActivity.this, 146)).start();
                                    mRemarkLayout.animate().setDuration(400).translationY(DensityUtil.dip2px(InfoPictDetailActivity.this, 50)).start();
                                    mSaveLayout.setVisibility(View.VISIBLE);
                                }
                                isHidden = !isHidden;
                            }
                        });
                        mViewPager.setAdapter(adapter);
                        // A limit of size-1 keeps every page alive. For example, 5 images give a
                        // limit of 4.
                        mViewPager.setOffscreenPageLimit(data.imgList.size() - 1);
                        if (mPageChangeListener != null) {
                            mViewPager.removeOnPageChangeListener(mPageChangeListener);
                        }
                        mPageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                mCurPos = position;
                                // Converts the 0-based page into the 1-based counter, so position
                                // 2 of 5 shows "3 / 5".
                                buildSpan(position + 1, data.imgList.size(), data.imgList.get(position).describe);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        };
                        mViewPager.addOnPageChangeListener(mPageChangeListener);
                        mShareEntity = r.data.share;
                    }
                } else {
                    isFirst = true;
                    mNoDataStr = getResources().getString(R.string.info_not_exist);
                    showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                    setEmptyView2();
                    mTopBar.setBackground(R.color.common_blue);
                }
            } else {
                isFirst = true;
                mNoDataStr = r.retMsg;
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView2();
                mTopBar.setBackground(R.color.common_blue);
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        return mNoDataStr;
    }

    @Override
    protected void onErrorExtra() {
        mRemarkLayout.setVisibility(View.GONE);
    }

    /**
     * Sets both the counter and the caption. The counter gets a 17dp span over the current number.
     * The caption repeats the counter before the description, and its 14dp span runs from just
     * past the number to mPos.length(). Because of that, mPos must be set first. For example,
     * start=3 and size=12 give "3 / 12"; the caption "3 / 12  text" then gets its span over
     * indexes 2 to 6, which is "/ 12".
     */
    private void buildSpan(int start, int size, String desc) {
        mPosSpan = new SpannableStringBuilder(start + " / " + size);
        // The second argument makes the size count in dip rather than pixels.
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan(17, true);
        mPosSpan.setSpan(textSizeSpan2, 0, String.valueOf(start).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPos.setText(mPosSpan);
        mDescSpan = new SpannableStringBuilder(start + " / " + size + "  " + desc);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(14, true);
        mDescSpan.setSpan(textSizeSpan, String.valueOf(start).length() + 1, mPos.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPictDescription.setText(mDescSpan);
    }

    @Override
    public void onRequestError(VolleyError error) {
        // A failed network request shows the load-fail view instead of the pager.
        isFirst = true;
        showNoDataView(NoDataView.NoDataType.TYPE_LOAD_FAIL);
        setEmptyView2();
        mTopBar.setBackground(R.color.common_blue);
    }

    /**
     * Makes the same toggle as onPictTab but leaves the save bar alone. It is a field initializer,
     * so it already exists when the adapter is built.
     */
    PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (isHidden) {
                mDescriptionLayout.animate().setDuration(400).translationY(0).start();
                mRemarkLayout.animate().setDuration(400).translationY(0).start();
            } else {
                mDescriptionLayout.animate().setDuration(400).translationY(DensityUtil.dip2px(InfoPictDetailActivity.this, 146)).start();
                mRemarkLayout.animate().setDuration(400).translationY(DensityUtil.dip2px(InfoPictDetailActivity.this, 50)).start();
            }
            isHidden = !isHidden;
        }

        public void onOutsidePhotoTap() {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_tv:
                // Saves the image on the current page. This depends on mPicts having been set by a
                // result that carried images.
                CommUtil.savePic(this, CommUtil.getPicUrl(mPicts.get(mCurPos).img));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so that share flows started from this screen can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Common.IntentReqCode.REMARK_ALL) {
                ArrayList<RemarkEntity> mNewsRemark = data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark = data.getParcelableArrayListExtra("delete");
                String collect = data.getStringExtra("collect");
                // A returned collect value of "0" shows the plain collect icon. Otherwise the icon
                // becomes collected only if the stored state is "1", and it is left as it is in
                // other cases.
                if ("0".equals(collect)) {
                    mCollectIv.setImageResource(R.mipmap.ic_collect);
                } else if ("1".equals(mIsCollect)) {
                    mCollectIv.setImageResource(R.mipmap.ic_collected);
                }
                // Recomputes the count from the value stored at load time, for example 10 + 2 new
                // - 1 deleted = 11. It does this only when the text on screen is numeric.
                if (mNewsRemark != null && CommUtil.isNumeric(mRemarkCountTv.getText().toString())) {
                    mRemarkCountTv.setText(String.valueOf(mRemarkCount + mNewsRemark.size() - mDeleteRemark.size()));
                }
            } else if (requestCode == Common.DO_LOGIN) {
                initReq();
            }
        }
    }
}
