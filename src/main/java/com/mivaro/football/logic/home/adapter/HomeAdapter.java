/*
 * Builds the home feed adapter over HomeEntity items with one delegate per row layout, each
 * claiming rows by numeric type: 0 normal, 1 pictures, 2 video, 3 and 5 tagged, 4 live, 6 post.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;

import com.mivaro.football.base.BaseRvAdapter;
import com.mivaro.football.logic.home.entity.HomeEntity;

import java.util.List;

/**
 * 首页资讯
 */

public class HomeAdapter extends BaseRvAdapter<HomeEntity> {
	public HomeAdapter(Context context, List<HomeEntity> dataList) {
		super(context, dataList);
		// Each delegate gets getItemCount() as read here, at construction, and hides the divider
		// on the row at that count minus one.
		addItemViewDelegate(new HomeNormalItemDelegate(context,
				getItemCount()));
		addItemViewDelegate(new HomePictItemDelegate(context, getItemCount()));
		addItemViewDelegate(new HomeVideoItemDelegate(context,
				getItemCount()));
		addItemViewDelegate(new HomeTagItemDelegate(context, getItemCount()));
		addItemViewDelegate(new HomePostsItemDelegate(context, getItemCount()));
		addItemViewDelegate(new HomeLiveItemDelegate(context, getItemCount())); // 直播
	}

}
