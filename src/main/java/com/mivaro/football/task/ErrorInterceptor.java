/*
 * Checks every response from the OkHttp clients it is added to for a passport.login.flag header,
 * and when the header is present tries a silent re-login before returning. The login is posted on
 * a separate client that shares the cookie jar but has no interceptor, so the login cannot trigger
 * this interceptor again. On success the new cookies are copied to the caller singleton and the
 * original request is sent again. On failure the loader's dialog is dismissed, a
 * PassportUnLoginEvent is posted, and the first response is returned.
 */
package com.mivaro.football.task;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.activity.DefaultApplication;
import com.android.volley.activity.PassportUnLoginEvent;
import com.android.volley.cookie.CookieJarManager;
import com.google.gson.Gson;
import com.mivaro.football.common.Common;
import com.mivaro.football.common.LoginController;
import com.mivaro.football.logic.mine.entity.request.LoginResult;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.notify.HandleManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorInterceptor implements Interceptor {
    private AsyncDataLoader mLoader;

    public ErrorInterceptor(AsyncDataLoader mLoader) {
        this.mLoader = mLoader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response reps = chain.proceed(request);
        // Only the headers of this copy are read; its body is still the body of reps.
        Response clone = reps.newBuilder().build();
        Headers headers = clone.headers();
        Log.e("OkHttp", headers.toString());
        // Only the header's presence matters, not its value.
        if (headers.names().contains("passport.login.flag")) {
            Request.Builder builder = new Request.Builder();
            builder.url(Common.PASSPORT_LOGIN_URL + "/ids/login");
            //添加参数
            final FormBody.Builder parmas = new FormBody.Builder();
            parmas.add("rememberMe", "true");
            // The service value sends the login back to HOST_URL/auth, with a targetUrl pointing
            // to the member base-info path on the same host.
            parmas.add("service", String.format("%s/auth?targetUrl=%s%s", Common.HOST_URL, Common.HOST_URL, "/snfs-member/member/baseinfo/get"));
            builder.post(parmas.build());

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .followSslRedirects(true)
                    .cookieJar(CookieJarManager.getInstance().getCookieJar())
                    .followRedirects(true).build();
            // Runs synchronously on the interceptor's thread, so the original call waits for the
            // login to finish.
            Response response = okHttpClient.newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                String bodyStr = response.body().string();
                if (!TextUtils.isEmpty(bodyStr)) {
                    LogUtil.info("json", "用户过期回调结果: " + bodyStr);
                    try {
                        LoginResult loginResult = new Gson().fromJson(bodyStr, LoginResult.class);
                        // The login counts as renewed only with retCode 0 and non-null data; any
                        // other result falls through to the failure path below.
                        if ("0".equals(loginResult.retCode) && loginResult.data != null) {
                            LoginController.getInstance().processLogin(loginResult, mLoader);
                            //把消息更新给聚合里面去
                            HandleManager.NotifyHandler.notifyEmptyMessage(Common.LOGIN_SUCCESS);
                            //给caller 更新cookie
                            List<Cookie> cookiesList = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
                            // The caller's cookies are replaced as a whole by every cookie now in
                            // the jar.
                            SuningCaller.getInstance().removeAllCookies();
                            for (Cookie cookie : cookiesList) {
                                SuningCaller.getInstance().addPublicCookie(cookie.name(),cookie.value(),cookie.domain());
                            }
                            // Resends the same request through the rest of the chain and closes
                            // the first body, which is no longer returned.
                            Response retried = chain.proceed(request);
                            reps.body().close();
                            return retried;
                        }
                    } catch (Exception e) {
                        mLoader.dismiss();
                        DefaultApplication.postEvent(new PassportUnLoginEvent());
                        return reps;
                    }
                }
            }
            response.body().close();
            mLoader.dismiss();
            DefaultApplication.postEvent(new PassportUnLoginEvent());
            return reps;
        }
        return reps;
    }
}
