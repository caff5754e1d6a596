/*
 * Runs the image grid of the picker. onCreate reads its options from the arguments, builds the
 * grid adapter over mPhotos and starts a MediaStore query whose results refill mPhotos each time
 * they arrive. onCreateView wires the grid, the preview button and the tile taps. Tile taps open
 * an ImagePagerFragment over either the selection or every loaded photo, and pass it the adapter's
 * selected list. The camera tile first needs camera and storage permissions, then launches a
 * capture whose saved file goes to the head of the grid. The capture path and the current
 * selection are kept across recreation.
 */
package com.melbelix.photoPicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melbelix.photoPicker.PhotoPickerActivity;
import com.melbelix.photoPicker.R;
import com.melbelix.photoPicker.adapter.PhotoGridAdapter;
import com.melbelix.photoPicker.entity.Photo;
import com.melbelix.photoPicker.event.OnPhotoClickListener;
import com.melbelix.photoPicker.utils.ImageCaptureManager;
import com.melbelix.photoPicker.utils.MediaStoreHelper;
import com.melbelix.photoPicker.utils.PermissionsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 图片类型的选择Fragment
 */
public class PhotoPickerFragment extends Fragment {
    /**
     * Request code that onActivityResult uses to pick out the camera's result.
     */
    private static final int TAKE_PHOTO = 1;
    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_GIF = "gif";
    private static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_ORIGIN = "origin";

    /**
     * Handed to the adapter, so it is only changed in place, never replaced, and every change is
     * followed by notifyDataSetChanged.
     */
    private List<Photo> mPhotos = new ArrayList<>();
    private PhotoGridAdapter mAdapter;
    private ImageCaptureManager captureManager;
    /**
     * Created in onCreateView; getBtnPreview returns null before that.
     */
    private TextView mBtnPreview;
    /**
     * From the arguments. When false, tapping a photo opens no pager, though the preview button
     * still does.
     */
    private boolean previewEnabled;
    private int column;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAMERA, showCamera);
        args.putBoolean(EXTRA_GIF, showGif);
        args.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnable);
        args.putInt(EXTRA_COLUMN, column);
        args.putInt(EXTRA_COUNT, maxCount);
        args.putStringArrayList(EXTRA_ORIGIN, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        previewEnabled = args.getBoolean(EXTRA_PREVIEW_ENABLED);
        // Defaults to 3 when the argument is absent; the same count sizes the GridLayoutManager
        // and is passed to the adapter.
        column = args.getInt(EXTRA_COLUMN, 3);
        mAdapter = new PhotoGridAdapter(getActivity(), Glide.with(this), mPhotos,
                args.getStringArrayList(EXTRA_ORIGIN), column);
        mAdapter.setShowCamera(args.getBoolean(EXTRA_CAMERA));
        captureManager = new ImageCaptureManager(getActivity());
        // Brings back a capture path saved before recreation, so a photo taken while the fragment
        // was gone can still be found in onActivityResult.
        captureManager.onRestoreInstanceState(savedInstanceState);

        Bundle mediaStoreArgs = new Bundle();
        // Only the GIF flag goes to the media query; the camera, preview and column options stay
        // with this fragment and its adapter.
        mediaStoreArgs.putBoolean(MediaStoreHelper.EXTRA_SHOW_GIF, args.getBoolean(EXTRA_GIF));
        // The loader can deliver more than once, so the callback clears and refills the list
        // instead of appending.
        MediaStoreHelper.getPhotoDirs(getActivity(), mediaStoreArgs, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<Photo> photos) {
                mPhotos.clear();
                mPhotos.addAll(photos);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mBtnPreview = (TextView) rootView.findViewById(R.id.btn_preview);
        // The label counts a selection already present when the view is made, such as restored
        // originals: with 2 selected it formats __picker_preview_count with 2, and with none it
        // shows the plain preview text.
        int selected = mAdapter.getSelectedPhotos().size();
        mBtnPreview.setText(selected > 0 ? getString(R.string.__picker_preview_count, selected)
                : getString(R.string.__picker_preview));
        // 预览已选的图片
        mBtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectedPhotos = mAdapter.getSelectedPhotos();
                // An empty selection makes the tap do nothing.
                if (selectedPhotos.size() > 0) {
                    // The selection becomes the pager's pages, opened on the first one.
                    showPager(selectedPhotos, 0);
                }
            }
        });
        mAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // Grid positions count the camera tile as 0 when it is shown, so position 4 with
                // the camera maps to mPhotos index 3.
                int index = showCamera ? position - 1 : position;
                // With preview disabled, image taps do nothing here.
                if (previewEnabled) {
                    // Pages are all loaded photos in grid order, so index points at the tapped
                    // photo.
                    List<String> paths = new ArrayList<>();
                    for (Photo photo : mPhotos) {
                        paths.add(photo.getPath());
                    }
                    showPager(paths, index);
                }
            }
        });
        mAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相机和存储权限都有才拍照，否则在 onRequestPermissionsResult 中再试
                if (PermissionsUtils.checkCameraPermission(PhotoPickerFragment.this) &&
                        PermissionsUtils.checkWriteStoragePermission(PhotoPickerFragment.this)) {
                    // Reached only when both checks pass. Because && short-circuits, camera
                    // permission is requested first and storage is checked only on a later pass.
                    openCamera();
                }
            }
        });
        return rootView;
    }

    private void showPager(List<String> paths, int index) {
        // Gives the pager the adapter's selection list as its mSelectPhotos, which sets the select
        // button's state. The next line assumes the host activity is a PhotoPickerActivity.
        ImagePagerFragment fragment = ImagePagerFragment.newInstance(paths, index, mAdapter.getSelectedPhotos());
        ((PhotoPickerActivity) getActivity()).addImagePagerFragment(fragment);
    }

    private void openCamera() {
        try {
            // dispatchTakePictureIntent also records the target path in captureManager, which
            // onActivityResult reads back.
            startActivityForResult(captureManager.dispatchTakePictureIntent(), TAKE_PHOTO);
        } catch (IOException e) {
            // An IOException means no target file could be made, so the camera is not launched and
            // a toast is shown instead.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to create the photo file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍好的照片放在第一张
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Only a file that exists is added, so a result with nothing written leaves the grid
            // unchanged.
            String path = captureManager.getCurrentPhotoPath();
            if (path != null && new File(path).exists()) {
                mPhotos.add(0, new Photo(path));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant is read, which fits the single permission each PermissionsUtils
        // request asks for; a denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PermissionsUtils.REQUEST_CAMERA:
                case PermissionsUtils.REQUEST_EXTERNAL_WRITE:
                    // Either grant re-runs both checks. If the other permission is still not held,
                    // this requests it and its answer comes back here; once both are held, the
                    // camera opens.
                    if (PermissionsUtils.checkWriteStoragePermission(this) &&
                            PermissionsUtils.checkCameraPermission(this)) {
                        openCamera();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the pending capture path so onActivityResult can still find it after recreation.
        captureManager.onSaveInstanceState(outState);
        // A recreated grid starts from the selection made so far.
        getArguments().putStringArrayList(EXTRA_ORIGIN, mAdapter.getSelectedPhotoPaths());
        super.onSaveInstanceState(outState);
    }

    /**
     * Created in onCreate, so it is non-null from then on.
     */
    public PhotoGridAdapter getPhotoGridAdapter() {
        return mAdapter;
    }

    public TextView getBtnPreview() {
        return mBtnPreview;
    }
}
