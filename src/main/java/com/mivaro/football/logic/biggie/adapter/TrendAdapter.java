/*
 * Binds one post in a feed: a separator for the first row, the text (cut with a colored "全文" link
 * when long, indented and shown with a top label when state is "1"), the author header, view and
 * comment counts, a like control, and either a video cover or up to three picture thumbnails. Like
 * taps go to the OnPraiseClickListener set through setOnPraiseClickListener, together with the row
 * position and current liked state. setShowSp and the constructor's goHomePage flag are read on
 * each bind, so they affect rows bound after they change.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.biggie.entity.TrendEntity;
import com.mivaro.football.logic.home.interf.OnPraiseClickListener;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.PraiseView;
import com.mivaro.football.view.TreatGIFImageView;
import com.mivaro.football.view.UserPhotoView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TrendAdapter extends BaseRvCommonAdapter<TrendEntity> {

    /**
     * May stay null until setOnPraiseClickListener is called; it is handed to PraiseView as-is.
     */
    OnPraiseClickListener mOnPraiseClickListener;
    private boolean mShowSp = false;
    private boolean mGoHomePage = false;

    public TrendAdapter(Context context, @LayoutRes int layoutId, List<TrendEntity> datas ,boolean goHomePage) {
        super(context, layoutId, datas);
        // mMore is already set here although declared below, because field initializers run before
        // the constructor body; the span colors the whole "全文" link, and that one builder is
        // appended to every long row.
        mMore.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                0,mMore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mGoHomePage = goHomePage;
    }

    public void setShowSp(boolean showSp) {
        mShowSp = showSp;
    }

    public void setOnPraiseClickListener(OnPraiseClickListener onPraiseClickListener) {
        mOnPraiseClickListener = onPraiseClickListener;
    }

    SpannableStringBuilder mMore = new SpannableStringBuilder("全文");

    @Override
    protected void convert(ViewHolder holder, final TrendEntity trend, final int position) {
        // Only the first row shows the sp_vi view, and only after setShowSp(true).
        if (position == 0 && mShowSp){
            holder.setVisible(R.id.sp_vi,true);
        } else {
            holder.setVisible(R.id.sp_vi,false);
        }

        SpannableStringBuilder mContent = new SpannableStringBuilder();
        SpannableStringBuilder mPre = new SpannableStringBuilder("　　");
        // Length counts chars of the trimmed text: e.g. 200 chars keep the first 140, then "..."
        // and the colored "全文"; exactly 140 stays whole.
        if (trend.content.trim().length()>140){
            mContent.append(trend.content.trim().substring(0,140)+"...");
            mContent.append(mMore);
        } else {
            mContent.append(trend.content.trim());
        }

        // State "1" prepends two full-width spaces, shows trend_top_tv and keeps the text view
        // visible even if the content is empty; other states hide the text view when there is
        // nothing to show.
        if ("1".equals(trend.state)){
            ((TextView)holder.getView(R.id.trend_content_tv)).setText(mPre.append(mContent));
            holder.setVisible(R.id.trend_content_tv,true);
            holder.setVisible(R.id.trend_top_tv,true);
        } else {
            if (!TextUtils.isEmpty(mContent)){
                holder.setVisible(R.id.trend_content_tv,true);
                ((TextView)holder.getView(R.id.trend_content_tv)).setText(mContent);
            } else {
                holder.setVisible(R.id.trend_content_tv,false);
            }
            holder.setVisible(R.id.trend_top_tv,false);
        }

        UserPhotoView mBiggiePv = (UserPhotoView)holder.getView(R.id.biggie_pv);
        mBiggiePv.mTime.setText(trend.createDate);

        // Without user info the default avatar is loaded and the nickname cleared, so a reused row
        // does not keep the previous author.
        if (trend.userInfo != null){
            mBiggiePv.setViewByData(UserBaseInfo.biggieToUser(trend.userInfo),mGoHomePage);
            mBiggiePv.mNickName.setText(trend.userInfo.nick);
            Glide.with(mContext)
                    .load(CommUtil.getPicUrl(trend.userInfo.face, "80"))
                    .dontAnimate()
                    .placeholder(R.drawable.my_touxiang_icon)
                    .into(mBiggiePv.mPhotoImg);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.my_touxiang_icon)
                    .into(mBiggiePv.mPhotoImg);
            mBiggiePv.mNickName.setText("");
        }

        holder.setText(R.id.trend_browse_count_tv,trend.browseCount);
        holder.setText(R.id.trend_remark_count_tv,trend.remarkTimes);

        PraiseView mPraiseView = (PraiseView)holder.getView(R.id.trend_praise_vi);
        // The icon is chosen from isHasPraised on every bind; the same flag and the position are
        // passed to the PraiseView along with the listener.
        if (trend.isHasPraised){
            mPraiseView.mRemarkPraiseIv.setImageResource(R.mipmap.ic_like_on);
        }else {
            mPraiseView.mRemarkPraiseIv.setImageResource(R.mipmap.ic_like);
        }
        mPraiseView.mRemarkPraiseTotalTv.setText(trend.hasPraisedCount);
        mPraiseView.setOnPraiseClickListener(mOnPraiseClickListener,position,trend.isHasPraised);

        // Only the first item decides the media type: a video id there shows the video cover and
        // hides the picture row, even if later items are pictures.
        if (trend.blogItems != null && trend.blogItems.size()>0){
            if (trend.blogItems.get(0).videoId != null && !TextUtils.isEmpty(trend.blogItems.get(0).videoId)){
                holder.setVisible(R.id.trend_pict_ll,false);
                holder.setVisible(R.id.trend_video_rl,true);
                Glide.with(mContext)
                        .load(CommUtil.getPicUrl2(trend.blogItems.get(0).videoImg,"710","280"))
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.placeholder_grey)
                        .into((ImageView)holder.getView(R.id.trend_video_iv));

            } else {
                holder.setVisible(R.id.trend_pict_ll,true);
                holder.setVisible(R.id.trend_video_rl,false);

                TreatGIFImageView pict1 = (TreatGIFImageView) holder.getView(R.id.pict_1);
                TreatGIFImageView pict2 = (TreatGIFImageView) holder.getView(R.id.pict_2);
                TreatGIFImageView pict3 = (TreatGIFImageView) holder.getView(R.id.pict_3);
                RelativeLayout pict3Layout = (RelativeLayout) holder.getView(R.id.pict3Layout);
                // Each slot's width is its layout height times CommUtil.getRatio(); for the third
                // slot the wrapper layout is sized rather than the image.
                LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) pict1.getLayoutParams();
                p1.width = (int) (p1.height*CommUtil.getRatio());
                pict1.setLayoutParams(p1);
                LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) pict2.getLayoutParams();
                p2.width = (int) (p2.height*CommUtil.getRatio());
                pict2.setLayoutParams(p2);
                LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) pict3Layout.getLayoutParams();
                p3.width = (int) (p3.height*CommUtil.getRatio());
                pict3Layout.setLayoutParams(p3);
                // Slots beyond the item count are INVISIBLE rather than GONE, so the filled
                // thumbnails keep their positions; with more than three items only the first three
                // are loaded.
                if (trend.blogItems.size() > 2){
                    pict1.loadImage(CommUtil.getListPic(trend.blogItems.get(0).url));
                    pict2.loadImage(CommUtil.getListPic(trend.blogItems.get(1).url));
                    pict3.loadImage(CommUtil.getListPic(trend.blogItems.get(2).url));
                    pict1.setVisibility(View.VISIBLE);
                    pict2.setVisibility(View.VISIBLE);
                    pict3Layout.setVisibility(View.VISIBLE);
                } else if (trend.blogItems.size() == 2){
                    pict1.loadImage(CommUtil.getListPic(trend.blogItems.get(0).url));
                    pict2.loadImage(CommUtil.getListPic(trend.blogItems.get(1).url));
                    pict1.setVisibility(View.VISIBLE);
                    pict2.setVisibility(View.VISIBLE);
                    pict3Layout.setVisibility(View.INVISIBLE);
                } else if (trend.blogItems.size() == 1){
                    pict1.loadImage(CommUtil.getListPic(trend.blogItems.get(0).url));
                    pict1.setVisibility(View.VISIBLE);
                    pict2.setVisibility(View.INVISIBLE);
                    pict3Layout.setVisibility(View.INVISIBLE);
                }
                // The count label appears only above three items, e.g. 5 items show "5张".
                holder.setVisible(R.id.pict_count,trend.blogItems.size()>3);
                holder.setText(R.id.pict_count,trend.blogItems.size()+"张");
            }
        } else {
            // With no items both media areas are hidden.
            holder.setVisible(R.id.trend_pict_ll,false);
            holder.setVisible(R.id.trend_video_rl,false);
        }
    }
}
