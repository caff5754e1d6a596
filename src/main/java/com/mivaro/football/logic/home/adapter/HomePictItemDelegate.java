/*
 * Draws home feed rows of type 1 with up to three side-by-side pictures under the title, time and
 * comment count. convert first resizes the three picture slots from their layout heights, then
 * fills and shows as many slots as the entry has images, hiding the rest. Finally it shows a
 * picture total when the entry has more than three.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.HomeEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 首页三张图片
 */
class HomePictItemDelegate implements ItemViewDelegate<HomeEntity> {
    private Context mContext;
    private int mCount;

    public HomePictItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_info_pict;
    }

    @Override
    public boolean isForViewType(HomeEntity item, int position) {
        int type = 0;
        if (item != null) {
            type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                    .parseInt(item.type)
                    : 0;
        }
        return type == 1;
    }

    @Override
    public void convert(ViewHolder holder, HomeEntity info, int position) {

        holder.setText(R.id.info_title, info.title);
        holder.setText(R.id.info_time, info.publishTime);
        holder.setText(R.id.info_remark, info.remarkTimes + "评论");
        // Divider hidden only at position mCount - 1, mCount being the count given at
        // construction.
        holder.setVisible(R.id.bottom_view, position != mCount - 1);
        TreatGIFImageView pict1 = (TreatGIFImageView) holder.getView(R.id.pict_1);
        TreatGIFImageView pict2 = (TreatGIFImageView) holder.getView(R.id.pict_2);
        TreatGIFImageView pict3 = (TreatGIFImageView) holder.getView(R.id.pict_3);

        RelativeLayout pict3Layout = (RelativeLayout) holder.getView(R.id.pict3Layout);
        // Each slot's width is 0.72 of its layout height, so a 200 px height gives 144 px; the
        // cast needs the slot to sit in a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pict1.getLayoutParams();
        param.width = (int) (param.height * 0.72);
        pict1.setLayoutParams(param);
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) pict2.getLayoutParams();
        param2.width = (int) (param2.height * 0.72);
        pict2.setLayoutParams(param2);

        // The third slot is sized through its RelativeLayout container, which is also what gets
        // shown or hidden below.
        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) pict3Layout
                .getLayoutParams();
        param3.width = (int) (param3.height * 0.72);
        pict3Layout.setLayoutParams(param3);

        if (info.imgList != null && info.imgList.size() > 0) {

            holder.setVisible(R.id.info_pict_layout, true);

            // Three or more images fill all slots with the first three; further images are not
            // shown.
            if (info.imgList.size() > 2) {
                pict1.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
                pict2.loadImage(CommUtil.getListPic2(info.imgList.get(1).img));
                pict3.loadImage(CommUtil.getListPic2(info.imgList.get(2).img));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.VISIBLE);
                pict3Layout.setVisibility(View.VISIBLE);

            } else if (info.imgList.size() == 2) {
                pict1.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
                pict2.loadImage(CommUtil.getListPic2(info.imgList.get(1).img));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps the empty slot's space, so the shown pictures keep
                // their size and position.
                pict3Layout.setVisibility(View.INVISIBLE);

            } else if (info.imgList.size() == 1) {
                pict1.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.INVISIBLE);
                pict3Layout.setVisibility(View.INVISIBLE);
            }

            // The total uses imgNum, not imgList's size, and shows only above three: imgNum 5
            // shows 5张, imgNum 3 hides it.
            holder.setVisible(R.id.pict_count, info.imgNum > 3);
            holder.setText(R.id.pict_count, info.imgNum + "张");
        } else {
            // No images at all hides the whole picture area.
            holder.setVisible(R.id.info_pict_layout, false);
        }

    }
}
