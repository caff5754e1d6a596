/*
 * Resolves color resources across Android versions and maps a user name to one of eight fixed name
 * colors. Because the choice depends only on the name's bytes, the same name always gets the same
 * color.
 */
package com.mivaro.mobile.snlive.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.mivaro.mobile.snlive.R;

public class ColorUtils {
    public static int getColor(Context mContext, int id) {
        // API 23 and up go through ContextCompat; older releases call Resources.getColor directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(mContext,id);
        }else {
            return mContext.getResources().getColor(id);
        }
    }


    /**
     * 根据用户名称信息计算用户名称对应颜色
     *
     * @param strName
     * @return 用户名称对应颜色
     */
    public static int calcNameColor(Context mContext, String strName) {
        int color;
        if (strName == null) {
            // A null name returns 0 rather than a resource color.
            color = 0;
        } else {
            byte idx = 0;
            byte[] byteArr = strName.getBytes();
            for (int index = 0; index < byteArr.length; index++)
                idx ^= byteArr[index];
            // Masking keeps only the low three bits, so the signed byte still gives 0..7. For
            // example, "AB" is 0x41 ^ 0x42 = 0x03, which selects colorSendName3.
            switch (0x07 & idx) {
                case 1:
                    color = getColor(mContext,R.color.colorSendName1);
                    break;
                case 2:
                    color = getColor(mContext,R.color.colorSendName2);
                    break;
                case 3:
                    color = getColor(mContext,R.color.colorSendName3);
                    break;
                case 4:
                    color = getColor(mContext,R.color.colorSendName4);
                    break;
                case 5:
                    color = getColor(mContext,R.color.colorSendName5);
                    break;
                case 6:
                    color = getColor(mContext,R.color.colorSendName6);
                    break;
                case 7:
                    color = getColor(mContext,R.color.colorSendName7);
                    break;
                default:
                    color = getColor(mContext,R.color.colorSendName);
                    break;
            }
        }
        return color;
    }
}
