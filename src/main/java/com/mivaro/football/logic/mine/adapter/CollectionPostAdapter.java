/*
 * Binds collected forum posts into rows with title, author line, plain text content and up to
 * three thumbnails. The inherited isEdit flag decides what a tap does. In edit mode a tap toggles
 * isChecked and notifies the EditPostListener. Otherwise it opens PostsDetailActivity with the
 * post id. Before display, the content has every marker token listed in the post's uuids removed.
 * Each thumbnail slot's width is recomputed from its height on every bind.
 */
package com.mivaro.football.logic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.mine.entity.CollectTopicEntity;
import com.mivaro.football.utils.CommUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CollectionPostAdapter extends BaseRvCommonAdapter<CollectTopicEntity> {


    /**
     * Set by the hosting screen and called after each checkbox toggle; the context used below
     * comes from the base class.
     */
    private EditPostListener onClickListener;

    public CollectionPostAdapter(Context context, @LayoutRes int layoutId, List<CollectTopicEntity> datas, EditPostListener onClickListener) {
        super(context, layoutId, datas);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final CollectTopicEntity postEntity, int position) {
        if (isEdit) {
            holder.setVisible(R.id.check_box, true);
        } else {
            holder.setVisible(R.id.check_box, false);
            // Leaving edit mode clears any selection when the row is next bound.
            postEntity.isChecked = false;
        }
        holder.setImageResource(R.id.check_box, postEntity.isChecked ? R.drawable.xuanzhong_button : R.drawable.faxian_wx);

        holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    postEntity.isChecked = !postEntity.isChecked;
                    // The toggled state appears only after the row is bound again.
                    onClickListener.notifyData();
                } else if (postEntity.target != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PostsDetailActivity.class);
                    // The post detail screen reads the post id from the "id" extra.
                    intent.putExtra("id", postEntity.target.id);
                    mContext.startActivity(intent);
                }
            }
        });
        // The title view is hidden when there is no target or the title is empty, and shown
        // otherwise.
        holder.setVisible(R.id.posts_title_tv, postEntity.target != null && !TextUtils.isEmpty(postEntity.target.title));
        if (postEntity.target != null) {
            holder.setText(R.id.posts_title_tv, postEntity.target.title);
            // Author name, post time, circle name and remark count are set only when userInfo
            // exists; otherwise a recycled row keeps its previous values.
            if (postEntity.target.userInfo != null) {
                holder.setText(R.id.user_name_tv, CommUtil.getUserShowName(postEntity.target.userInfo));
                holder.setText(R.id.posts_time_tv, postEntity.target.createDate);
                holder.setText(R.id.circle_name_tv, postEntity.target.clubName);
                holder.setText(R.id.remark_count_tv,postEntity.target.remarkTotal);
            }
            // uuids is a comma-separated list of tokens embedded in content. For each token the
            // remaining text is split on it, the part before is kept and the part after carries
            // on. For example, content "a{x}b{y}c" with uuids "{x},{y}" yields "a", then "b", then
            // the leftover "c", giving "abc".
            if (!TextUtils.isEmpty(postEntity.target.uuids)) {
                String[] mContentUUIDs = postEntity.target.uuids.split(",");
                String mContent = postEntity.target.content;
                StringBuilder mContentBuilder = new StringBuilder();
                String mContentLeft = mContent;
                for (int i = 0; i < mContentUUIDs.length; i++) {
                    String UUID = mContentUUIDs[i];
                    if (!TextUtils.isEmpty(UUID)) {
                        // split takes a regular expression, so literal braces in a token are
                        // escaped; no other regex characters are escaped.
                        String[] temp = mContentLeft.split(UUID.replace("{", "\\{").replace("}", "\\}"));
                        if (temp.length > 0) {
                            mContentBuilder.append(temp[0]);
                        }
                        if (temp.length > 1) {
                            mContentLeft = temp[1];
                        } else {
                            // When the token is not followed by any text, nothing is left for
                            // later tokens to split.
                            mContentLeft = "";
                        }
                    }
                }
                // Text after the last token is appended here, and so is the untouched content when
                // no token matched.
                if (!TextUtils.isEmpty(mContentLeft)) {
                    mContentBuilder.append(mContentLeft);
                }
                holder.setText(R.id.posts_content_tv, mContentBuilder.toString());
            } else {
                holder.setText(R.id.posts_content_tv, postEntity.target.content);
            }

            // imgs stays null for an empty image string, which selects the "no pictures" layout
            // below.
            String[] imgs = null;
            if (!TextUtils.isEmpty(postEntity.target.imgs)) {
                imgs = postEntity.target.imgs.split(",");
            }
            ImageView pict1 = (ImageView) holder.getView(R.id.pict_1);
            ImageView pict2 = (ImageView) holder.getView(R.id.pict_2);
            ImageView view = (ImageView) holder.getView(R.id.pict_3);
            RelativeLayout pict3Layout = (RelativeLayout) holder.getView(R.id.pict3Layout);
            // Each slot's width is set to its height times CommUtil.getRatio(); the third slot
            // sizes its wrapping layout so its overlay fits the same box.
            LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) pict1.getLayoutParams();
            p1.width = (int) (p1.height * CommUtil.getRatio());
            pict1.setLayoutParams(p1);
            LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) pict2.getLayoutParams();
            p2.width = (int) (p2.height * CommUtil.getRatio());
            pict2.setLayoutParams(p2);
            LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) pict3Layout.getLayoutParams();
            p3.width = (int) (p3.height * CommUtil.getRatio());
            pict3Layout.setLayoutParams(p3);

            if (null != imgs && imgs.length > 0) {
                holder.setVisible(R.id.posts_pict_ll, true);
                holder.setVisible(R.id.posts_pict_none, false);
                // INVISIBLE rather than GONE keeps the slots at fixed positions when fewer than
                // three images exist.
                pict2.setVisibility(imgs.length > 1 ? View.VISIBLE : View.INVISIBLE);
                pict3Layout.setVisibility(imgs.length > 2 ? View.VISIBLE : View.INVISIBLE);
                // At most the first three URLs are loaded, each requested through
                // CommUtil.getPicUrl2 at 226 by 162.
                if (imgs.length > 2) {
                    Glide.with(mContext).load(CommUtil.getPicUrl2(imgs[0], "226", "162")).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.pict_1));
                    Glide.with(mContext).load(CommUtil.getPicUrl2(imgs[1], "226", "162")).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.pict_2));
                    Glide.with(mContext).load(CommUtil.getPicUrl2(imgs[2], "226", "162")).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.pict_3));
                } else if (imgs.length == 2) {
                    Glide.with(mContext).load(CommUtil.getPicUrl2(imgs[0], "226", "162")).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.pict_1));
                    Glide.with(mContext).load(CommUtil.getPicUrl2(imgs[1], "226", "162")).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.pict_2));
                } else if (imgs.length == 1) {
                    Glide.with(mContext).load(CommUtil.getPicUrl2(imgs[0], "226", "162")).placeholder(R.drawable.placeholder_grey).into((ImageView) holder.getView(R.id.pict_1));
                }
                //大于三张图片后下标显示总共图片数量
                if (postEntity.target.imgCount > 3) {
                    // The badge uses the post's imgCount, not the length of imgs, and appears only
                    // above three, showing the total with a suffix.
                    holder.setVisible(R.id.pict_count, true);
                    holder.setText(R.id.pict_count, postEntity.target.imgCount + "张");
                } else {
                    holder.setVisible(R.id.pict_count, false);
                }
            } else {
                // With no images the picture strip is hidden and the alternate posts_pict_none
                // view is shown instead.
                holder.setVisible(R.id.posts_pict_ll, false);
                holder.setVisible(R.id.posts_pict_none, true);
            }
        }
    }

    /**
     * Implemented by the owning screen and invoked after every selection toggle.
     */
    public interface EditPostListener {
        void notifyData();
    }
}
