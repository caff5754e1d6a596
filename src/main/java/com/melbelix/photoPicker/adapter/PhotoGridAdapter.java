/*
 * Binds a RecyclerView grid of photos loaded with Glide. It optionally puts a camera tile first,
 * which shifts every photo one position later. Tapping a photo forwards the adapter position to
 * OnPhotoClickListener. Tapping the check mark asks OnItemCheckListener first, then toggles the
 * path in the selection list and rebinds that item. The selection list is shared state:
 * onBindViewHolder reads it for each tile's check mark.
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
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.melbelix.photoPicker.R;
import com.melbelix.photoPicker.entity.Photo;
import com.melbelix.photoPicker.event.OnItemCheckListener;
import com.melbelix.photoPicker.event.OnPhotoClickListener;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid. With the camera shown, position 0 is the camera tile and photos start at 1.
 * Selection is kept as a list of paths in the order they were picked.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    /**
     * These are the only two view types; RecyclerView recycles a holder only among items of the
     * same type.
     */
    public static final int ITEM_TYPE_CAMERA = 100;
    public static final int ITEM_TYPE_PHOTO = 101;
    private List<Photo> mPhotos;
    /**
     * Paths in the order they were picked; this starts as a copy of originalPhotos.
     */
    private List<String> mSelectedPhotos = new ArrayList<>();
    private LayoutInflater inflater;
    private RequestManager glide;
    private OnItemCheckListener onItemCheckListener = null;
    private OnPhotoClickListener onPhotoClickListener = null;
    private View.OnClickListener onCameraClickListener = null;
    /**
     * The adapter does not notify itself when this changes, so callers set it before the grid is
     * shown or refresh afterwards.
     */
    private boolean showCamera = true;
    private int imageSize;

    public PhotoGridAdapter(Context context, RequestManager requestManager, List<Photo> photos,
                            ArrayList<String> originalPhotos, int columnNumber) {
        glide = requestManager;
        mPhotos = photos;
        inflater = LayoutInflater.from(context);
        if (originalPhotos != null) {
            mSelectedPhotos.addAll(originalPhotos);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Each tile is square at screen width divided by columns; for example, 1080 px over 4
        // columns gives 270 px. columnNumber must not be 0, or this division throws.
        imageSize = dm.widthPixels / columnNumber;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.__picker_item_photo, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        // Only camera holders get the camera click listener, and it is set once here because the
        // tile never changes.
        if (viewType == ITEM_TYPE_CAMERA) {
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
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_CAMERA) {
            holder.ivPhoto.setImageResource(R.drawable.__picker_camera);
            return;
        }
        // With the camera tile, adapter position 3 maps to photo index 2.
        final Photo photo = mPhotos.get(showCamera ? position - 1 : position);
        // Skips Glide when the view's context cannot load images anymore; the tile then keeps
        // whatever image it had.
        if (AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext())) {
            // The override makes Glide decode at tile size rather than at full resolution.
            glide.load(Uri.fromFile(new File(photo.getPath())))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .override(imageSize, imageSize)
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp)
                    .into(holder.ivPhoto);
        }
        // This value is captured at bind time; every toggle rebinds the item, so the next click
        // sees it refreshed.
        final boolean isChecked = mSelectedPhotos.contains(photo.getPath());
        holder.vSelected.setSelected(isChecked);
        holder.ivPhoto.setSelected(isChecked);
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    // The raw adapter position is passed along with showCamera, so the listener
                    // has to subtract 1 itself when the camera tile is shown.
                    onPhotoClickListener.onClick(v, holder.getAdapterPosition(), showCamera);
                }
            }
        });
        holder.vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the current position even if items moved since this
                // bind.
                int pos = holder.getAdapterPosition();
                boolean isEnable = true;
                // 先询问监听者（数量上限、GIF大小），同意后才切换
                if (onItemCheckListener != null) {
                    // The listener gets the state before the toggle and the current selection
                    // count, and can veto the change by returning false.
                    isEnable = onItemCheckListener.OnItemCheck(pos, photo, isChecked, mSelectedPhotos.size());
                }
                if (isEnable) {
                    // This checks the list itself rather than isChecked, so the toggle follows the
                    // real selection.
                    if (mSelectedPhotos.contains(photo.getPath())) {
                        mSelectedPhotos.remove(photo.getPath());
                    } else {
                        mSelectedPhotos.add(photo.getPath());
                    }
                    // Rebinding redraws the check mark and refreshes the captured isChecked.
                    notifyItemChanged(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera tile when it is shown.
        return mPhotos.size() + (showCamera ? 1 : 0);
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    /**
     * The live selection; changes to it change the grid's check marks.
     */
    public List<String> getSelectedPhotos() {
        // The same list the adapter reads; callers that change it should refresh the grid.
        return mSelectedPhotos;
    }

    /**
     * A copy of the selection, for the result intent.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        return new ArrayList<>(mSelectedPhotos);
    }

    /**
     * Looks up its views once at creation; mFm and mVideoDurationTv are not touched by this
     * adapter.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public View vSelected;
        /**
         * Bottom strip holding the video duration; hidden for photos.
         */
        public View mFm;
        public TextView mVideoDurationTv;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            mFm = itemView.findViewById(R.id.v_fm);
            mVideoDurationTv = (TextView) itemView.findViewById(R.id.tv_video_duration);
        }
    }
}
