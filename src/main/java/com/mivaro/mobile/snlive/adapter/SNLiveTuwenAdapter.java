/*
 * Feeds a list of posts, each with a friendly publish time, optional text and an optional picture.
 * Every row is headed by the same talent name and avatar, set through setTalentInfo. setData
 * copies the given list into the adapter's own list but does not call notifyDataSetChanged, so
 * changes appear only after the caller notifies.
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
import com.mivaro.mobile.ebuy.snsdk.view.CircleImageView;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SNLiveTuwenAdapter extends BaseAdapter {
	private Context context;
	private List<SNLiveTuwenInfo> list = new ArrayList<SNLiveTuwenInfo>();
	private ImageLoader loader;
	private String talentPic = null;
	private String talentName = null;
	
	public SNLiveTuwenAdapter(Context ctx,ImageLoader loader) {
		this.context = ctx;
		this.loader = loader;
	}
	
	/**
	 * Replaces the contents in place rather than the reference, so the list field stays non-null;
	 * a null argument fails at addAll.
	 */
	public void setData(List<SNLiveTuwenInfo> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	/**
	 * Either argument may be null; getView then leaves that header view as the recycled row had
	 * it.
	 */
	public void setTalentInfo(String talentPic,String talentName) {
		this.talentPic = talentPic;
		this.talentName = talentName;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// View lookups happen only when a new row is inflated. Recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.snlive_tuwen_item, parent, false);
			holder.mTalentPic = (CircleImageView) convertView.findViewById(R.id.talent_pic);
			holder.mTalentName = (TextView) convertView.findViewById(R.id.talent_name);
			holder.mPublishTime = (TextView) convertView.findViewById(R.id.publish_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.content_view);
			holder.mContentPic = (ImageView) convertView.findViewById(R.id.content_pic);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		SNLiveTuwenInfo info = list.get(position);
		if(info != null) {
			SNLog.d("StringUtils", StringUtils.friendlyTime(info.getPublishTime()));
			holder.mPublishTime.setText(StringUtils.friendlyTime(info.getPublishTime()));
			// Empty text or picture is set to GONE, so the row shrinks instead of leaving a blank
			// gap.
			if(!TextUtils.isEmpty(info.getContent())) {
				holder.mContent.setText(info.getContent());
				holder.mContent.setVisibility(View.VISIBLE);
			} else {
				holder.mContent.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(info.getContentPic())) {
				loader.loadImage(info.getContentPic(), holder.mContentPic);
				holder.mContentPic.setVisibility(View.VISIBLE);
			} else {
				holder.mContentPic.setVisibility(View.GONE);
			}
		}

		//默认显示主持人的姓名和头像
		if(talentName != null) {
			holder.mTalentName.setText(talentName);
		}
		if(talentPic != null) {
			loader.loadImage(talentPic, holder.mTalentPic);
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView mTalentPic;
		TextView mTalentName;
		TextView mPublishTime;
		TextView mContent;
        ImageView mContentPic;
	}
}
