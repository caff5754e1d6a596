/*
 * Handles the steps after sign-in and the in-app update check. processLogin stores the first
 * account record, then initClient starts the IM loader and replaces the locally stored contacts
 * with the server's list. checkUpdate fetches an encrypted switch config off the main thread and
 * compares its version code with the installed one. If the remote code is higher, it shows an
 * UpdatePopWindow on the main thread. Accepting downloads the APK on a worker thread, checks its
 * package name and signatures against the installed app, and only then starts the installer. The
 * fields forceUpdate, mUpdatePopWindow and signUpListener are written by checkUpdate and read
 * later by the popup callbacks and isPopExist.
 */
package com.mivaro.football.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.cookie.CookieJarManager;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.google.gson.Gson;
import com.mivaro.football.App;
import com.mivaro.football.IM.utils.InitLoader;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.activity.SystemSettingActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.logic.mine.entity.request.LoginResult;
import com.mivaro.football.logic.mine.entity.request.QryContactListParam;
import com.mivaro.football.logic.mine.entity.request.QryContactResult;
import com.mivaro.football.logic.mine.entity.request.UpdateInfoResult;
import com.mivaro.football.logic.mine.entity.request.UpdateParam;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.AESUtils;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.popupwindow.UpdatePopWindow;
import com.mivaro.framework.utils.ActivityManager;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.notify.HandleManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Lazily created singleton, so every caller of getInstance shares the update state held in the
 * fields below until clear() drops the instance.
 */
public class LoginController {
    /**
     * Sent to mHandler when the update request fails, returns a non-2xx status, or decrypts to
     * empty text.
     */
    private static final int CHECK_UPDATE_ERROR = 0;
    private static final int CHECK_UPDATE_SUCCESS = 1;
    private static LoginController mInstance;
    /**
     * Recomputed each time a newer version is found; isPopExist reads it to choose between logging
     * out and just dismissing the popup.
     */
    private boolean forceUpdate = false;
    /**
     * Popup from the latest check that found a newer version; it is never reset to null, so
     * isPopExist also tests isShowing.
     */
    private UpdatePopWindow mUpdatePopWindow;
    /**
     * Stored because it is called from callbacks that run after checkUpdate returns; a later
     * checkUpdate call replaces it.
     */
    private CheckSignUpNearbyListener signUpListener;

    /**
     * Not synchronized; after clear() the next call builds a fresh instance with forceUpdate false
     * and no popup.
     */
    public static LoginController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginController();
        }
        return mInstance;
    }

    /**
     * Nothing happens when CommUtil.isEmpty reports no data; otherwise only the first record is
     * kept. It is cached before initClient runs because initClient reads the auth and user ids
     * from CacheData.
     */
    public void processLogin(LoginResult loginResult, AsyncDataLoader requestLoader) {
        if (!CommUtil.isEmpty(loginResult.data)) {
            SharedPreferencesManager.putString(16,
                    "account_info", JSONUtils.toJson(loginResult.data.get(0)));
            CacheData.setAccountInfo(loginResult.data.get(0));
            SharedPreferencesManager.putBoolean(16,
                    "is_login", true);
            initClient(requestLoader);
        }
    }

    /**
     * 登录成功后进行一些初始化操作
     */
    public void initClient(AsyncDataLoader requestLoader) {
        // When CacheData.isLogin is false, neither the IM loader nor the contact request is
        // started.
        if (CacheData.isLogin()) {
            InitLoader.getInstance().initLoaderParams(App.getInstance().getApplicationContext(), CacheData.getAuthId(), CacheData.getUserId(), Common.sdkServerIp, Common.sdkServerPort, "1");

            requestContactList(requestLoader);
        }
    }

    /**
     * 请求联系人列表
     */
    private void requestContactList(AsyncDataLoader requestLoader) {
        // Sends an empty QryContactListParam through the given loader; the result arrives in the
        // Volley listener below.
        QryContactListParam param = new QryContactListParam();
        requestLoader.execute(param, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = response.toString();
                LogUtil.info("ContactController", "@首次登录拉取联系人列表 result= " + result);
                // An empty body is ignored. Any parse or database exception is caught and printed,
                // so local contacts stay as they were if the failure comes before the delete loop.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        QryContactResult qryContactResult = new Gson().fromJson(result, QryContactResult.class);
                        // Only retCode "0" counts as success; any other code leaves the stored
                        // contacts untouched.
                        if ("0".equals(qryContactResult.retCode)) {
                            List<Contact> contactList = new ArrayList<Contact>();
                            for (QryContactResult.ContactResult item : qryContactResult.data) {
                                // Each server entry becomes a Contact whose remark name comes from
                                // item.remaks.
                                Contact contact = UserBaseInfo.getContact(item.userInfo);
                                contact.setRemarkName(item.remaks);
                                contactList.add(contact);
                            }
                            //先删除之前的数据
                            List<Contact> list = ContactController.getInstance().getContacts(CacheData.getUserId());
                            // The old list stays in memory after these deletes so it can be
                            // written back if the replace fails.
                            for (Contact loop : list) {
                                ContactController.getInstance().delete(loop);
                            }
                            // 保存联系人列表到数据库
                            boolean replaceSuc = true;
                            if (!CommUtil.isEmpty(contactList)) {
                                replaceSuc = ContactController.getInstance().replace(contactList);

                            }
                            // On success, message 776 goes out through
                            // HandleManager.NotifyHandler; on failure, the earlier contacts are
                            // written back instead of leaving the table empty.
                            if (replaceSuc) {
                                HandleManager.NotifyHandler.notifyEmptyMessage(776);
                            } else if (!CommUtil.isEmpty(list)) {
                                ContactController.getInstance().replace(list);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Request errors are ignored, and local contacts keep their current content.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 检测更新
     */
    public void checkUpdate(final Activity context, CheckSignUpNearbyListener l, final AsyncDataLoader asyncDataLoader) {
        // Must be non-null whenever the caller's Activity can reach checkSignUp, because the
        // callbacks call it without a null check.
        signUpListener = l;
        // OkHttp runs these callbacks on a background thread, so every UI step below is posted
        // through App.runOnMainThread.
        asyncDataLoader.httpCall(new UpdateParam("Android_Club")).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//请求失败
                // The loader's progress is dismissed first on both the failure and the success
                // path.
                asyncDataLoader.dismiss();
                mHandler.sendEmptyMessage(CHECK_UPDATE_ERROR);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {//请求成功
                asyncDataLoader.dismiss();
                if (!response.isSuccessful()) {
                    // The body is closed here because it is not read on this path.
                    response.body().close();
                    mHandler.sendEmptyMessage(CHECK_UPDATE_ERROR);
                } else {
                    String info = response.body().string();
                    // The body is AES-encrypted text; an empty decryption result is handled like a
                    // failed request.
                    info = AESUtils.Decrypt(info);
                    if (TextUtils.isEmpty(info)) {
                        mHandler.sendEmptyMessage(CHECK_UPDATE_ERROR);
                    } else {
                        UpdateInfoResult updateResult = new Gson().fromJson(info, UpdateInfoResult.class);
                        // With no switch entries, only MainActivity continues to the sign-up
                        // check, matched by simple class name; other screens get no callback.
                        if (updateResult == null || CommUtil.isEmpty(updateResult.switchList)) {
                            if (null != context && context.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
                                App.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        signUpListener.checkSignUp();
                                    }
                                }, 0);
                            }
                            return;
                        }
                        // Only the first switch entry is used: switchValue holds the remote
                        // version code, fourceUpdateValue the forced versions and switchUrl the
                        // APK address.
                        final UpdateInfoResult.UpdateInfo updateInfo = updateResult.switchList.get(0);
                        // If switchValue is not numeric, nothing happens: no popup and no listener
                        // call.
                        if (CommUtil.isNumeric(updateInfo.switchValue)) {
                            final int remoteVersionCode = Integer.valueOf(updateInfo.switchValue);
                            App.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: remote 14 and installed 13 shows the popup; remote
                                    // 13 or lower falls to the else branch.
                                    if (remoteVersionCode > App.getInstance().getAppPackageInfo().getVersionCode()) {
                                        // Forced when fourceUpdateValue lists the installed
                                        // versionCode as one of its comma-separated entries. For
                                        // example, installed 13 with value "12,13" gives a forced update.
                                        forceUpdate = Arrays.asList(updateInfo.fourceUpdateValue.split("\\s*,\\s*")).contains(String.valueOf(App.getInstance().getAppPackageInfo().getVersionCode()));
                                        // The popup is built only while
                                        // AndroidLifecycleUtils.canLoadImage(context) allows it;
                                        // otherwise nothing is shown and the listener is not
                                        // called.
                                        boolean canLoader = AndroidLifecycleUtils.canLoadImage(context);
                                        if (canLoader) {
                                            mUpdatePopWindow = new UpdatePopWindow(context, forceUpdate, updateInfo);
                                            mUpdatePopWindow.setOnPositiveClickListener(new UpdatePopWindow.OnPositiveClickListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    // The APK name here must match the one install() and
                                                    // the signature check read back.
                                                    getInstance().downloadApk(context, "Example_FC.apk", updateInfo.switchUrl);
                                                }
                                            });
                                            // Shown 1.5 s later through mHandler; the field is
                                            // read when the delay ends, not when it is posted.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mUpdatePopWindow.showAtLocation(mUpdatePopWindow.getLayout(), Gravity.CENTER, 0, 0);
                                                }
                                            }, 1500L);
                                            // On a forced update, declining clears preferences and
                                            // cookies, logs out of IM, marks the user as logged
                                            // out and closes every activity, so the old version
                                            // cannot stay in use.
                                            if (forceUpdate) {
                                                mUpdatePopWindow.setOnNegtiveClickListener(new UpdatePopWindow.OnNegativeClickListener() {
                                                    @Override
                                                    public void onNegativeClick() {
                                                        App.getInstance().getPreferencesHelper().clear();
                                                        InitLoader.getInstance().processLogout(context);
                                                        SharedPreferencesManager.putBoolean(16,
                                                                "is_login", false);
                                                        CookieJarManager.getInstance().clearCookieStore();
                                                        ActivityManager.getInstance().popAllActivity();
                                                        context.finish();
                                                    }
                                                });
                                            } else {
                                                mUpdatePopWindow.setOnNegtiveClickListener(new UpdatePopWindow.OnNegativeClickListener() {
                                                    @Override
                                                    public void onNegativeClick() {
                                                        // On an optional update, declining only continues to
                                                        // the sign-up check, and only on MainActivity.
                                                        if (context.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
                                                            signUpListener.checkSignUp();
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                    } else {
                                        // No newer version: the settings screen shows a toast, any
                                        // other screen goes on to checkSignUp, and a null context
                                        // gets neither.
                                        if (null != context) {
                                            if (context.getClass().getSimpleName().equals(SystemSettingActivity.class.getSimpleName())) {
                                                ToastUtil.displayToast("已经是最新版本了");
                                            } else {
                                                signUpListener.checkSignUp();
                                            }
                                        }
                                    }
                                }
                            }, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called from the popup click, so the non-cancelable dialog is created on the main thread.
     * doDownloadFile returns at once because the transfer runs on its own executor.
     */
    private void downloadApk(Context context, String apkName, String apkUrl) {
        ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);// 设置是否可以通过点击Back键取消
        pd.show();
        try {
            doDownloadFile(context, apkName, apkUrl, pd);
        } catch (IOException e) {
            LogUtil.je(this, e);
        }
    }

    /**
     * Posted to the main thread because it is called from the download worker.
     */
    private void showDownloadError() {
        App.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.displayToast("下载失败");
            }
        }, 0);
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * first created the controller; both message codes fall through without action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CHECK_UPDATE_SUCCESS:

                    break;
                case CHECK_UPDATE_ERROR:
                    break;
            }
        }
    };


    /**
     * Where the update is downloaded: the app's own cache from 7.0, whose installer reads it through
     * the FileProvider, so no other app can swap it after the signature check. Older installers
     * take only file Uris, so there it is external storage.
     */
    private static File apkFile(Context context, String apkName) {
        // Download, signature check and install all call this, so they see the same path for a
        // given apkName.
        return new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir() : Environment.getExternalStorageDirectory(), apkName);
    }

    //安装应用的逻辑
    public void install(Context context, String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apk = apkFile(context, apkName);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".photoPicker.fileprovider", apk)
                : Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task. The installer reads the content Uri by the grant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Drops the shared instance; a popup or forceUpdate held by the old instance is no longer seen
     * by isPopExist.
     */
    public void clear() {
        mInstance = null;
    }

    //校验安装包的包名和签名与当前应用一致
    private boolean hasSameSignature(Context context, File apkFile) {
        if (!apkFile.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each download gets its own single-thread executor, which the finally block shuts down after
     * this one task.
     */
    private void doDownloadFile(final Context context, final String apkName, final String url, final ProgressDialog progressDialog) throws IOException {
        //创建线程池
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                try {
                    //客户端请求获取响应结果
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = new DefaultHttpClient().execute(get);
                    HttpEntity entity = response.getEntity();

                    // 得到文件大小
                    int totalsize = (int) entity.getContentLength();
                    // The dialog's maximum is the content length in bytes, so
                    // setProgress(currentSize) below shows bytes read.
                    progressDialog.setMax(totalsize);
                    InputStream is = entity.getContent();
                    if (is != null) {
                        File file = apkFile(context, apkName);
                        fos = new FileOutputStream(file);
                        bis = new BufferedInputStream(is);
                        // Reads in chunks of up to 2048 bytes; for a 5000-byte body, reads
                        // typically return 2048, 2048 and 904, then -1 ends the loop.
                        byte[] buffer = new byte[2048];
                        int len;
                        int currentSize = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            currentSize += len;
                            progressDialog.setProgress(currentSize);
                        }
                        progressDialog.dismiss();
                        is.close();
                        fos.flush();
                        fos.close();
                        // Set to null so the finally block does not close the stream a second
                        // time.
                        fos = null;
                    }
                    // The installer starts only when package name and signatures match the
                    // installed app; on a mismatch nothing is shown and the file stays at its
                    // path.
                    if (hasSameSignature(context, apkFile(context, apkName))) {
                        install(context, apkName);
                    }
                } catch (FileNotFoundException e) {
                    progressDialog.dismiss();
                    showDownloadError();
                } catch (IOException e) {
                    progressDialog.dismiss();
                    showDownloadError();
                } finally {
                    //关流
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtil.e("IOException", e.getMessage());
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            LogUtil.e("IOException", e.getMessage());
                        }
                    }
                    // Dismissed again here so the dialog also closes on paths the catches do not
                    // handle.
                    progressDialog.dismiss();
                    executorService.shutdown();
                }
            }
        });
    }

    /**
     * Returns true only while the update popup is showing. A forced update then logs out and
     * finishes the Activity the same way declining does; an optional one just dismisses the popup.
     */
    public boolean isPopExist(Activity context) {
        boolean isPopExist = false;
        if (null != mUpdatePopWindow && mUpdatePopWindow.isShowing()) {
            isPopExist = true;
            if (forceUpdate) {
                App.getInstance().getPreferencesHelper().clear();
                InitLoader.getInstance().processLogout(context);
                SharedPreferencesManager.putBoolean(16,
                        "is_login", false);
                CookieJarManager.getInstance().clearCookieStore();
                ActivityManager.getInstance().popAllActivity();
                context.finish();
            } else {
                mUpdatePopWindow.dismiss();
            }
        }
        return isPopExist;
    }

    /**
     * Called on the main thread when checkUpdate ends without a pending update popup, or when the
     * user declines an optional one.
     */
    public interface CheckSignUpNearbyListener {
        void checkSignUp();
    }

}
