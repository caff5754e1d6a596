/*
 * Shows short toasts from any thread. Each public method wraps its work in a Runnable, and
 * runOnMain either runs it at once on the main thread or posts it to the main Looper. Every toast
 * then goes through show, which cancels the toast held in sToast before showing the new one, so
 * only the latest stays visible. All toasts are built on the App.getInstance() context.
 */
package com.mivaro.football.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.football.App;

/**
 * 全局Toast：任何线程可调用，后一条替换前一条
 */
public class ToastUtil {

    /**
     * Bound to the main Looper, so posted runnables run on the UI thread, where the toasts are
     * created and sToast is read and written.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static Toast sToast;

    public static void displayToast(final String msg) {
        // Null or empty text shows nothing and leaves the current toast in place.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT));
            }
        });
    }

    public static void displayToast(int resId) {
        // The string is resolved on the calling thread, and the text overload then moves the work
        // to the main thread.
        displayToast(App.getInstance().getString(resId));
    }

    /**
     * 操作结果提示：屏幕居中，文字上方显示成功(勾)或失败(叉)图标
     */
    public static void displayOpToast(final String msg, final boolean success) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = App.getInstance();
                TextView view = new TextView(context);
                int padding = DensityUtil.dip2px(context, 16);
                view.setPadding(padding, padding, padding, padding);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(0xFFFFFFFF);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // White text on black at alpha 0xCC, which keeps the box translucent.
                view.setBackgroundColor(0xCC000000);
                view.setCompoundDrawablePadding(DensityUtil.dip2px(context, 8));
                view.setCompoundDrawablesWithIntrinsicBounds(0, success
                        ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete, 0, 0);
                view.setText(msg);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                show(toast);
            }
        });
    }

    private static void show(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs synchronously, so the toast is shown before this
        // call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
