/*
 * Draws home feed rows of type 6 as posts: a heading, publish time, source club, comment count and
 * up to three pictures. The heading falls back from title to describe and is hidden when both are
 * empty. Picture slots are resized with CommUtil.getRatio() from their layout heights and filled
 * from the first images through CommUtil.getListPic. Slots left without an image are made
 * invisible.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 首页贴子
 */
class HomePostsItemDelegate implements ItemViewDelegate<HomeEntity> {

    private Context mContext;
    private int mCount;


    public HomePostsItemDelegate(Context context, int count) {
        mContext = context;
        mCount = count;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_posts;
    }

    @Override
    public boolean isForViewType(HomeEntity item, int position) {
        int type = 0;
        if (item != null) {
            type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                    .parseInt(item.type)
                    : 0;
        }
        return type == 6;
    }

    @Override
    public void convert(ViewHolder holder, HomeEntity info, int position) {
        // TextUtils.isEmpty treats null and an empty string alike, so a post with neither title
        // nor describe text hides info_title instead of showing a blank line.
        if (!TextUtils.isEmpty(info.title)) {
            holder.setText(R.id.info_title, info.title);
            holder.setVisible(R.id.info_title, true);
        } else if (!TextUtils.isEmpty(info.describe)) {
            holder.setText(R.id.info_title, info.describe);
            holder.setVisible(R.id.info_title, true);
        } else {
            holder.setVisible(R.id.info_title, false);
        }

        holder.setText(R.id.info_time, info.publishTime);
        // The club name is shown after a source label, as 来源： followed by clubName.
        holder.setText(R.id.info_from, "来源：" + info.clubName);
        holder.setText(R.id.info_remark, info.remarkTimes + "评论");
        // mCount is the count from construction; with 20 rows only position 19 loses its divider.
        holder.setVisible(R.id.bottom_view, position != mCount - 1);


        TreatGIFImageView pict1 = (TreatGIFImageView) holder.getView(R.id.pict_1);
        TreatGIFImageView pict2 = (TreatGIFImageView) holder.getView(R.id.pict_2);
        TreatGIFImageView pict3 = (TreatGIFImageView) holder.getView(R.id.pict_3);

        RelativeLayout pict3Layout = (RelativeLayout) holder.getView(R.id.pict3Layout);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pict1.getLayoutParams();
        // Width is the layout height times CommUtil.getRatio(), truncated to an int; the cast
        // needs pict_1 to sit in a LinearLayout.
        param.width = (int) (param.height * CommUtil.getRatio());
        pict1.setLayoutParams(param);
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) pict2.getLayoutParams();
        param2.width = (int) (param2.height * CommUtil.getRatio());
        pict2.setLayoutParams(param2);

        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) pict3Layout
                .getLayoutParams();
        param3.width = (int) (param3.height * CommUtil.getRatio());
        pict3Layout.setLayoutParams(param3);

        if (info.imgList != null && info.imgList.size() > 0) {
            // Three or more images use the first three; with two or one, the remaining slots are
            // made INVISIBLE so their space is kept.
            if (info.imgList.size() > 2) {
                pict1.loadImage(CommUtil.getListPic(info.imgList.get(0).img));
                pict2.loadImage(CommUtil.getListPic(info.imgList.get(1).img));
                pict3.loadImage(CommUtil.getListPic(info.imgList.get(2).img));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.VISIBLE);
                pict3Layout.setVisibility(View.VISIBLE);

            } else if (info.imgList.size() == 2) {
                pict1.loadImage(CommUtil.getListPic(info.imgList.get(0).img));
                pict2.loadImage(CommUtil.getListPic(info.imgList.get(1).img));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.VISIBLE);
                pict3Layout.setVisibility(View.INVISIBLE);

            } else if (info.imgList.size() == 1) {
                pict1.loadImage(CommUtil.getListPic(info.imgList.get(0).img));
                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.INVISIBLE);
                pict3Layout.setVisibility(View.INVISIBLE);
            }
            // The count label uses imgNum, not imgList's size, and appears only above three:
            // imgNum 4 shows 4张.
            holder.setVisible(R.id.pict_count, info.imgNum > 3);
            holder.setText(R.id.pict_count, info.imgNum + "张");
            // The picture area is shown only after the slots are filled, and hidden when imgList
            // is null or empty.
            holder.setVisible(R.id.info_pict_layout, true);
        } else {
            holder.setVisible(R.id.info_pict_layout, false);
        }



    }


}
