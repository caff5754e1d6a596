/*
 * Static helpers shared across screens. Image fields become full URLs through getPicUrl, and every
 * sized or GIF variant adds its query on top of that result through appendQuery, so an empty field
 * stays "" at each level. User names and heads use the big-shot fields only for the three accepted
 * type values. Login history is kept both in CacheData and, as encrypted JSON, in the common
 * preferences; platform accounts are read from the cached system-config response. loadBitmap and
 * savePic both use download, which reads a whole HTTP body into memory.
 */
package com.mivaro.football.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.football.App;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigResult;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.util.FileUtil;
import com.mivaro.mobile.util.IMCommonUtil;
import com.mivaro.mobile.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 公共方法
 */
public class CommUtil {

    private static final String TAG = "CommUtil";

    /**
     * 列表里一行三张的小图尺寸(px)，getRatio()即其宽高比
     */
    private static final String LIST_PIC_WIDTH = "226";
    private static final String LIST_PIC_HEIGHT = "162";

    /**
     * 资讯列表的缩略图尺寸(px)，宽高比同上
     */
    private static final String LIST_PIC2_WIDTH = "339";
    private static final String LIST_PIC2_HEIGHT = "243";

    /**
     * 登录历史账号最多保存的个数
     */
    private static final int MAX_HIS_ACCOUNT = 5;

    /**
     * Used as both the connect and the read timeout in download, so a stalled connection or
     * transfer fails after 15 s.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static boolean isEmpty(Collection<?> collection) {
        return IMCommonUtil.isEmpty(collection);
    }

    // ===========================================================
    // 图片地址：图片字段为完整的http(s)地址，或图片服务器(Common.MEMEBER_PHOTO_URL)上的路径；
    // 图片服务器按查询参数 w、h 给出缩放后的图，format=gif 给出GIF原图。
    // ===========================================================

    /**
     * 原图地址，空值返回""
     */
    public static String getPicUrl(String img) {
        if (TextUtils.isEmpty(img)) {
            return "";
        }
        String path = img.trim();
        // Absolute addresses are returned as they are, without the image-server host.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = Common.MEMEBER_PHOTO_URL;
        // The host's trailing slash is removed and one slash is added only when the path lacks it,
        // so "a/b.jpg" and "/a/b.jpg" both give host + "/a/b.jpg".
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * size x size 的方图(头像等)
     */
    public static String getPicUrl(String img, String size) {
        return getPicUrl2(img, size, size);
    }

    /**
     * 宽width、高height的图
     */
    public static String getPicUrl2(String img, String width, String height) {
        // Example: getPicUrl2("a.jpg", "100", "80") gives host + "/a.jpg?w=100&h=80"; an empty img
        // gives "" because appendQuery returns "" for an empty URL.
        return appendQuery(getPicUrl(img), "w=" + width + "&h=" + height);
    }

    /**
     * 帖子、动态列表里一行三张的小图
     */
    public static String getListPic(String img) {
        return getPicUrl2(img, LIST_PIC_WIDTH, LIST_PIC_HEIGHT);
    }

    /**
     * 资讯列表的缩略图
     */
    public static String getListPic2(String img) {
        return getPicUrl2(img, LIST_PIC2_WIDTH, LIST_PIC2_HEIGHT);
    }

    /**
     * GIF原图(动图)；名字中带Common.GIF_TAG的图片，getPicUrl给出的是它的第一帧
     */
    public static String getGifUrl(String img) {
        return appendQuery(getPicUrl(img), "format=gif");
    }

    /**
     * 列表小图的宽高比
     */
    public static float getRatio() {
        // 226 / 162 ≈ 1.395.
        return Float.parseFloat(LIST_PIC_WIDTH) / Float.parseFloat(LIST_PIC_HEIGHT);
    }

    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Uses "&" when the URL already has a query, so ".../x.jpg?v=1" becomes
        // ".../x.jpg?v=1&format=gif".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    // ===========================================================
    // 用户
    // ===========================================================

    private static boolean isBigShot(UserBaseInfo info) {
        // Only the exact strings "1", "2" and "3" count; null or any other value falls back to the
        // ordinary nick and face.
        return "1".equals(info.bigShotType) || "2".equals(info.bigShotType) || "3".equals(info.bigShotType);
    }

    /**
     * 显示名：大咖用大咖名，否则昵称；null返回""
     */
    public static String getUserShowName(UserBaseInfo info) {
        if (info == null) {
            return "";
        }
        if (isBigShot(info) && !TextUtils.isEmpty(info.bigShotName)) {
            return info.bigShotName;
        }
        // Reached when the user is not a big shot or has no big-shot name; a null nick becomes "".
        return info.nick == null ? "" : info.nick;
    }

    /**
     * 显示头像：大咖用大咖头像，否则用户头像
     */
    public static String getUserShowHead(UserBaseInfo info) {
        // Unlike getUserShowName, a null info gives null here, and a big shot with an empty
        // bigShotFace falls back to face, which may itself be null.
        if (info == null) {
            return null;
        }
        if (isBigShot(info) && !TextUtils.isEmpty(info.bigShotFace)) {
            return info.bigShotFace;
        }
        return info.face;
    }

    // ===========================================================
    // 输入校验
    // ===========================================================

    /**
     * 非空且全是数字
     */
    public static boolean isNumeric(String str) {
        // The regex must match the whole string and only ASCII 0-9 count, so "12a" and "-1" are
        // false.
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * 是否含汉字、字母、数字、下划线和减号以外的字符
     */
    public static boolean isContainIllegalChars(String str) {
        // Null or empty input has nothing illegal and returns false; a space or "@" makes it true,
        // while letters, digits, "_", "-" and ideographs in U+4E00–U+9FA5 do not.
        return !TextUtils.isEmpty(str) && !str.matches("[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+");
    }

    /**
     * 图片验证码输入校验，通过返回null，否则返回提示
     */
    public static String checkImgCodeInput(String code) {
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码！";
        }
        // Only ASCII letters and digits pass; case is left as typed.
        if (!code.matches("[A-Za-z0-9]+")) {
            return "输入的验证码错误，请重新输入！";
        }
        return null;
    }

    // ===========================================================
    // 界面
    // ===========================================================

    /**
     * 放在LinearLayout中按权重分宽度(宽度0，高度不变)
     */
    public static void setLayoutParams(View view, int weight) {
        // The old params are replaced, not edited, so any margins or gravity they held are lost;
        // only the height is carried over, defaulting to WRAP_CONTENT when the view has no params
        // yet.
        ViewGroup.LayoutParams old = view.getLayoutParams();
        int height = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width 0 lets the weight alone decide the view's share of the parent's free width.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, height, weight));
    }

    /**
     * 设置外边距(px)
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views without MarginLayoutParams, including ones with no params yet, are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            // The params are edited in place, so a layout pass must be requested for the new
            // margins to show.
            view.requestLayout();
        }
    }

    public static void hideSoftInputFromWindow(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view makes this a no-op.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showWindowSoftInput(Activity activity) {
        // The window mode keeps the keyboard shown whenever this window gains focus; the direct
        // call below shows it now, but only if some view already has focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 输入框的内容能否上下滚动(内容高于可见区)
     */
    public static boolean canVerticalScroll(EditText editText) {
        if (editText.getLayout() == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        // Visible text height is the view height minus the compound paddings, the space the text
        // layout is drawn into.
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // True when it can scroll either way: back toward the top when scrollY > 0, or further
        // down while below the difference. Example: text 500 px, visible 300 px, difference 200;
        // at scrollY 0 the check 0 < 199 is true. When the text is shorter the difference is
        // negative and scrollY 0 gives false.
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    /**
     * 视频时间，秒 -> "mm:ss"，一小时以上 "h:mm:ss"
     */
    public static String progress2TimeString(int seconds) {
        // Negative input is clamped, so -5 shows "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // Example: 3725 s gives 1 h, 2 min, 5 s and "1:02:05"; 125 s gives "02:05".
        if (hour > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    // ===========================================================
    // 数据
    // ===========================================================

    /**
     * 解密本地保存的历史账号(AESUtils.KEY)，空串返回""，失败返回null
     */
    public static String decrypt(String str) {
        return AESUtils.Decrypt(str);
    }

    /**
     * 登录成功的账号放到历史账号的最前面(去重，最多MAX_HIS_ACCOUNT个)，加密后保存
     */
    public static void saveHisAccount(String account) {
        // Empty accounts are ignored, so nothing is stored or reordered.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // A new list is built from the cached one; removing before inserting keeps each account
        // once. Example: [a,b,c,d,e] with c gives [c,a,b,d,e]; with a new f it gives [f,a,b,c,d]
        // after the oldest, e, is dropped.
        List<String> list = new ArrayList<String>();
        List<String> old = CacheData.getHisAccountList();
        if (old != null) {
            list.addAll(old);
        }
        list.remove(account);
        list.add(0, account);
        while (list.size() > MAX_HIS_ACCOUNT) {
            list.remove(list.size() - 1);
        }
        // The in-memory cache is updated first, then the same list is written as encrypted JSON
        // under "history_account" in the common preferences, so both hold the same order.
        CacheData.setHistoryList(list);
        SharedPreferencesManager.putString(SharedPreferencesManager.FileType.COMMON, "history_account",
                AESUtils.Encrypt(JSONUtils.toJson(list)));
    }

    /**
     * 平台账号(系统配置接口缓存的serviceAccountList)，按id索引；没有时为空表
     */
    public static HashMap<String, QrySysConfigResult.SystemConfigResult> getAccountList() {
        // A missing cache, a failed parse or an empty account list all give an empty map, never
        // null.
        HashMap<String, QrySysConfigResult.SystemConfigResult> map = new HashMap<String, QrySysConfigResult.SystemConfigResult>();
        String cache = App.getInstance().getPreferencesHelper().getString(Common.CacheTag.CACHE_SYS_SETTING, "");
        if (TextUtils.isEmpty(cache)) {
            return map;
        }
        try {
            QrySysConfigResult result = JSONUtils.toBean(cache, QrySysConfigResult.class);
            if (result != null && result.data != null && result.data.serviceAccountList != null) {
                for (QrySysConfigResult.SystemConfigResult account : result.data.serviceAccountList) {
                    // Entries without an id are skipped; when two share an id the later one
                    // replaces the earlier.
                    if (account != null && account.id != null) {
                        map.put(account.id, account);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the map keeps whatever was added before the failure.
            LogUtil.je(TAG, e);
        }
        return map;
    }

    /**
     * 设备标识(ANDROID_ID)，取不到时为""
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure may give null, which becomes "" here.
        return id == null ? "" : id;
    }

    /**
     * 消息入口是否显示红点：有新的推送消息、新的提醒或未读的聊天消息
     */
    public static boolean isShowRedPoint() {
        // The two preference flags are checked first, so the session list is scanned only when
        // neither is set; the first session with unread messages ends the scan.
        if (App.getInstance().getPreferencesHelper().getBoolean(Common.CacheTag.UMENG_NEW_MSG, false)
                || App.getInstance().getPreferencesHelper().getBoolean(Common.CacheTag.NOTICE_MSG_FLAG, false)) {
            return true;
        }
        List<Session> sessions = SessionController.getInstance().getSessions();
        if (sessions != null) {
            for (Session session : sessions) {
                if (session.getUnRead() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // ===========================================================
    // 网络图片
    // ===========================================================

    /**
     * 下载图片(在调用线程)，失败返回null
     */
    public static Bitmap loadBitmap(String url) {
        // The download runs on the calling thread, so this must not be called on the main thread;
        // BitmapFactory returns null for bytes it cannot decode, and that null is passed on.
        byte[] data = download(url);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 后台下载图片保存到 Common.PATH_DATA，并加入相册，结果以Toast提示
     */
    public static void savePic(final Context context, final String url) {
        // An empty URL is reported as a failure at once, without starting a thread.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.displayToast("图片保存失败");
            return;
        }
        // Only the application context is held by the background thread, so the passed-in Activity
        // is not kept while downloading.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = download(url);
                File dir = new File(Common.PATH_DATA);
                // Fails when the download returned nothing or the folder is missing and cannot be
                // created.
                if (data == null || (!dir.exists() && !dir.mkdirs())) {
                    ToastUtil.displayToast("图片保存失败");
                    return;
                }
                // The first three bytes "GIF" mark a GIF file, which keeps its .gif extension;
                // everything else is saved as .jpg.
                boolean gif = data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
                // The name is the MD5 of the URL, so saving the same URL again overwrites the same
                // file.
                File file = new File(dir, MD5Util.getMD5(url) + (gif ? ".gif" : ".jpg"));
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(data);
                    out.flush();
                    // The file is added to the gallery only after it has been written and flushed.
                    FileUtil.galleryAddPic(appContext, file.getAbsolutePath());
                    ToastUtil.displayToast("图片已保存至" + file.getAbsolutePath());
                } catch (IOException e) {
                    LogUtil.je(TAG, e);
                    ToastUtil.displayToast("图片保存失败");
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        }, "savePic").start();
    }

    /**
     * Returns the full response body, or null on a non-200 status or any exception.
     */
    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 yields null before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The whole body is gathered in memory in 8 KB reads, with no size limit.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            LogUtil.je(TAG, e);
            return null;
        } finally {
            // The finally block also runs after the early returns, so the stream is closed and the
            // connection released on every path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
