/*
 * Feeds a RecyclerView grid whose first cell is a fixed entry tile that hands clicks to the camera
 * listener, and whose other cells show the videos one position later. Each video cell loads a
 * thumbnail with Glide, shows its duration and carries a checkbox. A checkbox tap first asks the
 * item listener whether it may toggle, then updates the path list behind getSelectVideos and
 * rebinds the cell. That list is handed out as the live object, so outside code reads and changes
 * the same selection.
 */
package com.melbelix.photoPicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.melbelix.photoPicker.R;
import com.melbelix.photoPicker.entity.Video;
import com.melbelix.photoPicker.event.OnItemClickListener;
import com.melbelix.photoPicker.event.OnPhotoClickListener;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.melbelix.photoPicker.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reuses PhotoGridAdapter's view holder and item layout for both cell types.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    public static final int ITEM_TYPE_VIDEO = 100;
    public static final int ITEM_TYPE_PHOTO = 101;
    private static final int COL_NUMBER_DEFAULT = 3;
    private List<Video> mVideos;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;
    private OnPhotoClickListener onPhotoClickListener = null;
    private View.OnClickListener onCameraClickListener = null;
    /**
     * Selection is kept as file paths, so membership is compared by path, not by Video instance.
     */
    private List<String> mSelectVideo = new ArrayList<>();
    private RequestManager glide;
    /**
     * Side length in pixels of each square thumbnail request, set from the screen width.
     */
    private int imageSize;
    private int columnNumber = COL_NUMBER_DEFAULT;

    public VideoGridAdapter(Context context, RequestManager mGlide, List<Video> videos) {
        glide = mGlide;
        mVideos = videos;
        inflater = LayoutInflater.from(context);
        setColumnNumber(context, columnNumber);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the entry tile; every later position is a video.
        return position == 0 ? ITEM_TYPE_VIDEO : ITEM_TYPE_PHOTO;
    }

    @Override
    public PhotoGridAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.__picker_item_photo, parent, false);
        final PhotoGridAdapter.PhotoViewHolder holder = new PhotoGridAdapter.PhotoViewHolder(itemView);
        if (viewType == ITEM_TYPE_VIDEO) {
            holder.vSelected.setVisibility(View.GONE);
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
        } else {
            // Video cells show an overlay frame whose background alpha is set to 80 out of 255.
            holder.mFm.setVisibility(View.VISIBLE);
            holder.mFm.getBackground().setAlpha(80);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoGridAdapter.PhotoViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
            // Shift by one to skip the entry tile: position 3 shows mVideos.get(2).
            final Video video = mVideos.get(position - 1);
            // Glide is only started when the helper reports that the view's context can still load
            // images.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            if (canLoadImage) {
                glide.load(Uri.fromFile(new File(video.path)))//缩略图
                        .centerCrop()
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .override(imageSize, imageSize)
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp)
                        .into(holder.ivPhoto);
            }
            // isChecked is fixed at bind time; notifyItemChanged after a toggle rebinds the cell
            // so the value passed to the listener stays current.
            final boolean isChecked = isSelected(video);
            holder.vSelected.setSelected(isChecked);
            holder.ivPhoto.setSelected(isChecked);
            holder.mVideoDurationTv.setText(DateUtils.getHourMin(video.duration));
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        // The position passed on includes the offset of the entry tile.
                        onPhotoClickListener.onClick(v, position, true);
                    }
                }
            });
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    boolean isEnable = true;
                    if (mOnItemClickListener != null) {
                        // The listener gets the state before the toggle and the current count, and
                        // can veto the toggle by returning false.
                        isEnable = mOnItemClickListener.OnItemCheck(pos, video, isChecked, mSelectVideo.size());
                    }
                    if (isEnable) {
                        toggleSelection(video);
                        notifyItemChanged(pos);
                    }
                }
            });
            // Videos whose duration is below 3000 get no checkbox and cannot be selected from the
            // grid.
            holder.vSelected.setVisibility(video.duration < 3000 ? View.GONE : View.VISIBLE);
        } else {
            holder.ivPhoto.setImageResource(R.drawable.__picker_video_icon);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener onItemCheckListener) {
        this.mOnItemClickListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
        onPhotoClickListener = photoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener cameraClickListener) {
        onCameraClickListener = cameraClickListener;
    }

    @Override
    public int getItemCount() {
        // Both branches give the video count, so the result is that count plus the entry tile: 5
        // videos give 6 items, and an empty list gives 1.
        return (mVideos.size() == 0 ? 0 : mVideos.size()) + 1;
    }

    private void setColumnNumber(Context context, int columnNumber) {
        this.columnNumber = columnNumber;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // For example, 1080 px across 3 columns gives 360 px thumbnails.
        imageSize = widthPixels / columnNumber;
    }

    public boolean isSelected(Video video) {
        return mSelectVideo.contains(video.path);
    }

    /**
     * Adds the path if absent and removes it if present, so the list never holds the same path
     * twice through this method.
     */
    public void toggleSelection(Video video) {
        if (mSelectVideo.contains(video.path)) {
            mSelectVideo.remove(video.path);
        } else {
            mSelectVideo.add(video.path);
        }
    }

    public List<String> getSelectVideos() {
        return mSelectVideo;
    }
}
