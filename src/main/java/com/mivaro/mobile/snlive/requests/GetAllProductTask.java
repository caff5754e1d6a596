/*
 * Fetches, by GET, the full product list for one record and city, and turns each JSON product into
 * an SNLiveProduct. The record id is stored as a string at construction, so getRequestBody sends
 * it as text. On a NetworkBean result of 0 the bean is returned tagged with the product list.
 * Otherwise, or on a network error, a failure result carries a message.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllProductTask extends SuningJsonTask {

    private String cityId;
    private String mRecordId;

    public GetAllProductTask(long recordId, String cityId) {
        // Converted once here, e.g. 1024L becomes "1024".
        mRecordId = String.valueOf(recordId);
        this.cityId = cityId;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.GET_ALL_PRODUCTLIST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("recordId", mRecordId));
        nvps.add(new BasicNameValuePair("cityId", cityId));
        // The version is fixed at "1.0" whatever the caller passes.
        nvps.add(new BasicNameValuePair("version", "1.0"));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        BasicNetResult result = null;

        NetworkBean bean = new NetworkBean(response.toString());
        if (bean.getResult() == 0) {
            JSONObject json = bean.getData();
            // A missing or non-array "products" yields null; the loop guard then skips straight
            // past, so success can carry an empty list.
            JSONArray arrays = json.optJSONArray("products");
            ArrayList<SNLiveProduct> productList = new ArrayList<SNLiveProduct>();
            JSONObject jsonObject;
            for (int i = 0; arrays != null && i < arrays.length(); i++) {

                // Each element is expected to be an object. The twelve fields below are copied
                // with optString, so an absent key becomes an empty string rather than null.
                jsonObject = arrays.optJSONObject(i);
                SNLiveProduct mProduct = new SNLiveProduct();
                mProduct.setBrandId(jsonObject.optString("brandId"));
                mProduct.setCategoryCode(jsonObject.optString("categoryCode"));
                mProduct.setCityCode(jsonObject.optString("cityCode"));
                mProduct.setOriginalPrice(jsonObject.optString("originalPrice"));
                mProduct.setProductCode(jsonObject.optString("productCode"));
                mProduct.setProductName(jsonObject.optString("productName"));
                mProduct.setProviderCode(jsonObject.optString("providerCode"));
                mProduct.setProviderName(jsonObject.optString("providerName"));
                mProduct.setRate(jsonObject.optString("rate"));
                mProduct.setSalePrice(jsonObject.optString("salePrice"));
                mProduct.setImgUrl(jsonObject.optString("imgUrl"));
                mProduct.setStatus(jsonObject.optString("status"));

                // Products keep the server's array order.
                productList.add(mProduct);
            }
            // The tag is an ArrayList of SNLiveProduct that callers must cast back.
            bean.setTag(productList);
            result = new BasicNetResult(true, bean);
        } else {
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return new BasicNetResult(suningNetError.getMessage());
    }
}
