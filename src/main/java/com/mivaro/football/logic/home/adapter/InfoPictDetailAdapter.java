/*
 * ViewPager adapter creating one zoomable PhotoView per picture, loaded with Glide from a URL
 * built by CommUtil.getPicUrl. Pages are built in instantiateItem and removed in destroyItem, and
 * the PhotoView itself is the page key. Taps on the image go to the listener given at
 * construction; taps outside the image go to the optional OnPictTabListener, which may be set at
 * any time.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.PictDetailEntity;
import com.mivaro.football.utils.CommUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集详情：每页一张可缩放的图片
 */
public class InfoPictDetailAdapter extends PagerAdapter {

    private Context mContext;
    private List<PictDetailEntity> mPicts;
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    private OnPictTabListener mOnPictTabListener;

    public InfoPictDetailAdapter(Context context, List<PictDetailEntity> picts, PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.mContext = context;
        this.mPicts = picts;
        this.mOnPhotoTapListener = onPhotoTapListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem never reads it.
        return mPicts == null ? 0 : mPicts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the key and the view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        // 点在图片上交给mOnPhotoTapListener，点在图片外的空白处交给mOnPictTabListener
        photoView.setOnPhotoTapListener(mOnPhotoTapListener);
        // The field is read when the tap happens, so a listener set after pages exist still
        // receives taps.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mOnPictTabListener != null) {
                    mOnPictTabListener.onPictTab();
                }
            }
        });
        // The grey placeholder shows while loading and stays if loading fails.
        Glide.with(mContext).load(CommUtil.getPicUrl(mPicts.get(position).img)).placeholder(R.drawable.placeholder_grey).error(R.drawable.placeholder_grey).into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager only drops its key, so the page view must be removed here or it stays in the
        // container.
        container.removeView((View) object);
    }

    public interface OnPictTabListener {
        void onPictTab();
    }

    public void setOnPictTabListener(OnPictTabListener onPictTabListener) {
        this.mOnPictTabListener = onPictTabListener;
    }
}
