/*
 * Shows a list of image URLs in a full-screen, transparent popup with a swipeable pager and a
 * "current/total" counter. setPictures converts the entries, builds the adapter and installs one
 * page listener that keeps mCurrentPos and the counter in step. The save button hands the URL at
 * mCurrentPos to the registered listener. Tapping a photo, the adapter's tab callback, or a touch
 * released above or below the pager dismisses it, and onKey does the same for the back key while
 * it is showing.
 */
package com.mivaro.football.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.entity.ClickImageEntity;
import com.mivaro.football.logic.home.adapter.InfoPictDetailAdapter;
import com.mivaro.football.logic.home.entity.PictDetailEntity;
import com.mivaro.football.view.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictDetailPopWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {
    private View mView;
    private PhotoViewPager mPage;
    private Context mContext;
    private TextView mPos;
    private RelativeLayout mSave;
    private OnPictSaveClickListener mOnPictSaveClickListener;
    private int mCurrentPos = 0;
    private List<PictDetailEntity> mPictures;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public PictDetailPopWindow(Context context, List<ClickImageEntity> pict) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_pict_detail, null);
        mPage = (PhotoViewPager) mView.findViewById(R.id.pager);
        mSave = (RelativeLayout) mView.findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mPos = (TextView) mView.findViewById(R.id.pos);
        setPictures(pict);
        // Coordinates are relative to the content view. Releasing a touch above the pager's top or
        // below its bottom closes the popup: with the pager spanning 200 to 1400 px, a release at
        // y 1500 dismisses it. Returning true consumes every touch that reaches this listener.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mPage.getBottom();
                int top = mPage.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height || y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(mView);
        // It fills the screen and is focusable, so it takes key and touch focus while showing.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }


    /**
     * Rebuilds the whole list on each call, resetting the page to the first and the counter to
     * "1/n". An empty list shows "1/0". Each ClickImageEntity contributes only its url, with an
     * empty description.
     */
    public void setPictures(List<ClickImageEntity> pict) {
        mPictures = new ArrayList<>();

        for (ClickImageEntity p : pict) {
            PictDetailEntity entity = new PictDetailEntity();
            entity.describe = "";
            entity.img = p.url;
            mPictures.add(entity);
        }
        mCurrentPos = 0;
        mPos.setText("1/" + mPictures.size());
        // mPhotoTapListener is a field initializer, so it is already set when the constructor
        // calls this method.
        InfoPictDetailAdapter adapter = new InfoPictDetailAdapter(mContext, mPictures, mPhotoTapListener);

        adapter.setOnPictTabListener(new InfoPictDetailAdapter.OnPictTabListener() {
            @Override
            public void onPictTab() {
                PictDetailPopWindow.this.dismiss();
            }
        });
        mPage.setAdapter(adapter);

        // Removing the previous listener first means repeated calls leave exactly one listener
        // updating the counter, instead of several.
        mPage.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mCurrentPos is updated here and reset when the list is rebuilt. The save button reads it to pick the URL.
                mCurrentPos = position;
                mPos.setText((position + 1) + "/" + mPictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mPage.addOnPageChangeListener(mPageChangeListener);
    }

    PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            dismiss();

        }

        public void onOutsidePhotoTap() {

        }
    };


    public interface OnPictSaveClickListener {
        void onPictSaveClick(String path);
    }

    public void setOnPictSaveClickListener(OnPictSaveClickListener onPictSaveClickListener) {
        this.mOnPictSaveClickListener = onPictSaveClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                if (mOnPictSaveClickListener != null) {
                    // The URL handed over is the img of the current page, for example the third
                    // picture's url after swiping to index 2.
                    mOnPictSaveClickListener.onPictSaveClick(mPictures.get(mCurrentPos).img);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the pager and writes the counter straight away. mCurrentPos follows through
     * onPageSelected when the page actually changes. With five pictures, setPosition(2) shows
     * "3/5".
     */
    public void setPosition(int position) {
        mPage.setCurrentItem(position);
        mPos.setText((position + 1) + "/" + mPictures.size());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
        }
        // Returning false lets the back key reach other handlers after the dismiss.
        return false;
    }
}
