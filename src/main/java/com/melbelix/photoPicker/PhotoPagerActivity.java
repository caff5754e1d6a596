/*
 * Full-screen preview of a list of image paths, shown through an ImagePagerFragment. The delete
 * button removes the page currently shown from the fragment's path list. Every exit, by back or by
 * deleting the last image, returns the paths that remain with RESULT_OK.
 */
package com.melbelix.photoPicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melbelix.photoPicker.fragment.ImagePagerFragment;

import java.util.ArrayList;

/**
 * Description: 大图预览（可删除）。返回时把剩下的图片以 "SELECTED_PHOTOS" 交回，删光时直接返回。
 */
public class PhotoPagerActivity extends AppCompatActivity {
    public static final String EXTRA_PHOTOS = "PHOTOS";
    public static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";
    public static final String EXTRA_SHOW_DELETE = "SHOW_DELETE";
    private static final String TAG = "pager";

    private ImagePagerFragment mPagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);
        // After a recreation the fragment manager has already restored the tagged fragment, so a
        // new one is created only on the first start.
        mPagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (mPagerFragment == null) {
            ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
            // A missing EXTRA_PHOTOS becomes an empty list, so getPaths() has a list to work on.
            mPagerFragment = ImagePagerFragment.newInstance(paths == null ? new ArrayList<String>() : paths,
                    getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0), null);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mPagerFragment, TAG).commit();
        }
        findViewById(R.id.photo_picker_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button deleteBtn = (Button) findViewById(R.id.picker_right_btn);
        // The delete button is shown unless the caller passes false.
        deleteBtn.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_DELETE, true) ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing shown there is nothing to delete.
                String currentPath = mPagerFragment.getCurrentPath();
                if (currentPath == null) {
                    return;
                }
                mPagerFragment.getPaths().remove(currentPath);
                // Deleting the last image ends the preview at once; otherwise the pager redraws
                // without it.
                if (mPagerFragment.getPaths().isEmpty()) {
                    onBackPressed();
                } else {
                    mPagerFragment.refresh();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // A fresh list is returned, so the caller's result does not share the fragment's list.
        intent.putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(mPagerFragment.getPaths()));
        setResult(RESULT_OK, intent);
        finish();
    }
}
