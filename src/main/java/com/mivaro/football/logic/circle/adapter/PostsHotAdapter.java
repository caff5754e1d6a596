/*
 * Binds post entities into rows of a hot-posts list: title, body text with token strings removed,
 * time, club name, comment count, up to three thumbnails and an optional author name. convert sets
 * each view both to shown and to hidden, because rows are recycled. When a post has no images, a
 * separate no-picture view replaces the picture strip. setShowName controls whether the author
 * name appears in rows bound afterwards.
 */
package com.mivaro.football.logic.circle.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.circle.entity.PostsEntity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PostsHotAdapter extends BaseRvCommonAdapter<PostsEntity> {
    /**
     * Defaults to true; when false, the author name is hidden on every row regardless of userInfo.
     */
    private boolean mShowName = true;

    public PostsHotAdapter(Context context, @LayoutRes int layoutResId, List<PostsEntity> datas) {
        super(context, layoutResId, datas);
    }

    public void setShowName(boolean showName) {
        mShowName = showName;
    }

    @Override
    protected void convert(ViewHolder holder, final PostsEntity items, int position) {
        if (TextUtils.isEmpty(items.title)) {
            holder.setVisible(R.id.posts_title_tv, false);
        } else {
            holder.setText(R.id.posts_title_tv, items.title);
            holder.setVisible(R.id.posts_title_tv, true);
        }

        // The same in-order token removal as the other post list: each escaped token splits the
        // remaining text, and the part before it is kept.
        if (!TextUtils.isEmpty(items.uuids)) {
            String[] mContentUUIDs = items.uuids.split(",");
            String mContent = items.content;
            StringBuilder mContentBuilder = new StringBuilder("");
            String mContentLeft = mContent;

            for (int i = 0; i < mContentUUIDs.length; i++) {
                String UUID = mContentUUIDs[i];
                if (!TextUtils.isEmpty(UUID)) {
                    String[] temp = mContentLeft.split(UUID.replace("{", "\\{").replace("}", "\\}"));
                    if (temp.length > 0) {
                        mContentBuilder.append(temp[0]);
                    }
                    if (temp.length > 1) {
                        mContentLeft = temp[1];
                    } else {
                        mContentLeft = "";
                    }
                }
            }

            if (!TextUtils.isEmpty(mContentLeft)) {
                mContentBuilder.append(mContentLeft);
            }

            holder.setText(R.id.posts_content_tv, mContentBuilder.toString());
        } else {
            holder.setText(R.id.posts_content_tv, items.content);
        }
        holder.setText(R.id.posts_time_tv, items.createDate + " | ");
        holder.setText(R.id.circle_name_tv, items.clubName);
        holder.setText(R.id.remark_count_tv, items.remarkTotal + "评论");

        String[] imgs = null;

        if (!TextUtils.isEmpty(items.imgs)) {
            imgs = items.imgs.split(",");
        }

        TreatGIFImageView pict1 = holder.getView(R.id.pict_1);
        TreatGIFImageView pict2 = holder.getView(R.id.pict_2);
        TreatGIFImageView pict3 = holder.getView(R.id.pict_3);
        RelativeLayout pict3Layout = holder.getView(R.id.pict3Layout);

        // Slot widths come from each layout height times CommUtil.getRatio(), and are recomputed
        // on every bind.
        LinearLayout.LayoutParams pict1Params = (LinearLayout.LayoutParams) pict1.getLayoutParams();
        pict1Params.width = (int) (pict1Params.height * CommUtil.getRatio());
        pict1.setLayoutParams(pict1Params);

        LinearLayout.LayoutParams pict2Params = (LinearLayout.LayoutParams) pict2.getLayoutParams();
        pict2Params.width = (int) (pict2Params.height * CommUtil.getRatio());
        pict2.setLayoutParams(pict2Params);

        LinearLayout.LayoutParams pict3Params = (LinearLayout.LayoutParams) pict3Layout.getLayoutParams();
        pict3Params.width = (int) (pict3Params.height * CommUtil.getRatio());
        pict3Layout.setLayoutParams(pict3Params);


        // posts_pict_none is always set to the opposite of the picture strip, so exactly one of
        // the two is visible.
        if (imgs != null && imgs.length > 0) {
            holder.setVisible(R.id.posts_pict_ll, true);
            holder.setVisible(R.id.posts_pict_none, false);

            // Slots beyond the number of URLs become INVISIBLE rather than GONE, so the row layout
            // does not shift.
            if (imgs.length > 2) {
                pict1.loadImage(CommUtil.getListPic(imgs[0]));
                pict2.loadImage(CommUtil.getListPic(imgs[1]));
                pict3.loadImage(CommUtil.getListPic(imgs[2]));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.VISIBLE);
                pict3Layout.setVisibility(View.VISIBLE);
            } else if (imgs.length == 2) {
                pict1.loadImage(CommUtil.getListPic(imgs[0]));
                pict2.loadImage(CommUtil.getListPic(imgs[1]));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.VISIBLE);
                pict3Layout.setVisibility(View.INVISIBLE);
            } else if (imgs.length == 1) {
                pict1.loadImage(CommUtil.getListPic(imgs[0]));

                pict1.setVisibility(View.VISIBLE);
                pict2.setVisibility(View.INVISIBLE);
                pict3Layout.setVisibility(View.INVISIBLE);
            }
            // The badge appears only when imgCount exceeds 3.
            holder.setVisible(R.id.pict_count, items.imgCount > 3);
            holder.setText(R.id.pict_count, items.imgCount + "张");
        } else {
            holder.setVisible(R.id.posts_pict_ll, false);
            holder.setVisible(R.id.posts_pict_none, true);
        }

        holder.setText(R.id.posts_time_tv, items.createDate + " | ");
        holder.setText(R.id.circle_name_tv, items.clubName);

        // The name is shown with a trailing " | " separator only when names are enabled and the
        // post has userInfo.
        if (mShowName && items.userInfo != null) {
            holder.setText(R.id.user_name_tv, CommUtil.getUserShowName(items.userInfo) + " | ");
            holder.setVisible(R.id.user_name_tv, true);
        } else {
            holder.setVisible(R.id.user_name_tv, false);
        }
    }
}
