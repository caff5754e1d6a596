/*
 * Gate for actions that need a signed-in user. Both checkLogin overloads return at once: true when
 * CacheData reports a login, otherwise false after showing a centred DialogPopupWindow. The login
 * page opens only if the user taps the positive button, so false means "not logged in yet", not
 * "declined"; the outcome arrives later through onActivityResult with the given requestCode.
 */
package com.mivaro.football.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.logic.mine.activity.LoginActivity;

/**
 * 登录校验：已登录返回true；未登录弹框提示，确认后打开登录页(startActivityForResult，请求码requestCode)，返回false
 */
public class LoginUtil {

    /**
     * @param requestCode 登录页返回时的请求码
     * @param msg         提示语
     * @param cancel      取消按钮文字
     * @param ok          确认按钮文字
     * @return 是否已登录
     */
    public static boolean checkLogin(final Activity activity, final int requestCode, String msg, String cancel, String ok) {
        if (CacheData.isLogin()) {
            return true;
        }
        showDialog(activity, msg, cancel, ok, new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
            }
        });
        return false;
    }

    /**
     * 登录页的结果回到该Fragment
     */
    public static boolean checkLogin(final Fragment fragment, final int requestCode, String msg, String cancel, String ok) {
        if (CacheData.isLogin()) {
            return true;
        }
        showDialog(fragment.getActivity(), msg, cancel, ok, new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // Started from the Fragment so the result goes to the Fragment's onActivityResult;
                // fragment.getActivity() is read again at click time.
                fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
            }
        });
        return false;
    }

    private static void showDialog(Activity activity, String msg, String cancel, String ok,
                                   final DialogPopupWindow.OnPositiveClickListener onOk) {
        final DialogPopupWindow dialog = new DialogPopupWindow(activity, msg, cancel, ok);
        dialog.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // The wrapper dismisses the dialog before running the caller's action, so the
                // pop-up is closed when the login page opens.
                dialog.dismiss();
                onOk.onPositiveClick();
            }
        });
        // The decor view supplies the window the pop-up is shown in, centred with no offset.
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
