/*
 * Opens other screens of the host app from a live-room activity, each through an explicit Intent
 * built from the caller's package name and a fixed class name. gotoDetail first sends an
 * "EnterDetail" chat message through the IMHelper singleton and then starts the goods detail
 * screen with shop and product codes. showShareActivity packs the share text, page URL and image
 * URL into a Bundle and starts the share screen for a result.
 */
package com.mivaro.mobile.snlive.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.snlive.activity.BaseLiveActivity;
import com.mivaro.mobile.snlive.im.IMHelper;

public class UIHelper {

    /**
     * To Commodity Detail
     */
    public static void gotoDetail(BaseLiveActivity mActivity, String mProductCode, String mProviderCode,
                                  String mCustNo, String contentId) {
        // The operation string "EnterDetail" is mapped by IMHelper to CustomMsgView, so the room
        // shows this event as a custom message; it is sent before the new screen starts.
        IMHelper.getInstance().sendTextMsg("EnterDetail");//商品详情
        mActivity.setStatisticsTitle(mProductCode);
        Intent intent = new Intent();
        intent.setClassName(mActivity.getPackageName(), "com.mivaro.mobile.ebuy.commodity.newgoodsdetail.NewGoodsDetailActivity");
        intent.putExtra("shopCode", mProviderCode);
        intent.putExtra("productCode", mProductCode);
        // The union extra joins three parts with "|". For custNo "A1" and contentId "C9" it
        // becomes "A1|101|C9", and a null contentId is written as the text "null".
        if (!TextUtils.isEmpty(mCustNo) || !TextUtils.isEmpty(mCustNo)) {
            intent.putExtra("union", mCustNo + "|" + 101 + "|" + contentId);
        }
        mActivity.startActivity(intent);
    }


    public static void showShareActivity(Activity mActivity, String mShareTitle,
                                         String mShareContent, String mWebPageUrl, String faceUrl) {
        Bundle mShareBundle = new Bundle();
        // The share screen reads these keys; shareFrom and the shareWays list are passed through
        // as fixed values.
        mShareBundle.putInt("shareFrom", 0);
        mShareBundle.putString("title", mShareTitle);
        mShareBundle.putString("content", mShareContent);
        mShareBundle.putString("webpageUrl", mWebPageUrl);
        mShareBundle.putString("imgUrl", faceUrl);
        mShareBundle.putString("shareWays", "1,2,3,4,6");
        Intent intent = new Intent();
        intent.setClassName(mActivity.getPackageName(), "com.mivaro.mobile.ebuy.base.host.share.main.ShareActivity");
        intent.putExtras(mShareBundle);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a ShareActivity is already in the task, the activities
        // above it are closed instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code 2 is what the caller's onActivityResult receives with this screen's
        // result.
        mActivity.startActivityForResult(intent, 2);
    }

    public static void gotoUserCenter(BaseLiveActivity mActivity, String talentId) {

    }

}
