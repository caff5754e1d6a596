/*
 * Backs a three-column grid of picked photos loaded from local file paths, followed by an add tile
 * while fewer than the maximum are picked. Cell size is computed once from the screen width in the
 * constructor, and each photo's delete button reports its position to the OnItemDeleteListener
 * registered with setOnItemDeleteListener.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.utils.CommUtil;

import java.io.File;
import java.util.List;

public class SelectPicAdapter extends AbstractBaseAdapter {
    private int mMaxCount;
    private int imageSize;
    public OnItemDeleteListener mItemDeleteListener;
    private boolean showAddBtn;

    /**
     * Leaves the add tile hidden when the list is empty.
     */
    public SelectPicAdapter(Context context, List data, int maxCount) {
        this(context, data, maxCount, false);
    }

    public SelectPicAdapter(Context context, List data, int maxCount, boolean showAddBtn) {
        super(context, data);
        mMaxCount = maxCount;
        setColumnNumber(context, 3);
        this.showAddBtn = showAddBtn;
    }

    @Override
    public int getCount() {
        if (!CommUtil.isEmpty(getListData())) {
            // The extra cell is the add tile while below the maximum, e.g. 3 photos with max 9
            // give 4 cells and 9 photos give 9; an empty list gives only the add tile when
            // showAddBtn is set, else no cells.
            return getListData().size() < mMaxCount ? getListData().size() + 1 : getListData().size();
        } else {
            if (showAddBtn) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.select_pic_item_view, null);
            holder = new ViewHolder();
            holder.mPicImg = (ImageView) convertView.findViewById(R.id.select_pic_image);
            holder.mDeleteImg = (ImageView) convertView.findViewById(R.id.select_delete_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setLayoutParam(holder.mPicImg, imageSize);
        // Positions inside the list show the photo and the position right after the last photo is
        // the add tile. Items are cast to String and loaded as Files, so the list must hold file
        // paths.
        if (position == mMaxCount || position <= getListData().size() - 1) {
            holder.mPicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = (String) getItem(position);
            Glide.with(getContext()).load(new File(path)).asBitmap().into(holder.mPicImg);
            holder.mDeleteImg.setVisibility(View.VISIBLE);
        } else {
            holder.mPicImg.setImageResource(R.drawable.select_photos);
            holder.mDeleteImg.setVisibility(View.GONE);
            holder.mPicImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Set on every bind because a reused view may now stand at another position; on the add
        // tile the button is gone, so it cannot be tapped.
        holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemDeleteListener != null) {
                    mItemDeleteListener.onItemDeleteListener(v, position);
                }
            }
        });
        return convertView;
    }

    private void setLayoutParam(View view, int unitWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = unitWidth;
        // Cells are 4:3; e.g. a 1080 px wide screen gives 360 px wide and 270 px high.
        params.height = (unitWidth * 3) / 4;
        view.setLayoutParams(params);
    }

    private void setColumnNumber(Context context, int columnNumber) {
        WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        imageSize = widthPixels / columnNumber;
    }

    class ViewHolder {
        ImageView mPicImg;
        ImageView mDeleteImg;
    }

    public interface OnItemDeleteListener {
        void onItemDeleteListener(View view, int position);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mItemDeleteListener = listener;
    }
}
