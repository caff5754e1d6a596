/*
 * Decides whether an image load may proceed by resolving a fragment or context down to an Activity
 * and checking its lifecycle state. A null fragment, null context, non-Activity context or
 * detached fragment is treated as loadable. Only a destroyed or finishing activity returns false.
 */
package com.melbelix.photoPicker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Description: 判断是否可以加载图片的生命周期工具
 */
public class AndroidLifecycleUtils {
    /**
     * @param fragment
     * @return 判断Fragment是否可以执行图片加载
     */
    public static boolean canLoadImage(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        // getActivity() is null once the fragment is detached, and the Activity overload then
        // returns true. Because FragmentActivity is an Activity, this call resolves to the
        // Activity overload.
        FragmentActivity fragmentActivity = fragment.getActivity();
        return canLoadImage(fragmentActivity);
    }

    /**
     * @param context
     * @return 判断Activity是否可以执行图片加载
     */
    public static boolean canLoadImage(Context context) {
        if (context != null) {
            // An application context, for example, is not an Activity and falls through to true.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return canLoadImage(activity);
            }
        }
        return true;
    }

    /**
     * @param activity
     * @return 判断Activity是否可以执行图片加载
     */
    public static boolean canLoadImage(Activity activity) {
        if (activity == null) return true;

        /**
         * Activity.isDestroyed()从4.2版本(API 17)起才可用
         */
        final boolean isDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed();
        return !isDestroyed && !activity.isFinishing();
    }


}
