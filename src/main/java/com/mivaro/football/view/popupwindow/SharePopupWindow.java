/*
 * Shows a popup with four share targets and a cancel entry, all routed to one click handler. The
 * handler closes the popup, maps the clicked id to an SDK platform and builds a web-page share
 * from the entity given earlier through setShare. A missing entity or url stops with a toast
 * instead. One shared callback turns each share outcome into a toast, and the dismiss listener
 * resets the activity's background alpha to 1.
 */
package com.mivaro.football.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.football.R;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 底部分享弹窗：微信好友、朋友圈、QQ、新浪微博，分享内容由setShare给出；关闭时恢复页面透明度
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Stays null until setShare is called. onClick reads url, title, content and icon from it at
     * click time, so the share uses the latest entity set before the click.
     */
    private ShareEntity mShareEntity;

    public SharePopupWindow(final Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_wxcircle).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopAnimation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DeviceUtil.setBackgroundAlpha(activity, 1f);
            }
        });
    }

    public void setShare(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup on every click, including cancel and clicks that later
        // fail the url check.
        dismiss();
        SHARE_MEDIA platform;
        switch (v.getId()) {
            case R.id.share_wechat:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.share_wxcircle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.share_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.share_sina:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                // Cancel and any other id end here, after the popup has already closed.
                return;
        }
        if (mShareEntity == null || TextUtils.isEmpty(mShareEntity.url)) {
            ToastUtil.displayToast("分享内容获取失败");
            return;
        }
        UMWeb web = new UMWeb(mShareEntity.url);
        web.setTitle(mShareEntity.title);
        web.setDescription(mShareEntity.content);
        // 分享图标为网络图片时用图片地址，否则用应用图标
        if (!TextUtils.isEmpty(mShareEntity.icon) && mShareEntity.icon.startsWith("http")) {
            web.setThumb(new UMImage(mActivity, mShareEntity.icon));
        } else {
            web.setThumb(new UMImage(mActivity, R.mipmap.table_icon));
        }
        // The result is not returned here; it is reported later through mShareListener.
        new ShareAction(mActivity).setPlatform(platform).withMedia(web).setCallback(mShareListener).share();
    }

    /**
     * Created with the popup and reused for every share. onStart does nothing, and each of the
     * other three callbacks shows a single toast.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.displayToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.displayToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.displayToast("分享已取消");
        }
    };
}
