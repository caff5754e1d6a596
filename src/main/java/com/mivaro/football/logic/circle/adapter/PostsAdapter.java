/*
 * Binds each post entity into a reused recycler row: the author header, pinned-post markers,
 * title, body text with token strings removed, comment count, an optional admin icon and up to
 * three image thumbnails. convert rebuilds the whole row on every bind, so each branch sets views
 * both to shown and to hidden, and a recycled row keeps nothing from an earlier post. setAdmin and
 * setAdminIconClickListener hold state that the later binds read. The listener is only looked up
 * when the icon is tapped.
 */
package com.mivaro.football.logic.circle.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.circle.entity.PostsEntity;
import com.mivaro.football.logic.circle.interf.AdminIconClickListener;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.TreatGIFImageView;
import com.mivaro.football.view.UserPhotoView;
import com.mivaro.framework.utils.AppPackageInfo;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PostsAdapter extends BaseRvCommonAdapter<PostsEntity> {
    /**
     * When true, every bound row shows the admin icon and wires its click; it takes effect on rows
     * bound after it is set.
     */
    private boolean isAdmin = false;

    private AppPackageInfo mAppPackageInfo = App.getInstance().getAppPackageInfo();
    /**
     * Horizontal padding for the content block in pixels, fixed at construction from 10 dp; at
     * density 3 it is 30 px.
     */
    private int witdh = (int) (10 * mAppPackageInfo.getDensity());

    private AdminIconClickListener mAdminIconClickListener;

    public PostsAdapter(Context context, @LayoutRes int layoutResId, List<PostsEntity> datas) {
        super(context, layoutResId, datas);
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setAdminIconClickListener(AdminIconClickListener adminIconClickListener) {
        mAdminIconClickListener = adminIconClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final PostsEntity items, final int position) {
        ((UserPhotoView) holder.getView(R.id.user_pv)).mTime.setText(items.createDate);
        if (items.userInfo != null) {
            ((UserPhotoView) holder.getView(R.id.user_pv)).mNickName.setText(CommUtil.getUserShowName(items.userInfo));
            ((UserPhotoView) holder.getView(R.id.user_pv)).setViewByData(items.userInfo, true);

            // With no face the placeholder is loaded directly; otherwise the head URL is requested
            // at size "140" with the placeholder shown until it arrives.
            if (items.userInfo.face!=null) {
                Glide.with(mContext).load(CommUtil.getPicUrl(CommUtil.getUserShowHead(items.userInfo), "140")).dontAnimate().placeholder(R.drawable.placeholder_grey).into(((UserPhotoView) holder.getView(R.id.user_pv)).mPhotoImg);
            } else {
                Glide.with(mContext).load(R.drawable.placeholder_grey).into(((UserPhotoView) holder.getView(R.id.user_pv)).mPhotoImg);
            }
        } else {
            // Without an author the photo, nickname, badges and click are reset, so a recycled row
            // does not keep another user's.
            Glide.with(mContext).load(R.drawable.placeholder_grey).into(((UserPhotoView) holder.getView(R.id.user_pv)).mPhotoImg);
            ((UserPhotoView) holder.getView(R.id.user_pv)).mNickName.setText("");
            ((UserPhotoView) holder.getView(R.id.user_pv)).mUserVip.setVisibility(View.GONE);
            ((UserPhotoView) holder.getView(R.id.user_pv)).mFlagImg.setVisibility(View.GONE);
            ((UserPhotoView) holder.getView(R.id.user_pv)).setOnClickListener(null);
        }

        // Only a topFlag of exactly 1 marks a pinned post; any other value hides both markers.
        boolean showTopFlag = items.topFlag == 1;

        if (showTopFlag) {
            holder.setVisible(R.id.posts_top_tv, true);
            holder.setVisible(R.id.posts_top2_tv, true);
        } else {
            holder.setVisible(R.id.posts_top_tv, false);
            holder.setVisible(R.id.posts_top2_tv, false);
        }

        if (TextUtils.isEmpty(items.title)) {
            holder.setVisible(R.id.posts_title_rl, false);
        } else {
            holder.setText(R.id.posts_title_tv, items.title);
            holder.setVisible(R.id.posts_title_rl, true);
            // With a title present the second pin marker is hidden again even on a pinned post,
            // leaving only posts_top_tv visible.
            holder.setVisible(R.id.posts_top2_tv, false);
        }

        // Each non-empty comma-separated token is cut out of the body in order, with braces
        // escaped so the token can be used as a regex. For content "a{x}b{y}c" and uuids
        // "{x},{y}", the first split gives ["a","b{y}c"] and the second gives ["b","c"]; the
        // trailing "c" is appended after the loop, giving "abc".
        if (!TextUtils.isEmpty(items.uuids)) {
            String[] mContentUUIDs = items.uuids.split(",");
            String mContent = items.content;
            StringBuilder mContentBuilder = new StringBuilder("");
            String mContentLeft = mContent;

            for (int i = 0; i < mContentUUIDs.length; i++) {
                String UUID = mContentUUIDs[i];
                if (!TextUtils.isEmpty(UUID)) {
                    String[] temp = mContentLeft.split(UUID.replace("{", "\\{").replace("}", "\\}"));
                    // A token at the very start yields an empty first piece. A token at the end
                    // leaves the remainder empty, so nothing more is appended.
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

            // 标题为空且是置顶贴就手动添加缩进
            holder.setText(R.id.posts_content_tv, showTopFlag && TextUtils.isEmpty(items.title) ? ("　　" + mContentBuilder.toString()) : mContentBuilder.toString());
        } else {
            // 标题为空且是置顶贴就手动添加缩进
            holder.setText(R.id.posts_content_tv, showTopFlag && TextUtils.isEmpty(items.title) ? ("　　" + items.content) : items.content);
        }

        // The count is shown with its suffix, so 5 becomes "5评论".
        holder.setText(R.id.remark_count_tv, items.remarkTotal + "评论");

        if (isAdmin) {
            holder.setVisible(R.id.posts_admin_iv, true);
            // The listener is replaced on every bind and captures this row's position, so a
            // recycled icon reports the post it now shows.
            holder.setOnClickListener(R.id.posts_admin_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdminIconClickListener != null) {
                        mAdminIconClickListener.onAdminIconClick(position);
                    }
                }
            });
        } else {
            holder.setVisible(R.id.posts_admin_iv, false);
        }

        RelativeLayout mRLContent = holder.getView(R.id.item_posts_content_layout);
        // Content sits 12 dp below the header when there is no title and 2 dp below the title
        // otherwise; at density 2 that is 24 px or 4 px.
        if (TextUtils.isEmpty(items.title)) {
            mRLContent.setPadding(witdh, (int) (12 * mAppPackageInfo.getDensity()), witdh, 0);
        } else {
            mRLContent.setPadding(witdh, (int) (2 * mAppPackageInfo.getDensity()), witdh, 0);
        }

        String[] imgs = null;

        if (!TextUtils.isEmpty(items.imgs)) {
            imgs = items.imgs.split(",");
        }

        TreatGIFImageView pict1 = holder.getView(R.id.pict_1);
        TreatGIFImageView pict2 = holder.getView(R.id.pict_2);
        TreatGIFImageView pict3 = holder.getView(R.id.pict_3);
        RelativeLayout pict3Layout = holder.getView(R.id.pict3Layout);

        // Each slot's width is derived from its layout height times CommUtil.getRatio(); a height
        // of 200 px with a ratio of 1.5 gives a width of 300 px.
        LinearLayout.LayoutParams pict1Params = (LinearLayout.LayoutParams) pict1.getLayoutParams();
        pict1Params.width = (int) (pict1Params.height * CommUtil.getRatio());
        pict1.setLayoutParams(pict1Params);

        LinearLayout.LayoutParams pict2Params = (LinearLayout.LayoutParams) pict2.getLayoutParams();
        pict2Params.width = (int) (pict2Params.height * CommUtil.getRatio());
        pict2.setLayoutParams(pict2Params);

        // The third slot is sized through its container layout, not through the image view itself.
        LinearLayout.LayoutParams pict3Params = (LinearLayout.LayoutParams) pict3Layout.getLayoutParams();
        pict3Params.width = (int) (pict3Params.height * CommUtil.getRatio());
        pict3Layout.setLayoutParams(pict3Params);

        // Three or more URLs fill all three slots, and any extra URLs are not loaded. Fewer URLs
        // make the unused slots INVISIBLE, so they still take up space and the filled slots keep
        // their positions.
        if (imgs != null && imgs.length > 0) {
            holder.setVisible(R.id.posts_pict_ll, true);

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
            // The badge uses imgCount, not the number of split URLs, and appears only above 3;
            // imgCount 5 shows "5张".
            holder.setVisible(R.id.pict_count, items.imgCount > 3);
            holder.setText(R.id.pict_count, items.imgCount + "张");
        } else {
            // When imgs is null or empty, the whole picture strip is hidden.
            holder.setVisible(R.id.posts_pict_ll, false);
        }
    }
}
