/*
 * Shows one news item: a header with title, source, time and an HTML body in a WebView, above a
 * comment list and a comment bar. initExtra builds the header and footer, sets up the WebView and
 * its JavaScript bridge, then starts a refresh, which runs initReq with the intent's id.
 * resolveResultData fills the header, the comment count, the collect state and the share data, and
 * passes the comment list to requestBackOperate. Once a page finishes, injected scripts report
 * image URLs and page height through SNJsInterface, which fills mWebImgs for the picture popup and
 * resizes the WebView. onActivityResult merges comment changes made on RemarkAllActivity.
 */
package com.mivaro.football.logic.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.orhanobut.logger.Logger;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.ClickImageEntity;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.logic.home.entity.param.InfoNormalDetailParam;
import com.mivaro.football.logic.home.entity.result.InfoNormalDetailResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.popupwindow.PictDetailPopWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InfoNormalDetailActivity extends BaseRemarkActivity {

    private TextView mInfoTitle;
    private TextView mInfoFrom;
    private TextView mInfoTime;
    private WebView mInfoWebView;
    private View mHeadView;
    private View mFootView;
    private RelativeLayout mRemarkEmptyRl;

    private PictDetailPopWindow mPictDetailPopWindow;
    /**
     * Returned by getNoDataTv; it is replaced by the server's retMsg whenever retCode is not "0".
     */
    private String mNoDataStr = "";

    /**
     * Filled from the page by readImageUrl and shared with mPictDetailPopWindow; each page finish
     * swaps in a new list, which reaches the popup through setPictures when an image is opened.
     */
    private List<ClickImageEntity> mWebImgs = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_detail_info_noraml;
    }

    @Override
    protected boolean showLoading() {
        return true;
    }

    @Override
    public void initData() {
        mDetailId = getIntent().getStringExtra("id");
        // A missing id falls back to "0", so the request always carries a newsId.
        if (mDetailId == null) {
            mDetailId = "0";
        }
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mTopBar.setTitle(getString(R.string.info_detail));
        mHeadView = LayoutInflater.from(this).inflate(R.layout.view_head_info_normal_detail,
                null);
        mInfoTitle = (TextView) mHeadView.findViewById(R.id.info_title);
        mInfoFrom = (TextView) mHeadView.findViewById(R.id.info_from);
        mInfoTime = (TextView) mHeadView.findViewById(R.id.info_time);
        mInfoWebView = (WebView) mHeadView.findViewById(R.id.info_content);
        mRemarkEmptyRl = (RelativeLayout) mHeadView.findViewById(R.id.remark_empty_rl);
        mFootView = LayoutInflater.from(this).inflate(R.layout.view_foot_info_normal_detail, null);
        mFootView.setId(R.id.foot_view);
        //初始隐藏
        mHeadView.setVisibility(View.GONE);
        mFootView.setVisibility(View.GONE);
        // The comment bar stays hidden until resolveResultData gets a non-null data block.
        mRemarkLayout.setVisibility(View.GONE);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Only a click at adapter position 6 opens the full comment screen; its result
                // comes back to onActivityResult under REMARK_ALL.
                if (position == 6) {
                    Intent remarkallIntent = new Intent(InfoNormalDetailActivity.this, RemarkAllActivity.class);
                    remarkallIntent.putExtra("id", mDetailId);
                    remarkallIntent.putExtra("type", getType());
                    remarkallIntent.putExtra("count", mRemarkCount);
                    remarkallIntent.putExtra("prefix", getPrefix());
                    startActivityForResult(remarkallIntent, Common.IntentReqCode.REMARK_ALL);
                }
            }
        });

        // JavaScript must be on for the injected scripts, which call the bridge registered below
        // as window.suning.
        mInfoWebView.getSettings().setJavaScriptEnabled(true);
        mInfoWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mInfoWebView.getSettings().setBlockNetworkImage(false);
        mInfoWebView.addJavascriptInterface(new SNJsInterface(), "suning");
        mInfoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A fresh list before the scan keeps a reload from adding each image a second
                // time.
                mWebImgs = new ArrayList<>();
                addImageListener();
                // Sends the document's scrollHeight as a string to SNJsInterface.run, which sets
                // the WebView height to fit the content.
                mInfoWebView.loadUrl("javascript:window.suning.run(document.documentElement.scrollHeight+'');");
                // The loading overlay is hidden 1000 ms after the page finishes, not at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingAnim.stop();
                        mLoadingVs.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On a load error the overlay is hidden at once, since no finish callback follows.
                mLoadingAnim.stop();
                mLoadingVs.setVisibility(View.GONE);
            }
        });

        // The popup's save action turns the shown URL into a picture URL with getPicUrl before
        // saving it.
        mPictDetailPopWindow = new PictDetailPopWindow(this, mWebImgs);
        mPictDetailPopWindow.setOnPictSaveClickListener(new PictDetailPopWindow.OnPictSaveClickListener() {
            @Override
            public void onPictSaveClick(String url) {
                CommUtil.savePic(InfoNormalDetailActivity.this, CommUtil.getPicUrl(url));
            }
        });

        mWrapper.addHeaderView(mHeadView);
        mWrapper.addFootView(mFootView);
        // Load-more is off, so one request fills the whole screen.
        mPullLayout.setLoadMoreEnable(false);
        mWhenDataEmptyShowView = false;
        initLoading();
        autoToRefresh();
    }

    private void addImageListener() {

        // Walks every img element, reports its src through readImageUrl, then attaches a click
        // handler that sends the clicked src to openImage.
        mInfoWebView
                .loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\"); "
                        + "for(var i=0;i<objs.length;i++)  "
                        + "{"
                        + "window.suning.readImageUrl(objs[i].src);"
                        + "   objs[i].onclick=function()  " + " {  "
                        + " window.suning.openImage(this.src);    " + "}  "
                        + "}" + "})()");
    }

    @Override
    protected void initReq() {
        mParams = new InfoNormalDetailParam();
        ((InfoNormalDetailParam) mParams).newsId = mDetailId;
        taskData(mParams, false);
    }

    @Override
    protected String getNoDataTv() {
        return mNoDataStr;
    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof InfoNormalDetailResult) {
            InfoNormalDetailResult detail = (InfoNormalDetailResult) result;
            // retCode "0" means success; any other code shows the no-data view with the server
            // message.
            if ("0".equals(detail.retCode)) {
                // 赋值
                if (detail.data != null) {
                    mHeadView.setVisibility(View.VISIBLE);
                    mRemarkLayout.setVisibility(View.VISIBLE);

                    mInfoTitle.setText(detail.data.title);
                    mInfoTime.setText(detail.data.publishDate);
                    mInfoFrom.setText(detail.data.from);
                    // With null or empty content the WebView loads nothing, and the page-finish
                    // steps do not run.
                    if (detail.data.content != null
                            && !TextUtils.isEmpty(detail.data.content)) {
                        mInfoWebView.loadDataWithBaseURL(null, detail.data.content, "text/html", "utf-8", null);
                    }

                    // A non-numeric remarkTimes counts as 1000; a numeric one such as "12" gives
                    // 12; null keeps the old count. The text view shows the raw string in every
                    // case.
                    if (detail.data.remarkTimes != null
                            && !CommUtil.isNumeric(detail.data.remarkTimes)) {
                        mRemarkCount = 1000; //非数字字符串时按1000计
                    } else if (detail.data.remarkTimes != null) {
                        mRemarkCount = Integer.parseInt(detail.data.remarkTimes);
                    }
                    mRemarkCountTv.setText(detail.data.remarkTimes);
                    mIsCollect = detail.data.isCollect;
                    mCollectId = detail.data.collectId;
                    // Only "0" and "1" change the icon; any other value leaves it as it was.
                    if ("0".equals(mIsCollect)) {
                        mCollectIv.setImageResource(R.mipmap.ic_collect);
                    } else if ("1".equals(mIsCollect)) {
                        mCollectIv.setImageResource(R.mipmap.ic_collected);
                    }

                    mShareEntity = detail.data.share;

                    // A non-null list goes to requestBackOperate, and the footer shows once the
                    // count passes 5; with no list, a running pull-refresh is just ended.
                    if (detail.data.remarkList != null && detail.data.remarkList.size() >= 0) {
                        requestBackOperate(detail.data.remarkList);
                        if (mRemarkCount > 5){
                            mFootView.setVisibility(View.VISIBLE);
                        }
                        if (detail.data.remarkList.size() > 0){
                            mRemarkEmptyRl.setVisibility(View.GONE);
                        } else {
                            mRemarkEmptyRl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mPullLayout.isRefreshing()) {
                            mPullLayout.refreshComplete();
                        }
                    }
                    mPullLayout.setLoadMoreEnable(false);
                } else {
                    setEmptyView();
                }
            } else {
                isFirst = true;
                // The server message becomes the no-data text shown by the next line.
                mNoDataStr = detail.retMsg;
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
            isFirst = false;
        }
    }

    @Override
    protected void onErrorExtra() {
        // On a failed request the comment bar is hidden again.
        mRemarkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the share SDK, so share screens it started get their callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Common.IntentReqCode.REMARK_ALL) {
                ArrayList<RemarkEntity> mNewsRemark = data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark = data.getParcelableArrayListExtra("delete");
                // Each new comment is put at index 0, so the list order is reversed: new [a, b]
                // ends up b, a, then the old items.
                for (RemarkEntity remark : mNewsRemark) {
                    mDataAdapter.getDatas().add(0, remark);
                }
                Iterator<RemarkEntity> iterator = mDataAdapter.getDatas().iterator();
                // Removes each shown comment whose id matches any id in the delete list.
                while (iterator.hasNext()) {
                    RemarkEntity entity = iterator.next();
                    for (RemarkEntity delete: mDeleteRemark){
                        if (delete.id.equals(entity.id)){
                            iterator.remove();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                onActivityResultExtra();
                // The count changes only while the text is numeric; for example 10 + 2 new − 1
                // deleted shows 11. After the 1000 fallback the text is non-numeric, so nothing
                // changes.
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
        // An empty list hides the footer and shows the empty notice; checkFootView then sets the
        // footer again from the count.
        if (mDataAdapter.getDatas().size() <= 0) {
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        } else {
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    @Override
    protected void doDeleteExtra(RemarkEntity remark) {
        // Runs after a comment is deleted: an empty list shows the empty notice, and the footer
        // follows the count.
        if (mDataAdapter.getDatas().size() <= 0) {
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }
        checkFootView();
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity remark) {
        // After a successful post the empty notice is hidden, because at least one comment now
        // exists.
        if (mRemarkEmptyRl.getVisibility() == View.VISIBLE){
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    public void checkFootView(){
        // Uses the same threshold as resolveResultData: the footer shows only for more than 5
        // comments, so 5 hides it and 6 shows it.
        if (mRemarkCount > 5) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.GONE);
        }
    }

    /**
     * Its methods are exposed to the page as window.suning; bridge calls arrive off the UI thread,
     * so view changes are posted with runOnUiThread.
     */
    public class SNJsInterface {
        //JS调用该方法，按页面高度调整WebView高度
        @JavascriptInterface
        public void run(final String height) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d(height);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mInfoWebView.getLayoutParams();
                    // The reported scrollHeight is read as dp and turned into pixels by dip2px;
                    // parseInt throws if the string is not a whole number.
                    linearParams.height = DensityUtil.dip2px(InfoNormalDetailActivity.this, Integer.parseInt(height));
                    mInfoWebView.setLayoutParams(linearParams);
                }
            });
        }

        //JS调用该方法。将图片url放置到列表中
        @JavascriptInterface
        public void readImageUrl(String img) {
            // Called once for each img in document order, so list positions follow the page's
            // image order.
            mWebImgs.add(new ClickImageEntity(img));
        }

        //JS调用该方法，点击图片时，打开详情Window
        @JavascriptInterface
        public void openImage(String cImg) {
            // If no stored URL matches the clicked src, index stays 0 and the popup opens at the
            // first image.
            int index = 0;
            for (ClickImageEntity img: mWebImgs) {
                if (img.url.equals(cImg)) {
                    index = mWebImgs.indexOf(img);
                }
            }
            final int position = index;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The popup gets the current list before it is shown, and its position is set
                    // after showAtLocation.
                    mPictDetailPopWindow.setPictures(mWebImgs);
                    mPictDetailPopWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                    mPictDetailPopWindow.setPosition(position);
                }
            });
        }
    }
}
