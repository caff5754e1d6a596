/*
 * Hosts a single-video picker: a grid fragment lists videos, and a preview fragment can be swapped
 * in over the same container. Selection state lives in the grid adapter's path list, which the
 * grid checkbox callback and the preview select callback both read and change. The right button
 * returns the chosen paths as a result and finishes. Each selection passes a count check and a
 * size check first, and a file in the warning size range can be returned straight from a
 * confirmation dialog.
 */
package com.melbelix.photoPicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melbelix.photoPicker.adapter.VideoGridAdapter;
import com.melbelix.photoPicker.entity.Video;
import com.melbelix.photoPicker.event.OnItemClickListener;
import com.melbelix.photoPicker.fragment.ImagePagerFragment;
import com.melbelix.photoPicker.fragment.VideoPickerFragment;
import com.melbelix.photoPicker.fragment.VideoPreviewFragment;
import com.melbelix.photoPicker.widget.DialogPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerActivity extends AppCompatActivity {
    /**
     * Tag under which the grid fragment is added and later found again after the activity is
     * recreated.
     */
    private static final String TAG = VideoPickerFragment.class.getSimpleName();
    /**
     * 最大500M
     */
    private static final int M_UNIT = 1024 * 1024;
    /**
     * 30 * 1048576 = 31457280 bytes; files at or above this ask for confirmation instead of being
     * selected.
     */
    private static final int WARN_FILE_SIZE = 30 * M_UNIT;
    private static final int MAX_FILE_SIZE = 500 * M_UNIT;
    /**
     * Only one video may be selected at a time.
     */
    private static final int MAX_COUNT = 1;
    private VideoPickerFragment mVideoPickerFragment;
    private VideoPreviewFragment mVideoPreviewFragment;
    private VideoGridAdapter mVideoGridAdapter;
    private Button mBtnRight;
    private TextView mTitleTv;

    /**
     * Returns the paths under the "SELECTED_PHOTOS" extra with RESULT_OK, but does nothing on a
     * null or empty list so the activity stays open. The cast needs an ArrayList; the adapter's
     * selection list is one.
     */
    private void doBack(List<String> photos) {
        if (photos != null && photos.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("SELECTED_PHOTOS", (ArrayList<String>) photos);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_video);
        findViewById(R.id.photo_picker_left_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
        // Reuse a fragment the system restored instead of adding a second copy over the container.
        mVideoPickerFragment = (VideoPickerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (mVideoPickerFragment == null) {
            mVideoPickerFragment = VideoPickerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.video_container, mVideoPickerFragment, TAG).commit();
            // Runs the commit at once rather than later, so the fragment is in place before its
            // adapter is read just below.
            getSupportFragmentManager().executePendingTransactions();
        }
        mVideoGridAdapter = mVideoPickerFragment.getVideoGridAdapter();
        mBtnRight = (Button) findViewById(R.id.picker_right_btn);
        // The button starts enabled only if a selection already exists, for example in a restored
        // fragment.
        mBtnRight.setEnabled(mVideoGridAdapter.getSelectVideos().size() > 0);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         doBack(mVideoGridAdapter.getSelectVideos());
                     }
                 }
        );
        mVideoGridAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean OnItemCheck(int position, Video video, boolean isCheck, int selectedItemCount) {
                boolean isEnable = true;
                int total = selectedItemCount + (isCheck ? -1 : 1);
                if (total > MAX_COUNT) {
                    Toast.makeText(VideoPickerActivity.this,
                            String.format(getString(R.string.__picker_video_max_count), MAX_COUNT),
                            Toast.LENGTH_SHORT).show();
                    isEnable = false;
                } else {
                    if (canUpLoad(video.path)) {
                        mBtnRight.setEnabled(total > 0);
                        mBtnRight.setText(total > 0 ? String.format(getString(R.string.__picker_done_with_count), total, MAX_COUNT) :
                                getString(R.string.__picker_done));
                    } else {
                        isEnable = false;
                    }
                }
                return isEnable;
            }
        });
        mTitleTv = (TextView) findViewById(R.id.photo_picker_num);
    }

    /**
     * Looks up the Video whose path matches, then sorts it by size: at or above 500 MiB it shows a
     * toast; from 30 MiB up it shows a dialog whose confirm button returns this one path at once.
     * In both cases it answers false, so the item stays unselected. For example, a 40 MiB file
     * (41943040 bytes) lands in the dialog branch.
     */
    private boolean canUpLoad(final String path) {
        boolean ret = false;
        Video mVideo = null;
        for (Video video : mVideoPickerFragment.getVideos()) {
            if (video.path.equals(path)) {
                mVideo = video;
                break;
            }
        }

        if (mVideo.size >= MAX_FILE_SIZE) {
            Toast.makeText(VideoPickerActivity.this,
                    String.format(getString(R.string.__picker_video_max_file_size), MAX_FILE_SIZE / M_UNIT),
                    Toast.LENGTH_SHORT).show();
        } else if (mVideo.size >= WARN_FILE_SIZE) {
            final DialogPopupWindow mPopupWindow = new DialogPopupWindow(VideoPickerActivity.this,
                    getString(R.string.__picker_video_30, WARN_FILE_SIZE / M_UNIT),
                    getString(R.string.__picker_cancel),
                    getString(R.string.__picker_yes));
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mPopupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    mPopupWindow.dismiss();
                    List<String> mPhotos = new ArrayList<>();
                    mPhotos.add(path);
                    doBack(mPhotos);
                }
            });
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // While the preview is showing, back pops it off the back stack and restores the title
        // rather than leaving the activity.
        if (mVideoPreviewFragment != null && mVideoPreviewFragment.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
            mTitleTv.setText(getString(R.string.__picker_video_title));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Added to the back stack so that onBackPressed can pop back to the grid; the title is cleared
     * while previewing.
     */
    public void addVideoPreviewFragment(VideoPreviewFragment videoPreviewFragment) {
        mVideoPreviewFragment = videoPreviewFragment;
        mVideoPreviewFragment.setOnSelectListener(mOnSelectListener);
        mTitleTv.setText("");
        getSupportFragmentManager().beginTransaction().replace(R.id.video_container, mVideoPreviewFragment).addToBackStack(null).commit();
    }

    /**
     * Changes the shared selection list first, then checks the result and undoes the change when
     * it is refused; the select button only flips when the change is kept.
     */
    ImagePagerFragment.OnSelectListener mOnSelectListener = new ImagePagerFragment.OnSelectListener() {
        @Override
        public void onSelectListener(View view) {
            String currentPath = mVideoPreviewFragment.getPath();
            if (mVideoPreviewFragment.getBtnSelect().isSelected()) {
                mVideoGridAdapter.getSelectVideos().remove(currentPath);
            } else {
                mVideoGridAdapter.getSelectVideos().add(currentPath);
            }
            int total = mVideoGridAdapter.getSelectVideos().size();
            // With one video already chosen, adding the previewed one makes 2, so it is removed
            // again and the toast is shown.
            if (total > MAX_COUNT) {
                Toast.makeText(VideoPickerActivity.this, String.format(getString(R.string.__picker_video_max_count), MAX_COUNT), Toast.LENGTH_SHORT).show();
                mVideoGridAdapter.getSelectVideos().remove(currentPath);
            } else {
                if (canUpLoad(mVideoPreviewFragment.getPath())) {
                    mVideoPreviewFragment.getBtnSelect().setSelected(!mVideoPreviewFragment.getBtnSelect().isSelected());
                    mBtnRight.setEnabled(total > 0);
                    if (total > 0) {
                        mBtnRight.setText(getString(R.string.__picker_done_with_count, total, MAX_COUNT));
                    } else {
                        mBtnRight.setText(getString(R.string.__picker_done));
                    }
                } else if (!mVideoPreviewFragment.getBtnSelect().isSelected()) {
                    mVideoGridAdapter.getSelectVideos().remove(currentPath);
                }
            }
        }
    };
}
