/*
 * Feeds a plain product list using the same row layout as SNProductAdapter's product rows, but
 * with no header row and the number label hidden. setData copies the given list without notifying
 * observers. getView fills in the name, the price or a not-for-sale text, and a cover image whose
 * address is built the same way as in SNProductAdapter.setPriceAndImg.
 */
package com.mivaro.mobile.snlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNLiveProduct;

import java.util.ArrayList;
import java.util.List;

public class SNProductAdapter2 extends BaseAdapter {
	private List<SNLiveProduct> productList = new ArrayList<SNLiveProduct>();
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	
	public SNProductAdapter2(Context context, ImageLoader imageLoader) {
		mImageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears and copies in place, so the field never becomes null. Call notifyDataSetChanged
	 * afterwards to redraw.
	 */
	public void setData(List<SNLiveProduct> products) {
		this.productList.clear();
		this.productList.addAll(products);
	}
	

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// A null parent means the XML root's layout parameters are ignored, as in
			// SNProductAdapter.
			convertView = inflater.inflate(R.layout.snlive_item_product, null);
			holder.productCoverIV = (ImageView) convertView.findViewById(R.id.snlive_item_product_cover);
			holder.productNameTV = (TextView) convertView.findViewById(R.id.snlive_item_product_name);
			holder.productPriceTv = (TextView) convertView.findViewById(R.id.snlive_item_product_price);
			holder.productNumberTv = (TextView) convertView.findViewById(R.id.snlive_item_product_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.productNameTV.setText(productList.get(position).getProductName());
		// Hidden on every bind, because this layout carries the number label used by the numbered
		// product list.
		holder.productNumberTv.setVisibility(View.GONE);
		// Status "2" gets a fixed not-for-sale text rather than the string resource the other
		// adapter uses.
		if (TextUtils.equals("2", productList.get(position).getStatus())) {
			holder.productPriceTv.setText("暂不销售");
		} else {
			holder.productPriceTv.setText("¥  " + productList.get(position).getSalePrice());
		}
		
		String productCover;
		if (!TextUtils.isEmpty(productList.get(position).getImgUrl())) {
			productCover = productList.get(position).getImgUrl();
		} else {
			// Falls back to a cover address from the server system property, or a fixed host when
			// it is unset, with the provider and product codes inserted.
			productCover = (System.getProperty("mivaro.server") == null ? "http://image1.cdn.example" : "http://" + System.getProperty("mivaro.server")) + "/uimg/b2c/newcatentries/" + productList.get(position).getProviderCode() + "-000000000" + productList.get(position).getProductCode() + "_1_200x200.jpg";
		}
		if(mImageLoader != null) {
			mImageLoader.loadImage(productCover, holder.productCoverIV);
		}

		return convertView;
	}

	/**
	 * Same fields as the other adapter's product holder; the adapter reads them directly as an
	 * inner class.
	 */
	public final class ViewHolder {
		private ImageView productCoverIV;
		private TextView productPriceTv;
		private TextView productNameTV;
		private TextView productNumberTv;
	}
}
