/*
 * Adds a share step to the inherited live-stream screen. After the parent's share handling runs, a
 * bottom popup opens with the stream title, a fixed live message and the share link, and the
 * window dims behind it.
 */
package com.mivaro.football.logic.biggie.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.mivaro.football.common.Common;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.popupwindow.SharePopupWindow;
import com.mivaro.mobile.snlive.activity.LiveActivity;

public class SportsLiveActivity extends LiveActivity {

    private SharePopupWindow mSharePopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here so the popup already exists when shareClick uses it directly.
        mSharePopupWindow = new SharePopupWindow(this);
    }

    @Override
    protected void shareClick(String title, String anchorNickName, String anchorDesc) {
        super.shareClick(title, anchorNickName, anchorDesc);
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.content = "星辰体育正在直播中……";
        shareEntity.icon = "";
        shareEntity.title = title;
        shareEntity.url = Common.BROADCAST_TO_SHARE;
        if (shareEntity != null) {
            mSharePopupWindow.setShare(shareEntity);
            mSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Alpha 0.5 dims the whole window at half strength while the popup is shown.
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        } else {
            ToastUtil.displayToast("分享内容获取失败");
        }
    }
}
