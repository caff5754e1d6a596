/*
 * Draws InfoEntity rows of type 0, including those whose type is null or not numeric, as a title,
 * publish time, comment count and one thumbnail, and hides the divider on the last row.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.entity.InfoEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 首页资讯
 */
class InfoNormalItemDelegate implements ItemViewDelegate<InfoEntity>
{
    private Context mContext;
    private int mCount;
    
    public InfoNormalItemDelegate(Context context, int count)
    {
        mContext = context;
        mCount = count;
    }
    
    @Override
    public int getItemViewLayoutId()
    {
        return R.layout.item_info_normal;
    }
    
    @Override
    public boolean isForViewType(InfoEntity item, int position)
    {
        // A type that is null or not all digits becomes 0, which this delegate claims.
        int type = item.type != null && (item.type.matches("[0-9]+")) ? Integer
                .parseInt(item.type) : 0;
        return type == 0;
    }
    
    @Override
    public void convert(ViewHolder holder, InfoEntity info, int position)
    {
        holder.setText(R.id.info_title, info.title);
        holder.setText(R.id.info_time, info.publishTime);
        holder.setText(R.id.info_remark, info.remarkTimes + "评论");
        if(info.imgList.size() > 0)
        {
            final TreatGIFImageView thumb = (TreatGIFImageView) holder
                    .getView(R.id.info_thumb);
            // Only the first image is shown; its URL is built by CommUtil.getListPic2.
            thumb.loadImage(CommUtil.getListPic2(info.imgList.get(0).img));
        }
        // mCount comes from the constructor, so with 8 rows only position 7 hides bottom_view.
        if(position == mCount - 1)
        {
            holder.setVisible(R.id.bottom_view, false);
        }
        else
        {
            holder.setVisible(R.id.bottom_view, true);
        }
        
    }
}
