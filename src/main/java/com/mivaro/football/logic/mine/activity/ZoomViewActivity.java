/*
 * Shows one photo full screen with pinch zoom, using the URL passed under ARG_PHOTO_URL. initData
 * puts a placeholder in place and then loads the picture through CommUtil.getPicUrl with "210".
 * Tapping the photo closes the screen, and a long press offers to save the same URL locally.
 */
package com.mivaro.football.logic.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.utils.CommUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看
 */
public class ZoomViewActivity extends BaseActivity{

    private PhotoView mPhotoView;
    public static final String ARG_PHOTO_URL="ARG_PHOTO_URL";
    private String picUrl;
    /**
     * Index of the only item in the long-press dialog, so it matches which when that item is
     * tapped.
     */
    private static final int SAVE_PIC = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
    }

    @Override
    protected void initView() {
        super.initView();

        mPhotoView=(PhotoView)findViewById(R.id.zoom_image);
    }

    @Override
    protected void initData() {
        super.initData();
        // The placeholder shows until Glide finishes; if loading fails the default avatar replaces
        // it.
        mPhotoView.setImageResource(R.drawable.defaultgoodsbg_img);
        picUrl=getIntent().getStringExtra(ARG_PHOTO_URL);
        Glide.with(this).load(CommUtil.getPicUrl(picUrl, "210")).error(R.drawable.my_touxiang_icon).into(mPhotoView);
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }

            public void onOutsidePhotoTap() {

            }
        });

        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder  builder=new AlertDialog.Builder(ZoomViewActivity.this);
                // A one-item list; the save call uses the same URL and size as the displayed
                // picture.
                String[] items={ getString(R.string.pic_save_to_local)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case SAVE_PIC:
                                CommUtil.savePic(ZoomViewActivity.this,CommUtil.getPicUrl(picUrl, "210"));
                                builder.create().cancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

}
