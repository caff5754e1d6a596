/*
 * Shows the device's videos in a three-column staggered grid and lets the user record a new clip
 * or open an existing one in preview. onCreate starts the media-store query and builds the adapter
 * over mVideos, and the query callback refills that same list in place and notifies the adapter.
 * onCreateView attaches the adapter to the RecyclerView and sets two click handlers. The camera
 * handler starts recording only when camera and storage permissions are both held, and
 * onRequestPermissionsResult repeats that check after the user answers a permission dialog. A
 * tapped video at least three seconds long is handed to the host VideoPickerActivity as a
 * VideoPreviewFragment.
 */
package com.melbelix.photoPicker.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melbelix.photoPicker.R;
import com.melbelix.photoPicker.VideoPickerActivity;
import com.melbelix.photoPicker.adapter.VideoGridAdapter;
import com.melbelix.photoPicker.entity.Video;
import com.melbelix.photoPicker.event.OnPhotoClickListener;
import com.melbelix.photoPicker.utils.MediaStoreHelper;
import com.melbelix.photoPicker.utils.PermissionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频类型的选择Fragment
 */
public class VideoPickerFragment extends Fragment {
    /**
     * Serves as both the activity request code for recording and a permission request code handled
     * in onRequestPermissionsResult.
     */
    private static final int RECORD_VIDEO = 1;
    /**
     * Milliseconds, compared directly against Video.duration.
     */
    public static final int MIN_SECOND = 3 * 1000;//视频长度不得少于三秒
    private static final int GRID_COLUM_NUM = 3;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced; a new list would leave the adapter showing stale data.
     */
    private List<Video> mVideos = new ArrayList<>();
    private VideoGridAdapter mAdapter;
    private RequestManager glide;

    public static VideoPickerFragment newInstance() {
        Bundle args = new Bundle();
        VideoPickerFragment fragment = new VideoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaStoreHelper.getVideoDirs(getActivity(), null, new MediaStoreHelper.VideoResultCallBack() {
            @Override
            public void onResultCallback(List<Video> videos) {
                mVideos.clear();
                mVideos.addAll(videos);
                mAdapter.notifyDataSetChanged();
            }
        });
        glide = Glide.with(this);
        mAdapter = new VideoGridAdapter(getActivity(), glide, mVideos);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_video_fragment, container, false);
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.video_rv);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(GRID_COLUM_NUM, OrientationHelper.VERTICAL);
        // Lets items move between columns, so that items of unequal height do not leave gaps as
        // the grid changes.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionsUtils.checkCameraPermission(VideoPickerFragment.this) &&
                        PermissionsUtils.checkWriteStoragePermission(VideoPickerFragment.this)) {
                    startRecord();
                }
            }
        });
        mAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // Grid positions are offset by one from mVideos, so tapping grid position 1 reads
                // mVideos.get(0).
                final Video video = mVideos.get(position - 1);
                // A 2500 ms clip is rejected with a toast and no preview opens, while a 3000 ms
                // clip passes.
                if (video.duration < MIN_SECOND) {
                    Toast.makeText(getActivity(), getString(R.string.__picker_video_preview_min_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The preview receives the adapter's current selection so its select button can
                // start in the matching state. The cast requires the host activity to be a
                // VideoPickerActivity.
                VideoPreviewFragment fragment = VideoPreviewFragment.newInstance(video.path, mAdapter.getSelectVideos());
                ((VideoPickerActivity) getActivity()).addVideoPreviewFragment(fragment);
            }
        });

        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked, and denied or cancelled requests (an empty
        // array) do nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case RECORD_VIDEO:
                // Request codes RECORD_VIDEO and REQUEST_EXTERNAL_WRITE both lead to the same recording path.
                case PermissionsUtils.REQUEST_EXTERNAL_WRITE:
                    // Both permissions are re-checked because a single dialog result may grant
                    // only one of them, and recording starts only once both are held.
                    if (PermissionsUtils.checkWriteStoragePermission(this) &&
                            PermissionsUtils.checkCameraPermission(this)) {
                        startRecord();
                    }
                    break;
            }
        }
    }

    private void startRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 0 asks the capture app for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, RECORD_VIDEO);
    }

    public VideoGridAdapter getVideoGridAdapter() {
        return mAdapter;
    }

    /**
     * Returns the live list, not a copy, so callers see later refills.
     */
    public List<Video> getVideos() {
        return mVideos;
    }
}
