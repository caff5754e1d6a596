/*
 * Shows a dialog listing the products of one live record, loaded page by page through
 * HttpHelper.getProductData and shown by SNProductAdapter together with a separate hot-product
 * list. onCreate requests page 1. The scroll listener requests later pages when the footer row
 * becomes the last visible row. onResult passes each page to dealProduct, which appends to the
 * shared list and sets the footer state. Taps on rows or hot items go through gotoDeatail, which
 * may first request a trace id and then finish the navigation in onResult using clickFlag and
 * clickPosition.
 */
package com.mivaro.mobile.snlive.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.activity.BaseLiveActivity;
import com.mivaro.mobile.snlive.adapter.SNProductAdapter;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.helper.UIHelper;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.mobile.snlive.utils.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductsDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, SuningNetTask.OnResultListener {

    /**
     * Footer states. LV_NORMAL and LV_ERROE allow the scroll listener to start another page
     * request. LV_LOADING blocks it while a request is pending. LV_OVER marks that the last page
     * has arrived.
     */
    public enum DListViewLoadingMore {
        LV_NORMAL, LV_LOADING, LV_OVER, LV_EMPTY, LV_ERROE
    }

    private View contentView;
    private ListView mListView;
    private ImageLoader mImageLoader;
    private LinearLayout noResultLayout;
    private BaseLiveActivity mActivity;
    private long mRecordId;
    /**
     * mCustNo and mContentId go to the trace-id request and to detail navigation, but only when
     * the activity's talent has type 0.
     */
    private String mCustNo;
    private String mContentId;

    private View mFooterView;

    private SNProductAdapter mSNProductAdapter;

    /**
     * Products from every page received so far, in page order. A list row's position minus one
     * indexes into it.
     */
    private List<SNLiveProduct> mSNLiveProductList = new ArrayList<>();
    /**
     * Hot products, added only while handling a response with isMore false. The three hot click
     * handlers read indexes 0, 1 and 2 of this list.
     */
    private List<SNLiveProduct> mSNLiveHotProductList = new ArrayList<>();

    /**
     * 1-based page of the latest product request. It is incremented before a load-more request and
     * decremented again if that request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Stays false until the first scroll-triggered load. It tells dealProduct and the failure
     * branch whether a response is the initial load, which clears the list and fills the hot
     * products, or an appended page.
     */
    private boolean isMore = false;
    /**
     * 0 to 2 after a hot-item tap and -1 after a row tap. It decides which list onResult reads
     * when a deferred trace-id request returns.
     */
    private int clickFlag = -1;
    private int clickPosition;

    /**
     * Mirrors the footer state last applied by updateLoadMoreViewState. The scroll listener checks
     * it before loading more.
     */
    private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;

    /**
     * Landscape variant: uses the dialog_float_left style and the landscape layout.
     */
    public ProductsDialog(long recordId, String custNo, String contentId, BaseLiveActivity activity, ImageLoader mImageLoader) {
        super(activity, R.style.dialog_float_left);
        this.mImageLoader = mImageLoader;
        this.mActivity = activity;
        this.mRecordId = recordId;
        this.mCustNo = custNo;
        this.mContentId = contentId;
        initView(false);
    }

    public ProductsDialog(long recordId, String custNo, String contentId, boolean isPortrait, BaseLiveActivity activity, ImageLoader mImageLoader) {
        super(activity, R.style.dialog_float_up);
        this.mImageLoader = mImageLoader;
        this.mActivity = activity;
        this.mRecordId = recordId;
        this.mCustNo = custNo;
        this.mContentId = contentId;
        initView(isPortrait);
    }

    /**
     * Builds the whole view tree in the constructor, so onCreate only has to attach it. The footer
     * is added before setAdapter because older ListView versions reject addFooterView after an
     * adapter is set.
     */
    private void initView(boolean isPortrait) {
        if (isPortrait) {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.snlive_prodect_list, null, false);
        } else {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.snlive_prodect_list_landscape, null, false);
        }
        mListView = (ListView) contentView.findViewById(R.id.snlive_product_list);
        mFooterView = initFooterView(ProductsDialog.this);
        mListView.addFooterView(mFooterView);
        mSNProductAdapter = new SNProductAdapter(mActivity, mImageLoader, this);
        mListView.setAdapter(mSNProductAdapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnItemClickListener(this);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.snlive_product_none);
        contentView.findViewById(R.id.snlive_dialog_up).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // The first request uses pageNum 1 with isMore false, so its response replaces the list
        // and loads the hot products.
        HttpHelper.getProductData(mActivity, mRecordId, pageNum, this);
        updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_LOADING, "");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.snlive_dialog_up) {
            if (isShowing()) {
                dismiss();
            }
        } else if (viewId == R.id.error_refresh) {
            HttpHelper.getProductData(mActivity, mRecordId, pageNum, this);
            updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_LOADING, "");
        } else if (viewId == R.id.snlive_product_hot1) {
            StatisticsTools.setClickEvent("1580204");
            clickFlag = 0;
            // A hot tap fetches index 0, 1 or 2 of the hot list directly.
            gotoDeatail(mSNLiveHotProductList.get(0));
        } else if (viewId == R.id.snlive_product_hot2) {
            StatisticsTools.setClickEvent("1580205");
            clickFlag = 1;
            gotoDeatail(mSNLiveHotProductList.get(1));
        } else if (viewId == R.id.snlive_product_hot3) {
            StatisticsTools.setClickEvent("1580206");
            clickFlag = 2;
            gotoDeatail(mSNLiveHotProductList.get(2));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is a ListView row too, so taps on it arrive here and are ignored.
        if (view == mFooterView) {
            return;
        }
        StatisticsTools.setClickEvent("1580202");
        clickFlag = -1;
        // Shifts by one, so tapping position 3 opens element 2 of mSNLiveProductList.
        clickPosition = position - 1;
        gotoDeatail(mSNLiveProductList.get(clickPosition));
    }

    /**
     * With no talent, or a talent whose type is not 0, it navigates at once with empty customer
     * and content ids. With type 0, it passes mCustNo and mContentId once the activity has a trace
     * id. Otherwise it requests one and lets onResult navigate.
     */
    private void gotoDeatail(SNLiveProduct snLiveProduct) {
        if (mActivity.getTalent() == null || mActivity.getTalent().getType() != 0) {
            UIHelper.gotoDetail(mActivity, snLiveProduct.getProductCode(), snLiveProduct.getProviderCode(), "", "");
        } else {
            if (mActivity.isGetTraceIdSuccess()) {
                UIHelper.gotoDetail(mActivity, snLiveProduct.getProductCode(), snLiveProduct.getProviderCode(), mCustNo, mContentId);
            } else {
                // Navigation is deferred. The product is recovered later from clickFlag or
                // clickPosition, so those must be set before this call.
                HttpHelper.getTraceId(mActivity, mCustNo, mContentId, this);
            }
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        switch (task.getId()) {
            case HttpHelper.TASK_ID_GET_PRODUCT:
                if (result.isSuccess()) {
                    dealProduct((NetworkBean) result.getData());
                } else {
                    // A failed load-more steps pageNum back so the next attempt asks for the same
                    // page. LV_ERROE shows the error and allows scroll loading or a retry.
                    if (isMore) {
                        pageNum--;
                        updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_ERROE, result.getErrorMessage());
                    } else {
                        noResultLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                break;
            case HttpHelper.TASK_ID_GET_TRACE_ID:
                if (result.isSuccess()) {
                    // The trace id goes into the application's sale service, and the activity flag
                    // is set so later taps skip this request.
                    String traceId = (String) ((NetworkBean) result.getData()).getTag();
                    SNLog.e("traceId = " + traceId);
                    ((SNApplication) mActivity.getApplication()).getSaleService().setTraceId(traceId);
                    mActivity.setGetTraceIdSuccess(true);
                    if (clickFlag == 0 || clickFlag == 1 || clickFlag == 2) {
                        UIHelper.gotoDetail(mActivity, mSNLiveHotProductList.get(clickFlag).getProductCode(), mSNLiveHotProductList.get(clickFlag).getProviderCode(), mCustNo, mContentId);
                    } else {
                        UIHelper.gotoDetail(mActivity, mSNLiveProductList.get(clickPosition).getProductCode(), mSNLiveProductList.get(clickPosition).getProviderCode(), mCustNo, mContentId);
                    }
                } else {
                    // On failure the user still reaches the detail page, only without customer and
                    // content ids.
                    SNLog.e(result.getErrorMessage());
                    if (clickFlag == 0 || clickFlag == 1 || clickFlag == 2) {
                        UIHelper.gotoDetail(mActivity, mSNLiveHotProductList.get(clickFlag).getProductCode(), mSNLiveHotProductList.get(clickFlag).getProviderCode(), "", "");
                    } else {
                        UIHelper.gotoDetail(mActivity, mSNLiveProductList.get(clickPosition).getProductCode(), mSNLiveProductList.get(clickPosition).getProviderCode(), "", "");
                    }
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void dealProduct(NetworkBean networkBean) {
        Map<String, Object> productBean = (Map<String, Object>) networkBean.getTag();
        int mPageCount = (int) productBean.get("pageCount");
        int totalCount = (int) productBean.get("totalCount");
        ArrayList<SNLiveProduct> mList = (ArrayList<SNLiveProduct>) productBean.get("products");
        // With pageCount 3, the response for page 3 sets LV_OVER, which stops further scroll
        // loading. Pages 1 and 2 set LV_NORMAL.
        if (pageNum == mPageCount) {
            updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_OVER, "");
        } else {
            updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_NORMAL, "");
        }
        // Initial load: it clears earlier products, swaps the list for the empty-result layout
        // when page 1 has no products, and copies in the hot products.
        if (!isMore) {
            mSNLiveProductList.clear();
            if (mList.isEmpty()) {
                noResultLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            ArrayList<SNLiveProduct> mHotList = (ArrayList<SNLiveProduct>) productBean.get("hotProducts");
            if (mHotList.size() > 0) {
                mSNLiveHotProductList.addAll((ArrayList<SNLiveProduct>) productBean.get("hotProducts"));
            }
        }
        // Both initial and appended pages end here. The adapter receives the full accumulated
        // lists each time.
        mSNLiveProductList.addAll(mList);
        mSNProductAdapter.setData(mSNLiveProductList, mSNLiveHotProductList, totalCount);
        mSNProductAdapter.notifyDataSetChanged();
    }

    /**
     * Works on scroll state changes, not on every scroll frame, so loading starts when the user
     * starts, flings or stops scrolling with the footer in view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            boolean temp;
            try {
                // Any exception during the position lookup counts as "footer not visible", so no
                // load starts.
                temp = absListView.getPositionForView(mFooterView) == absListView.getLastVisiblePosition();
            } catch (Exception e) {
                temp = false;
            }
            // Setting LV_LOADING before the request means later scroll events fail this check
            // until the response sets NORMAL, OVER or ERROE. This prevents duplicate page
            // requests.
            if (temp && (loadingMoreState == DListViewLoadingMore.LV_NORMAL || loadingMoreState == DListViewLoadingMore.LV_ERROE)) {
                isMore = true;
                updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_LOADING);
                // For example, after page 2 it requests page 3. A failure in onResult brings
                // pageNum back to 2.
                pageNum++;
                HttpHelper.getProductData(mActivity, mRecordId, pageNum, ProductsDialog.this);
                updateLoadMoreViewState(mFooterView, DListViewLoadingMore.LV_LOADING, "");
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * The retry button inside the footer reports to the given listener, here this dialog, whose
     * onClick handles R.id.error_refresh.
     */
    private View initFooterView(View.OnClickListener listener) {
        View mFooterView = View.inflate(mActivity, R.layout.snlive_listview_footer, null);
        Button mFooterBtn = (Button) mFooterView.findViewById(R.id.error_refresh);
        mFooterBtn.setOnClickListener(listener);
        return mFooterView;
    }

    private void updateLoadMoreViewState(View footerView, DListViewLoadingMore footer_State) {
        updateLoadMoreViewState(footerView, footer_State, "");
    }

    /**
     * Looks up the footer's children on every call and shows progress, button and text for the
     * state. LV_ERROE and LV_EMPTY show the supplied text; the others show fixed string resources.
     */
    private void updateLoadMoreViewState(View footerView, DListViewLoadingMore footer_State, String text) {
        TextView mFooterText = (TextView) footerView.findViewById(R.id.footer_text);
        ProgressBar mFooterProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
        Button mFooterBtn = (Button) footerView.findViewById(R.id.error_refresh);
        mFooterBtn.setOnClickListener(this);

        switch (footer_State) {
            case LV_NORMAL:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(R.string.load_more);
                break;
            case LV_LOADING:
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(R.string.loading);
                break;
            case LV_OVER:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(R.string.load_full);
                break;
            case LV_ERROE:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(text);
                break;
            case LV_EMPTY:
                mFooterProgress.setVisibility(View.GONE);
                mFooterBtn.setVisibility(View.GONE);
                mFooterText.setText(text);
                break;
            default:
                break;
        }
        // Stored last, so the scroll listener sees the state that was just shown.
        loadingMoreState = footer_State;
    }

}
