/*
 * Lists the products of a live record and opens a product's detail screen when a row is tapped.
 * Products arrive in two ways: the full list, requested once in initLayout and delivered to
 * onResult, and pushed arrivals through notifyProductArrived. Both merge into mSNLiveProductList
 * and skip entries already present. Opening a product first needs a trace id: the first tap
 * requests it, and the reply stores it in the application's sale service, marks it fetched and
 * opens the product at clickPosition, so later taps go straight to the detail screen. The argument
 * bundle must hold hostCustNo, mRecordId as a numeric string, and mContentId.
 */
package com.mivaro.mobile.snlive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.SNProductAdapter2;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.im.IMHelper;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.mobile.snlive.utils.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class LookAndBuyFragment extends BaseFragment implements AdapterView.OnItemClickListener, SuningNetTask.OnResultListener {
    private static final String TAG = LookAndBuyFragment.class.getSimpleName();
    private List<SNLiveProduct> mSNLiveProductList = new ArrayList<>();
    private SNProductAdapter2 mSNProductAdapter;
    private ListView mListView;
    private LinearLayout noResultLayout;
    /**
     * Index of the last tapped row, read again when the trace-id reply arrives to choose which
     * product to open.
     */
    private int clickPosition;
    private long mRecordId;
    private String hostCustNo;
    private String mContentId;
    /**
     * Once true, taps skip the trace-id request; nothing resets it for this instance.
     */
    private boolean isGetTraceIdSuccess;
    //是否收到消息
    private boolean isMsgFirst;

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_look_and_buy, null);

        ImageLoader mImageLoader = new ImageLoader(getActivity());
        Bundle bundle = getArguments();
        hostCustNo = bundle.getString("hostCustNo");
        // Long.valueOf throws NumberFormatException if mRecordId is missing or not numeric.
        mRecordId = Long.valueOf(bundle.getString("mRecordId"));
        mContentId = bundle.getString("mContentId");
        mListView = (ListView) view.findViewById(R.id.snlive_product_list);
        mSNProductAdapter = new SNProductAdapter2(getActivity(), mImageLoader);
        mListView.setAdapter(mSNProductAdapter);
        mListView.setOnItemClickListener(this);
        noResultLayout = (LinearLayout) view.findViewById(R.id.snlive_product_none);
        // Because BaseFragment caches the view, the product list is requested once per fragment
        // instance.
        getDataFromService();
        return view;
    }

    /**
     * 获取商品数据
     */
    private void getDataFromService() {
        HttpHelper.getAllProductData(getActivity(), mRecordId, LookAndBuyFragment.this);
    }

    /**
     * 获取traceId
     */
    private void gotoDeatail(SNLiveProduct product) {
        // Without a trace id the product is not opened here; onResult opens the one at
        // clickPosition when the id arrives.
        if (isGetTraceIdSuccess) {
            gotoDetail(product.getProductCode(), product.getProviderCode(), hostCustNo, mContentId);
        } else {
            HttpHelper.getTraceId(getActivity(), hostCustNo, mContentId, LookAndBuyFragment.this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsTools.setClickEvent("1580202");
        clickPosition = position;
        // The position is looked up in mSNLiveProductList, the list last handed to the adapter
        // through setData, and kept in clickPosition for the trace-id reply.
        gotoDeatail(mSNLiveProductList.get(clickPosition));
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        switch (suningNetTask.getId()) {
            case HttpHelper.TASK_ID_GET_ALL_PRODUCT:
                //商品数据
                if (suningNetResult.isSuccess()) {
                    NetworkBean bean = (NetworkBean) suningNetResult.getData();
                    dealProduct(bean);
                } else {
                    // A failed product request replaces the list with the empty-result layout.
                    noResultLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                break;
            case HttpHelper.TASK_ID_GET_TRACE_ID:
                //获取traceId
                if (suningNetResult.isSuccess()) {
                    NetworkBean bean = (NetworkBean) suningNetResult.getData();
                    String traceId = (String) bean.getTag();
                    SNLog.e("traceId = " + traceId);
                    ((SNApplication) getActivity().getApplication()).getSaleService().setTraceId(traceId);
                    // Set before opening, so the next tap goes straight to the detail screen.
                    isGetTraceIdSuccess = true;
                    // Opens whichever row was tapped last; if several taps come before the reply,
                    // each reply uses the latest position.
                    gotoDetail(mSNLiveProductList.get(clickPosition).getProductCode(),
                            mSNLiveProductList.get(clickPosition).getProviderCode(), hostCustNo, mContentId);
                } else {
                    // On failure the flag stays false, so the next tap requests the id again.
                    Toast.makeText(getActivity(), suningNetResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 有商品上架
     */
    public void notifyProductArrived(ArrayList<SNLiveProduct> list) {
        SNLog.d(TAG, "notifyProductArrived");
        // Records that a push has arrived, so a later empty initial response keeps the list
        // visible.
        isMsgFirst = true;
        mListView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        // Each new product is inserted at its own index i, so pushed items stay in order at the
        // top: pushing [A, B] onto [C] gives [A, C] and then [A, B, C]. A product already present
        // is skipped.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!mSNLiveProductList.contains(list.get(i))) {
                mSNLiveProductList.add(i, list.get(i));
            }
        }
        mSNProductAdapter.setData(mSNLiveProductList);
        mSNProductAdapter.notifyDataSetChanged();
    }

    /**
     * 处理返回的商品列表
     */
    private void dealProduct(NetworkBean bean) {
        ArrayList<SNLiveProduct> mList = (ArrayList<SNLiveProduct>) bean.getTag();
        // The empty layout is shown only when the request returns nothing and no push has arrived
        // before.
        if (mList.isEmpty() && !isMsgFirst) {
            noResultLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        for (SNLiveProduct product : mList) {
            if (!mSNLiveProductList.contains(product)) {
                // Appended after any pushed items; contains finds duplicates through
                // SNLiveProduct's equals.
                mSNLiveProductList.add(product);
            }
        }
        mSNProductAdapter.setData(mSNLiveProductList);
        mSNProductAdapter.notifyDataSetChanged();
    }

    /**
     * 进入商详页面
     */
    private void gotoDetail(String mProductCode, String mProviderCode, String hostCustNo, String mContentId) {
        // Sends a text message over IM before leaving, then opens the detail activity by its class
        // name in the host package.
        IMHelper.getInstance().sendTextMsg("EnterDetail");
        Intent intent = new Intent();
        intent.setClassName(getActivity().getPackageName(), "com.mivaro.mobile.ebuy.commodity.newgoodsdetail.NewGoodsDetailActivity");
        intent.putExtra("shopCode", mProviderCode);
        intent.putExtra("productCode", mProductCode);
        // Joins hostCustNo and mContentId around a fixed 101 segment: "h" and "c" give "h|101|c".
        intent.putExtra("union", hostCustNo + "|101|" + mContentId);
        getActivity().startActivity(intent);
    }


    @Override
    public View getScrollableView() {
        return mListView;
    }
}
