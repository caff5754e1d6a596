/*
 * Feeds a product list whose first row is a header, holding up to three hot products and the total
 * product count, followed by one row per product. setData copies both lists and the total.
 * getCount adds one row for the header only when the product list is non-empty, and each product
 * row reads index position minus one. Two view types keep header and product rows from being
 * recycled into each other. setPriceAndImg fills the price or a not-for-sale label and the cover
 * image for both kinds of row, while clicks on the three hot slots go to the constructor's
 * listener.
 */
package com.mivaro.mobile.snlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNLiveProduct;

import java.util.ArrayList;
import java.util.List;

public class SNProductAdapter extends BaseAdapter {
	private static final int TYPE_HOT = 0;
	private static final int TYPE_NORMAL = 1;
	private List<SNLiveProduct> mProductList = new ArrayList<SNLiveProduct>();
	private List<SNLiveProduct> mHotProductList = new ArrayList<SNLiveProduct>();
	private Context mContext;
	private ImageLoader mImageLoader;
	private View.OnClickListener mListener;
	private LayoutInflater inflater;
	/**
	 * Total supplied by the caller; it is shown in the header and product rows count down from it.
	 */
	private int mTotalCount;

	public SNProductAdapter(Context context, ImageLoader imageLoader, View.OnClickListener listener) {
		mContext = context;
		mImageLoader = imageLoader;
		mListener = listener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, and a null list fails at addAll. Hot products beyond the
	 * third are kept but never displayed.
	 */
	public void setData(List<SNLiveProduct> products, List<SNLiveProduct> hotProductList, int totalCount) {
		mProductList.clear();
		mHotProductList.clear();
		mProductList.addAll(products);
		mHotProductList.addAll(hotProductList);
		mTotalCount = totalCount;
	}

	@Override
	public int getCount() {
		int size = mProductList.size();
		// An empty product list also drops the header, even when hot products exist. For example,
		// 5 products give 6 rows.
		return size == 0 ? 0 : size + 1;
	}

	@Override
	public Object getItem(int position) {
		// Product rows are offset by one for the header, so position 1 maps to index 0.
		return mProductList == null ? null : mProductList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Values must stay between 0 and getViewTypeCount() minus one, as the list view's recycler
		// requires.
		return position == 0 ? TYPE_HOT : TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		// Rows are inflated with a null parent, so the root layout parameters from the XML are not
		// applied.
		if (null == convertView) {
			switch (type) {
			case TYPE_HOT:
				holder2 = new ViewHolder2();
				convertView = inflater.inflate(R.layout.snlive_product_hot, null);
				holder2.hotProductLayout = (LinearLayout) convertView.findViewById(R.id.snlive_product_hot_layout);
				// The listener receives only the clicked slot view, since no product data is
				// attached to it here.
				convertView.findViewById(R.id.snlive_product_hot1).setOnClickListener(mListener);
				holder2.hotProductCover1 = (ImageView) convertView.findViewById(R.id.snlive_product_cover1);
				holder2.hotProductTv1 = (TextView) convertView.findViewById(R.id.snlive_product_tv1);
				convertView.findViewById(R.id.snlive_product_hot2).setOnClickListener(mListener);
				holder2.hotProductCover2 = (ImageView) convertView.findViewById(R.id.snlive_product_cover2);
				holder2.hotProductTv2 = (TextView) convertView.findViewById(R.id.snlive_product_tv2);
				convertView.findViewById(R.id.snlive_product_hot3).setOnClickListener(mListener);
				holder2.hotProductCover3 = (ImageView) convertView.findViewById(R.id.snlive_product_cover3);
				holder2.hotProductTv3 = (TextView) convertView.findViewById(R.id.snlive_product_tv3);
				holder2.productCount = (TextView) convertView.findViewById(R.id.snlive_product_count);
				convertView.setTag(holder2);
				break;
			case TYPE_NORMAL:
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.snlive_item_product, null);
				holder.productCoverIV = (ImageView) convertView.findViewById(R.id.snlive_item_product_cover);
				holder.productNameTV = (TextView) convertView.findViewById(R.id.snlive_item_product_name);
				holder.productPriceTv = (TextView) convertView.findViewById(R.id.snlive_item_product_price);
				holder.productNumberTv = (TextView) convertView.findViewById(R.id.snlive_item_product_number);
				convertView.setTag(holder);
				break;
			}
		} else {
			// The tag's holder type matches the row type because the list view only hands back a
			// recycled view of the same type.
			switch (type) {
			case TYPE_HOT:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_NORMAL:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_HOT:
			// A non-empty hot list may hold one to three entries; slots without an entry are hidden.
			if(mHotProductList.size() > 0) {
				holder2.hotProductLayout.setVisibility(View.VISIBLE);
				setPriceAndImg(mHotProductList.get(0), holder2.hotProductTv1, holder2.hotProductCover1);
				// INVISIBLE rather than GONE keeps empty slots taking up space, so the filled
				// slots stay in place.
				convertView.findViewById(R.id.snlive_product_hot2).setVisibility(mHotProductList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
				if (mHotProductList.size() > 1) {
					setPriceAndImg(mHotProductList.get(1), holder2.hotProductTv2, holder2.hotProductCover2);
				}
				convertView.findViewById(R.id.snlive_product_hot3).setVisibility(mHotProductList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
				if (mHotProductList.size() > 2) {
					setPriceAndImg(mHotProductList.get(2), holder2.hotProductTv3, holder2.hotProductCover3);
				}
			} else {
				holder2.hotProductLayout.setVisibility(View.GONE);
			}
			// Shows mTotalCount, not the size of either list.
			holder2.productCount.setText(String.valueOf(mTotalCount));
			break;
		case TYPE_NORMAL:
			holder.productNameTV.setText(mProductList.get(position - 1).getProductName());
			// Rows count down from the total. For example, with mTotalCount 120, position 1 gives
			// 120 and shows "99+", while position 30 gives 91.
			int number = mTotalCount - position + 1;
			String numberStr;
			if (number > 99) {
				numberStr = "99+";
			} else {
				numberStr = String.valueOf(number);
			}
			holder.productNumberTv.setText(numberStr);
			setPriceAndImg(mProductList.get(position - 1), holder.productPriceTv, holder.productCoverIV);
			break;
		}

		return convertView;
	}
	
	/**
	 * Status "2" shows the not-for-sale string instead of a price. Without an image URL, the cover
	 * address is built from a server system property, or a fixed host when it is unset, plus the
	 * provider and product codes.
	 */
	private void setPriceAndImg(SNLiveProduct mSNLiveProduct, TextView productPriceTv, ImageView productCoverIV) {
		if (TextUtils.equals("2", mSNLiveProduct.getStatus())) {
			productPriceTv.setText(mContext.getString(R.string.product_not_sale));
		} else {
			productPriceTv.setText("¥  " + mSNLiveProduct.getSalePrice());
		}
		String productCover;
		if (!TextUtils.isEmpty(mSNLiveProduct.getImgUrl())) {
			productCover = mSNLiveProduct.getImgUrl();
		} else {
			productCover = (System.getProperty("mivaro.server") == null ? "http://image1.cdn.example" : "http://" + System.getProperty("mivaro.server")) + "/uimg/b2c/newcatentries/" + mSNLiveProduct.getProviderCode() + "-000000000" + mSNLiveProduct.getProductCode() + "_1_200x200.jpg";
		}
		// No image is requested when the adapter was built without a loader; the view keeps
		// whatever it showed before.
		if(mImageLoader != null) {
			mImageLoader.loadImage(productCover, productCoverIV);
		}
	}

	/**
	 * Holder for product rows. Its fields are private but still reachable from the adapter because
	 * it is an inner class.
	 */
	public class ViewHolder {
		private ImageView productCoverIV;
		private TextView productPriceTv;
		private TextView productNameTV;
		private TextView productNumberTv;
	}
	
	/**
	 * Holder for the header row: the three hot slots' covers and labels plus the total count.
	 */
	public class ViewHolder2 {
		private LinearLayout hotProductLayout;
		private ImageView hotProductCover1;
		private TextView hotProductTv1;
		private ImageView hotProductCover2;
		private TextView hotProductTv2;
		private ImageView hotProductCover3;
		private TextView hotProductTv3;
		private TextView productCount;
	}
}
