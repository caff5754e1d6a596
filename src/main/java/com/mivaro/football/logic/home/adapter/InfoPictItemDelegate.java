/*
 * Draws InfoEntity rows of type 1 with a title, time, comment count and up to three pictures.
 * convert sets the divider and resizes the three picture slots from their layout heights with
 * CommUtil.getRatio(). It then loads as many pictures as the entry has and sets the picture total.
 * It changes no slot's visibility.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.InfoEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 首页三张图片
 */
class InfoPictItemDelegate implements ItemViewDelegate<InfoEntity>
{
    private Context mContext;
    private int mCount;
    
    public InfoPictItemDelegate(Context context, int count)
    {
        mContext = context;
        mCount = count;
    }
    
    @Override
    public int getItemViewLayoutId()
    {
        return R.layout.item_info_pict;
    }
    
    @Override
    public boolean isForViewType(InfoEntity item, int position)
    {
        int type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                .parseInt(item.type) : 0;
        return type == 1;
    }
    
    @Override
    public void convert(ViewHolder holder, InfoEntity info, int position)
    {
        holder.setText(R.id.info_title, info.title);
        holder.setText(R.id.info_time, info.publishTime);
        holder.setText(R.id.info_remark, info.remarkTimes + "评论");
        // Divider hidden only at position mCount - 1, mCount being the count passed to the
        // constructor.
        if(position == mCount - 1)
        {
            holder.setVisible(R.id.bottom_view, false);
        } else
        {
            holder.setVisible(R.id.bottom_view, true);
        }
        TreatGIFImageView pict1 = (TreatGIFImageView) holder
                .getView(R.id.pict_1);
        TreatGIFImageView pict2 = (TreatGIFImageView) holder
                .getView(R.id.pict_2);
        TreatGIFImageView pict3 = (TreatGIFImageView) holder
                .getView(R.id.pict_3);
        RelativeLayout pict3Layout = (RelativeLayout) holder
                .getView(R.id.pict3Layout);
        // Each width is the layout height times CommUtil.getRatio(), truncated; the cast requires
        // a LinearLayout parent.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pict1
                .getLayoutParams();
        param.width = (int) (param.height * CommUtil.getRatio());
        pict1.setLayoutParams(param);
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) pict2
                .getLayoutParams();
        param2.width = (int) (param2.height * CommUtil.getRatio());
        pict2.setLayoutParams(param2);
        // The third slot is sized through its RelativeLayout container, not the image itself.
        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) pict3Layout
                .getLayoutParams();
        param3.width = (int) (param3.height * CommUtil.getRatio());
        pict3Layout.setLayoutParams(param3);
        if(info.imgList != null)
        {
            // More than two images fill all three slots from the first three; with two or one,
            // only the leading slots are loaded and the rest are left untouched.
            if(info.imgList.size() > 2)
            {
                pict1.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
                pict2.loadImage(CommUtil.getListPic2(info.imgList.get(1).img));
                pict3.loadImage(CommUtil.getListPic2(info.imgList.get(2).img));
            } else if(info.imgList.size() == 2)
            {
                pict1.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
                pict2.loadImage(CommUtil.getListPic2(info.imgList.get(1).img));
            } else if(info.imgList.size() == 1)
            {
                pict1.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
            }
            // The total label uses imgNum and shows only above three, so imgNum 6 shows 6张; with a
            // null imgList this label is left as it was.
            holder.setVisible(R.id.pict_count, info.imgNum > 3);
            holder.setText(R.id.pict_count, info.imgNum + "张");
        }
    }
}
