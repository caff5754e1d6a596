/*
 * Turns an incoming push payload into a custom-layout system notification. onMessage parses the
 * JSON string twice: into UMessage for click tracking, and through Gson into PushEntity for the
 * display fields. It then picks a target screen from body.after_open and body.activity, fills a
 * RemoteViews layout and posts the notification. Finally it sets a preferences flag and sends
 * handler message 1042. Any exception ends handling in the catch.
 */
package com.mivaro.football.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.mivaro.football.App;
import com.mivaro.football.IM.activity.SystemMsgActivity;
import com.mivaro.football.R;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.logic.biggie.activity.LiveBroadCastActivity;
import com.mivaro.mobile.util.NotificationUtils;
import com.mivaro.mobile.notify.HandleManager;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FCPushIntentService extends UmengMessageService {
    private static final String TAG = FCPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // The payload arrives as a JSON string under the body extra, and invalid JSON makes
            // the JSONObject constructor throw.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            Logger.d("message=" + message);
            Logger.d("custom=" + msg.custom);
            Logger.d("title=" + msg.title);
            Logger.d("text=" + msg.text);
            if (true) {
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);//点击消息统计
            } else {
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);//消息被忽略
            }
            // If the payload has no body object, the first body access throws, the catch logs
            // it, and no notification appears.
            PushEntity mPushData = new Gson().fromJson(message, PushEntity.class);
            PendingIntent pendingIntent;
            // Truncating the millisecond clock to int gives a request code that differs from push
            // to push, even when it wraps negative.
            int requestCode = (int) System.currentTimeMillis();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The LED blinks green, 500 ms on and 2000 ms off; the visible content comes from the
            // RemoteViews set below.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.table_icon)
                    .setTicker(mPushData.body.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)//点击后让通知将消失
                    .setLights(0xff00ff00, 500, 2000);

            // For example, go_activity with liveRemind opens LiveBroadCastActivity, and
            // go_activity with any other activity opens SystemMsgActivity. Any other after_open,
            // null included, opens the web view with body.url.
            if ("go_activity".equals(mPushData.body.after_open)) {
                if ("liveRemind".equals(mPushData.body.activity)) {
                    Intent i = new Intent(this, LiveBroadCastActivity.class);
                    // Every branch uses a per-push request code with FLAG_CANCEL_CURRENT, so a new
                    // push leaves the PendingIntent held by earlier notifications intact.
                    pendingIntent = PendingIntent.getActivity(this, requestCode, i, PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    Intent i = new Intent(this, SystemMsgActivity.class);
                    pendingIntent = PendingIntent.getActivity(this, requestCode, i, PendingIntent.FLAG_CANCEL_CURRENT);
                }
            } else {
                Intent i = new Intent(this, UnifyWebViewActivity.class);
                i.putExtra("loadUrl", mPushData.body.url);
                pendingIntent = PendingIntent.getActivity(this, requestCode, i, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

            // 指定单个Notification通知栏布局中专用的布局文件Layout相关内容
            contentView.setImageViewResource(R.id.icon, R.mipmap.table_icon);
            contentView.setTextViewText(R.id.title_text, mPushData.body.title);
            contentView.setTextViewText(R.id.content_text, mPushData.body.text);

            // HH:mm gives a 24-hour time in the default zone, for example 14:05, for the layout's
            // time field.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
            String time = df.format(new Date());
            contentView.setTextViewText(R.id.time_text, time);

            // Text is white when the theme check reports a dark notification theme and black
            // otherwise, so it stays readable on either background.
            contentView.setInt(R.id.title_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
            contentView.setInt(R.id.content_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
            contentView.setInt(R.id.time_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
            mBuilder.setContent(contentView);
            //指定跳转的intent
            if (pendingIntent != null) {
                mBuilder.setContentIntent(pendingIntent);
            }
            Notification notification = mBuilder.build();
            // Taking the id from the clock again posts each push as a separate notification
            // instead of replacing the last one.
            manager.notify((int) System.currentTimeMillis(), notification);

            // Runs only after notify succeeded, because any earlier exception jumps to the catch.
            com.mivaro.football.App.getInstance().getPreferencesHelper().setBoolean("UMENG_NEW_MSG", true);
            HandleManager.NotifyHandler.notifyEmptyMessage(1042);
        } catch (Exception e) {
            // The stack trace is logged and nothing is rethrown, so a bad payload does not crash
            // the service.
            Log.e(TAG, "Failed to handle push message", e);
        }
    }
}
