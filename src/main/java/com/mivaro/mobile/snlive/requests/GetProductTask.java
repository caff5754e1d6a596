/*
 * Requests one page of products for a live record in a city and parses both the regular and the
 * hot product lists. The constructor turns the numeric arguments into strings, getRequestBody
 * sends them with a fixed version, and onNetResponse builds a map of paging counts plus two
 * SNLiveProduct lists, which it attaches to the NetworkBean as its tag.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductTask extends SuningJsonTask {

	private String mRecordId;
	private String pageSize;
	private String pageNum;
	private String cityId;

	/**
	 * Values are turned into strings once here, so recordId 12345L and pageNum 2 are later sent as
	 * "12345" and "2"; cityId is kept as given.
	 */
	public GetProductTask(long recordId, int pageSize, int pageNum, String cityId) {
		this.mRecordId = String.valueOf(recordId);
		this.pageSize = String.valueOf(pageSize);
		this.pageNum = String.valueOf(pageNum);
		this.cityId = cityId;
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		return Constants.GET_PRODUCTLIST;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("recordId", mRecordId));
		nvps.add(new BasicNameValuePair("pageSize", pageSize));
		nvps.add(new BasicNameValuePair("pageNum", pageNum));
		nvps.add(new BasicNameValuePair("cityId", cityId));
		nvps.add(new BasicNameValuePair("version", "1.0"));
		return nvps;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		NetworkBean bean = new NetworkBean(response.toString());
		BasicNetResult result;
		if (bean.getResult() == 0) {
			JSONObject json = bean.getData();
			// The tag map is keyed by pageCount, pageNum, pageSize, totalCount, products and
			// hotProducts; the paging values come from optInt and are 0 when missing.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pageCount",json.optInt("pageCount"));
			map.put("pageNum",json.optInt("pageNum"));
			map.put("pageSize",json.optInt("pageSize"));
			map.put("totalCount",json.optInt("totalCount"));
			JSONArray arrays = json.optJSONArray("products");
			ArrayList<SNLiveProduct> productList = new ArrayList<SNLiveProduct>();
			// The null check sits in the loop condition, so a missing products array leaves
			// productList empty and the put below still happens.
			for(int i=0;arrays != null && i<arrays.length();i++){
				JSONObject jsonObject = arrays.optJSONObject(i);
				SNLiveProduct mProduct = new SNLiveProduct();
				mProduct.setBrandId(jsonObject.optString("brandId"));
				mProduct.setCategoryCode(jsonObject.optString("categoryCode"));
				mProduct.setCityCode(jsonObject.optString("cityCode"));
				// Prices and rate are kept as the strings optString renders, so a numeric 99.5 in
				// the JSON arrives as "99.5".
				mProduct.setOriginalPrice(jsonObject.optString("originalPrice"));
				mProduct.setProductCode(jsonObject.optString("productCode"));
				mProduct.setProductName(jsonObject.optString("productName"));
				mProduct.setProviderCode(jsonObject.optString("providerCode"));
				mProduct.setProviderName(jsonObject.optString("providerName"));
				mProduct.setRate(jsonObject.optString("rate"));
				mProduct.setSalePrice(jsonObject.optString("salePrice"));
				mProduct.setImgUrl(jsonObject.optString("imgUrl"));
				mProduct.setStatus(jsonObject.optString("status"));
				productList.add(mProduct);
			}
			// Both list keys are always put on success, possibly with empty lists, so readers of
			// products or hotProducts get an ArrayList rather than null.
			map.put("products",productList);
			// Hot products are mapped with the same twelve fields as regular products, so a change
			// to one field mapping has to be made in both loops.
			JSONArray hotArrays = json.optJSONArray("hotProducts");
			ArrayList<SNLiveProduct> hotResult = new ArrayList<SNLiveProduct>();
			if(hotArrays != null){
				for(int i=0;i<hotArrays.length();i++){
					JSONObject jsonObject = hotArrays.optJSONObject(i);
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
					hotResult.add(mProduct);
				}
			}
			map.put("hotProducts",hotResult);
			bean.setTag(map);
			result = new BasicNetResult(true, bean);
		} else {
			// A non-zero result code returns only the bean's message, and no tag is set.
			result = new BasicNetResult(bean.getMsg());
		}
		return result;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(error.getMessage());
	}

}
