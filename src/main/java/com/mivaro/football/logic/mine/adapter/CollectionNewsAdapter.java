/*
 * Binds collected news items into rows with a cover image, title, collection time and a play icon.
 * The inherited isEdit flag chooses between two tap behaviours. In edit mode a tap toggles the
 * item's isChecked flag and notifies the EditNewsListener. Otherwise it opens one of three detail
 * screens, picked by the item's newsType, passing the news id.
 */
package com.mivaro.football.logic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.home.activity.InfoPictDetailActivity;
import com.mivaro.football.logic.home.activity.InfoVideoDetailActivity;
import com.mivaro.football.logic.mine.entity.CollectNewsEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * <p/>
 * 功能：收藏视头条点适配器
 */
public class CollectionNewsAdapter extends BaseRvCommonAdapter<CollectNewsEntity> {

    private Context mContext;
    private EditNewsListener onClickListener;

    public CollectionNewsAdapter(Context context, @LayoutRes int layoutId, List<CollectNewsEntity> datas, EditNewsListener onClickListener) {
        super(context, layoutId, datas);
        mContext = context;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final CollectNewsEntity newsEntity, int position) {
        if (isEdit) {
            holder.setVisible(R.id.check_box, true);
        } else {
            holder.setVisible(R.id.check_box, false);
            // Clearing the flag while binding outside edit mode drops selections left from a
            // previous edit session.
            newsEntity.isChecked = false;
        }
        holder.setImageResource(R.id.check_box, newsEntity.isChecked ? R.drawable.xuanzhong_button : R.drawable.faxian_wx);
        holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    newsEntity.isChecked = !newsEntity.isChecked;
                    // The flag change is only drawn once the row is bound again.
                    onClickListener.notifyData();
                } else if (newsEntity.target != null) {
                    Intent intent = new Intent();
                    // newsType "0" opens the plain detail screen and "1" the picture screen; every
                    // other value, null included, opens the video screen.
                    if ("0".equals(newsEntity.target.newsType)) {
                        intent.setClass(mContext, InfoNormalDetailActivity.class);
                    } else if ("1".equals(newsEntity.target.newsType)) {
                        intent.setClass(mContext, InfoPictDetailActivity.class);
                    } else {
                        intent.setClass(mContext, InfoVideoDetailActivity.class);
                    }
                    // Detail screens receive the news id under the key "id".
                    intent.putExtra("id", newsEntity.target.id);
                    mContext.startActivity(intent);
                }
            }
        });
        // Rows whose target is missing skip content binding, so they can be tapped in edit mode
        // but open nothing outside it.
        if (newsEntity.target != null) {
            ((TreatGIFImageView) holder.getView(R.id.news_cover)).loadImage(CommUtil.getListPic2(newsEntity.target.img));
            holder.setText(R.id.news_title, newsEntity.target.title);
            holder.setText(R.id.collect_time, "收藏于： "+newsEntity.createDate);
            // The play icon is shown only for newsType "2"; null or any other type hides it,
            // including on recycled holders.
            if (newsEntity.target.newsType != null) {
                if ("2".equals(newsEntity.target.newsType)) {
                    holder.setVisible(R.id.play_icon, true);
                } else {
                    holder.setVisible(R.id.play_icon, false);
                }
            } else {
                holder.setVisible(R.id.play_icon, false);
            }
        }
    }

    public interface EditNewsListener {
        void notifyData();
    }

}
