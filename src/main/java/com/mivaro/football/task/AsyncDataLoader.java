/*
 * Sends the app's network requests along two paths: Volley requests carried over an OkHttp stack,
 * whose responses are parsed here and delivered to the ICallBackData, and plain OkHttp calls that
 * are either returned to the caller or enqueued for multipart uploads. Each request first runs an
 * onPreExecute overload, which may show a LoadingDialog on the callback's Activity and link its
 * cancel to the Volley tag and to mCall. The Volley listeners and the upload callbacks call
 * dismiss to close that dialog. The Volley queue is static and shared by all loaders, while each
 * OkHttp call gets a fresh client with the shared cookie jar and an ErrorInterceptor tied to this
 * loader.
 */
package com.mivaro.football.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.cookie.CookieJarManager;
import com.android.volley.pojos.params.IParams;
import com.android.volley.pojos.parser.IParser;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.android.volley.request.OkHttpStack;
import com.android.volley.request.SuningRequest;
import com.android.volley.task.ICallBackData;
import com.android.volley.toolbox.Volley;
import com.mivaro.football.App;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.result.RemarkPubResult;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.utils.CompressUtil;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.framework.utils.FUtils;
import com.mivaro.odin.utils.DataUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AsyncDataLoader {
    public static final String TAG = AsyncDataLoader.class.getSimpleName();
    /**
     * Created once by the first loader's init from its callback's context and reused by every
     * later instance, so tag-based cancelAll reaches requests queued by any loader.
     */
    public static RequestQueue mRequestQueue;// 请求队列
    /**
     * Supplies the Context for the queue, the dialog, the device cookie and the lifecycle check,
     * and receives parsed results and errors from the Volley listeners.
     */
    private ICallBackData callBack; // 返回的数据管理接口
    /**
     * Checked by both onPreExecute overloads; the one-argument constructor sets it to true.
     */
    private boolean isShowProgress = false; // 是否显示进度条
    /**
     * Passed to the dialog's setCancelable; the one- and two-argument constructors pass false.
     */
    private boolean isCancelable = true;
    private boolean logEnabled = true;
    /**
     * Fallback base used by getHttpUrlBuilder only when the params carry no host; httpCall does
     * not consult it.
     */
    private String hostUrl;
    /**
     * Bound to the main looper in init; the multi-file upload uses the handler passed in to it
     * instead.
     */
    private Handler mHandler; // 主线程处理类

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    /**
     * 构造函数
     *
     * @param callBack 回调函数
     */
    public AsyncDataLoader(ICallBackData callBack) {
        // Shows the loading dialog, but the dialog cannot be cancelled.
        this(callBack, true, false);
    }

    /**
     * 构造函数
     *
     * @param callBack 回调函数
     * @param status   是否显示等待提示框
     */
    public AsyncDataLoader(ICallBackData callBack, boolean status) {
        this(callBack, status, false);
    }

    /**
     * 构造函数
     *
     * @param callBack     回调函数
     * @param status       是否显示等待提示框
     * @param isCancelable 等待提示框是否可取消
     */
    public AsyncDataLoader(ICallBackData callBack, boolean status, boolean isCancelable) {
        this.callBack = callBack;
        this.isShowProgress = status;
        this.isCancelable = isCancelable;
        // Runs after the fields are set, so that the first loader can create the shared queue from
        // the callback's context.
        init(callBack);
    }

    private OkHttpStack mStack;

    private void init(final ICallBackData callBack) {
        if (mStack == null)
            mStack = new OkHttpStack(createOkHttpClient());
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        //cookieJar添加cookie可以枚举cookie
        List<Cookie> cookiesList = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
        // Only logs whether these cookies are present and never writes out their values; custno
        // and TGC must match exactly, while authId matches in any case.
        for (Cookie cookie : cookiesList) {
            if ("custno".equals(cookie.name())) {
                Log.i("cookie", "@processLogin: custno present");
            }
            if ("TGC".equals(cookie.name())) {
                Log.i("cookie", "@processLogin: token present");
            }
            if ("authId".equalsIgnoreCase(cookie.name())) {
                Log.i("cookie", "@processLogin: authId present");
            }
        }


        // The static queue is built once, with the first instance's stack; later loaders reuse it,
        // so their own stacks are not used by the Volley path.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(callBack.getContext(),mStack);
    }


    /**
     * Builds a Volley request whose parameters, body, content type and URL depend on
     * params.isJson() and the method, then queues it; results arrive on the given listeners. For
     * example, a GET with host H and action /a goes to H/a plus whatever params2UrlExludeAction
     * appends, while a JSON POST sends the params serialised as a UTF-8 JSON body.
     */
    public void execute(final IParams params, Response.Listener listener, Response.ErrorListener errorListener) {
        //初始化参数
        onPreExecute(params);
        final String httpUrl = getHttpUrlBuilder(params);
        LogUtil.info("json", "url=" + " " + FUtils.params2UrlExludeAction(httpUrl, params).toString());
        SuningRequest req = new SuningRequest(params.getDoType(), getHttpUrlBuilder(params), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Form parameters are used only for non-JSON requests; JSON requests send their
                // data through getBody instead.
                if (!params.isJson())
                    return FUtils.object2Map(params);
                return super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // If the encoding fails, the exception is printed and the request falls back to
                // the base body.
                if (params.isJson()) try {
                    return FUtils.object2JSON(params).getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                if (params.isJson())
                    return String.format("application/json; charset=%s", "utf-8");
                else
                    return super.getBodyContentType();
            }

            @Override
            public String getUrl() {
                // For GET the params go into the URL because there is no body; other methods keep
                // the URL given to the constructor.
                if (params.getDoType() == com.android.volley.Request.Method.GET)
                    return FUtils.params2UrlExludeAction(httpUrl, params).toString();
                return super.getUrl();
            }
        };
        // Applies the one timeout value, in milliseconds, to read, write and connect on this
        // instance's stack builder.
        if (mStack != null && mStack.getBuilder() != null) {
            mStack.getBuilder().readTimeout(params.getTimeOut(), TimeUnit.MILLISECONDS);
            mStack.getBuilder().writeTimeout(params.getTimeOut(), TimeUnit.MILLISECONDS);
            mStack.getBuilder().connectTimeout(params.getTimeOut(), TimeUnit.MILLISECONDS);
        }
        //添加cookie
        req.addCookieByDomain("_device_session_id", DataUtil.getLocalOdin(callBack.getContext()));
        // Volley adds timeout times the multiplier after each failure, so 1.0 doubles the timeout:
        // with 10000 ms and one retry, the first try waits 10000 ms and the retry waits 20000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(params.getTimeOut(), params.getRetryCount(), 1.0f);
        req.setRetryPolicy(retryPolicy);
        // The dialog's cancel listener passes this tag to cancelAll, and cacheRequestResult uses
        // it as the preferences key.
        req.setTag(params.getTag());
        // Volley's own cache is skipped; successful responses are cached by cacheRequestResult
        // instead.
        req.setShouldCache(false);
        mRequestQueue.add(req);
    }

    /**
     * 数据请求核心接口
     *
     * @param params
     */
    public void execute(IParams params) {
        // Uses the default listeners, which parse the response with the params' parser and report
        // to this loader's callback.
        execute(params, responseListener(params, callBack), responseErrorListener(params, callBack));
    }

    /**
     * get http url builder
     *
     * @param params
     * @return
     */
    private String getHttpUrlBuilder(IParams params) {
        // The params host takes priority over hostUrl, and if both are empty only the action is
        // used; for example, an empty host, hostUrl B and action /x give B/x.
        StringBuffer url = new StringBuffer();
        if (!TextUtils.isEmpty(params.getHost())) {
            url.append(params.getHost());
        } else if (!TextUtils.isEmpty(hostUrl)) {
            url.append(hostUrl);
        }
        url.append(params.getAction());
        return url.toString();
    }

    /**
     * Holds the most recent OkHttp call made by this loader, so the dialog's cancel listener can
     * cancel it; each new call replaces it.
     */
    private Call mCall;
    /**
     * 请求参数类型
     */
    private final MediaType MEDIATYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * 核心接口，处理网络请求；使用OKHttp网络请求
     *
     * @param params 封装的请求参数
     * @return okhttp核心接口
     */
    public Call httpCall(IParams params) {
        onPreExecute(params);
        // Any method other than POST is treated like GET: the params are appended to the URL and
        // no body is set.
        boolean isPost = params.getDoType() == com.android.volley.Request.Method.POST;
        //是否是POST请求 并且拼接参数
        StringBuffer sb = new StringBuffer();
        sb.append(params.getHost()).append(params.getAction());
        Request.Builder builder = new Request.Builder();
        if (!isPost) sb.append(FUtils.params2Url(params));
        builder.url(sb.toString());
        com.mivaro.mobile.util.LogUtil.i("json","request = "+ sb.toString());
        builder.tag(params.getTag());
        if (isPost) {
            RequestBody requestBody = null;
            if (params.isJson()) {
                // JSON params become the whole body; otherwise each entry from object2Map becomes
                // a form field.
                requestBody = RequestBody.create(MEDIATYPE_JSON, FUtils.object2JSON(params));
            } else {
                FormBody.Builder formBody = new FormBody.Builder();
                Map<String, String> parmasMap = FUtils.object2Map(params);
                for (Map.Entry<String, String> entry : parmasMap.entrySet()) {
                    formBody.add(entry.getKey(), entry.getValue());
                }
                requestBody = formBody.build();
            }
            builder.post(requestBody);
        }
        Request request = builder.build();
        // A fresh client is built for each call, so the timeouts set on mStack in execute do not
        // apply here; the caller must execute or enqueue the returned call.
        mCall = createOkHttpClient().build().newCall(request);
        return mCall;
    }


    /**
     * 单文件上传
     *
     * @param url       以http开头，为链接地址+参数
     * @param postParam 非文件参数
     * @param fileMap   文件参数
     * @return
     */
    public Call postSingleFile(String url, Map<String, String> postParam, Map<String, File> fileMap) {
        // Uses the dialog overload that has no Volley tag, so cancelling the dialog cancels only
        // mCall.
        onPreExecute();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MediaType.parse("multipart/form-data;charset=utf-8"));//表单类型
        // map里面是请求中所需要的key和value
        if (postParam != null) {
            for (Map.Entry<String, String> entry : postParam.entrySet()) {
                requestBody.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        //添加文件参数
        if (fileMap != null) {
            for (Map.Entry<String, File> file : fileMap.entrySet()) {
                File f = file.getValue();
                // Each file part is named by its map key and sent under the file's own name, with
                // a MIME type guessed from that name.
                requestBody.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(MediaType.parse(guessMimeType(f.getName())), f));
            }
        }
        // The call is returned unstarted, and url must already contain any query parameters.
        Request request = new Request.Builder().url(url).post(requestBody.build()).build();
        mCall = createOkHttpClient().build().newCall(request);
        return mCall;
    }

    /**
     * 多文件上传
     *
     * @param url        以http开头，为链接地址+参数
     * @param postParams 非文件参数
     * @param filePaths  文件参数
     * @param mHandler   主线程handler
     */
    public void postMultiFile2(final String url, Map<String, String> postParams, final List<String> filePaths, final Handler mHandler) {
        onPreExecute();
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MediaType.parse("multipart/form-data;charset=utf-8"));//表单类型
        if (postParams != null) {
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // Filled on the background thread and read later on the handler's thread, after the
        // handler post.
        final List<File> mCompressFiles = new ArrayList<>();
        final Map<String, List<File>> fileMap = new HashMap<>();
        // Compression runs off the calling thread, and paths whose compression returns null are
        // dropped, so fewer files than paths may be uploaded.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (String path : filePaths) {
                    File file = CompressUtil.compressImage(path);
                    if (file != null) {
                        mCompressFiles.add(file);
                    }
                }
                // All compressed files are sent under the single form key imgList.
                fileMap.put("imgList", mCompressFiles);
                // The multipart body is completed and the call enqueued on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //添加文件参数
                        for (Map.Entry<String, List<File>> file : fileMap.entrySet()) {
                            List<File> files = file.getValue();
                            for (File f : files) {
                                builder.addFormDataPart(file.getKey(), f.getName(), RequestBody.create(MediaType.parse(guessMimeType(f.getName())), f));
                            }
                        }
                        Request request = new Request.Builder().url(url).post(builder.build()).build();
                        mCall = createOkHttpClient().
                                build().
                                newCall(request);
                        // OkHttp runs these callbacks on its own threads, so toasts and file
                        // deletion are posted through mHandler.
                        mCall.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        dismiss();
                                        postBackDeleteFile("", mHandler, mCompressFiles);
                                    }

                                    @Override
                                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                        dismiss();
                                        // The whole body is read as a string; a parse failure
                                        // leaves mResult null, which leads to the generic network
                                        // toast below.
                                        String bodyStr = response.body().string();
                                        RemarkPubResult mResult = null;
                                        try {
                                            mResult = JSONUtils.toBean(bodyStr, RemarkPubResult.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        final RemarkPubResult pubResult = mResult;
                                        if (mResult != null) {
                                            // Code 0 toasts the server message, deletes the temp
                                            // files and sends PUBLISH_SUCCESS to the handler. Code
                                            // 0104 only shows a toast and keeps the files. Any
                                            // other code toasts the message and deletes the temp
                                            // files.
                                            if ("0".equals(mResult.retCode)) {
                                                postBackDeleteFile(mResult.retMsg, mHandler, mCompressFiles);
                                                mHandler.sendEmptyMessage(Common.PUBLISH_SUCCESS);
                                            } else if ("0104".equals(mResult.retCode)) {
                                                //内容含有敏感词，提示用户
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Names the first risk word only when data, riskList
                                                        // and risk are all present and non-empty; otherwise
                                                        // a generic message is shown.
                                                        if (pubResult.data != null && pubResult.data.riskList != null && pubResult.data.riskList.size() > 0 && pubResult.data.riskList.get(0).risk != null && pubResult.data.riskList.get(0).risk.size() > 0) {
                                                            ToastUtil.displayToast("输入内容含有敏感词【" + pubResult.data.riskList.get(0).risk.get(0) + "】");
                                                        } else {
                                                            ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                                                        }
                                                    }
                                                });
                                            } else {
                                                postBackDeleteFile(mResult.retMsg, mHandler, mCompressFiles);
                                            }
                                        } else {
                                            postBackDeleteFile("", mHandler, mCompressFiles);
                                        }
                                    }
                                });
                    }
                });
            }
        }.start();
    }

    /**
     * An empty retMsg shows the generic network-error toast. Only files whose absolute path
     * contains the Download/temp directory segment are deleted; files elsewhere are left in place.
     */
    private void postBackDeleteFile(final String retMsg, Handler mHandler, final List<File> compressFiles) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(retMsg))
                    ToastUtil.displayToast(String.valueOf(retMsg));
                else
                    ToastUtil.displayToast("网络异常，请检查网络设置");

                if (compressFiles.size() > 0) {
                    for (File f : compressFiles) {
                        if (f.getAbsolutePath().contains(File.separator + "Download" + File.separator + "temp")) {
                            CompressUtil.deleteTempFile(f);
                        }
                    }
                }
            }
        });
    }


    /**
     * 创建OkHttpClient构建器
     */
    private OkHttpClient.Builder createOkHttpClient() {
        // Returns a builder rather than a client, so callers can still adjust it before build. It
        // shares the CookieJarManager jar with the interceptor's login call, sets a 30000 ms
        // connect timeout, and installs an ErrorInterceptor tied to this loader so that a failed
        // re-login can dismiss this loader's dialog.
        return new OkHttpClient.Builder().followSslRedirects(true)
                .cookieJar(CookieJarManager.getInstance().getCookieJar())
                .followRedirects(true)
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new ErrorInterceptor(this));
    }


    /**
     * 根据文件名猜猜MIME
     *
     * @param path 路径
     * @return mime类型
     */
    private String guessMimeType(String path) {
        // Looks up the file extension in the JDK's file name map; for example, photo.png gives
        // image/png, and a name with no known extension falls back to application/octet-stream.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 初始化请求之前的动作，主要包括请求加载条的显示
     */

    private void onPreExecute(final IParams params) {
        // Does nothing when progress is off. Otherwise any showing dialog is closed first so only
        // one is on screen, and when no dialog can be shown no cancel hook is installed.
        if (isShowProgress) {
            // 关闭已有的加载框
            dismiss();
            mProgress = getProgressDialog();
            if (mProgress != null) {
                mProgress.setCancelable(isCancelable);
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancels every queued Volley request with this tag, then the last OkHttp
                        // call, and then forwards to the listener set by setOnCancelListener.
                        mRequestQueue.cancelAll(params.getTag());
                        if (mCall != null) {
                            mCall.cancel();
                        }
                        if (mCancelListener != null)
                            mCancelListener.onCancel(mProgress);
                    }
                };
                mProgress.setOnCancelListener(cancelListener);
            }
        }
    }


    /**
     * 初始化请求之前的动作，主要包括请求加载条的显示
     */

    private void onPreExecute() {
        // Works like the other overload but has no Volley tag, so cancelling reaches only mCall
        // and the external listener.
        if (isShowProgress) {
            // 关闭已有的加载框
            dismiss();
            mProgress = getProgressDialog();
            if (mProgress != null) {
                mProgress.setCancelable(isCancelable);
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mCall != null) {
                            mCall.cancel();
                        }
                        if (mCancelListener != null)
                            mCancelListener.onCancel(mProgress);
                    }
                };
                mProgress.setOnCancelListener(cancelListener);
            }
        }
    }

    /**
     * 处理服务器返回正确数据情况之后的回调方法，包括服务器请求参数错误，服务器返回正确的数据
     *
     * @param params   封装的请求参数
     * @param callBack 回调方法
     * @return
     */
    private Response.Listener<String> responseListener(final IParams params, final ICallBackData callBack) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtil.info("json", "response=" + " " + result);
                dismiss();
                // If the callback's Activity is finishing, the result is still cached when the
                // params allow it, but it is not delivered.
                boolean canLoader = canLoad(callBack.getContext());
                if (!canLoader) {
                    cacheRequestResult(params, result);
                    return;
                }
                IParser parser = params.getParser();
                // An empty response or a missing parser yields an empty BaseResult carrying the
                // tags, rather than an error.
                if (!TextUtils.isEmpty(result) && parser != null) {
                    parser.setResultClass(params.getResultClass());
                    try {
                        parser.setResult(result);
                        IResult iResult = parser.getParseResult();
                        if (iResult != null) {
                            // 请求成功时缓存数据
                            if (iResult instanceof BaseResult) {
                                BaseResult rs = (BaseResult) iResult;
                                // Only BaseResult responses with retCode 0 are cached; other
                                // result types are delivered but never cached here.
                                if ("0".equals(rs.retCode)) {
                                    cacheRequestResult(params, result);
                                }
                            }
                            // Both tags are copied onto the result so the callback can tell
                            // concurrent requests apart.
                            iResult.setTag(params.getTag());
                            iResult.setTag2(params.getTag2());
                            callBack.resolveResultData(parser.getParseResult());
                        } else {
                            // A null parse result is reported as an empty VolleyError, while a
                            // VolleyError thrown by the parser is forwarded unchanged.
                            callBack.onRequestError(new VolleyError());
                        }
                    } catch (VolleyError volleyError) {
                        callBack.onRequestError(volleyError);
                    }
                } else {
                    BaseResult baseResult = new BaseResult();
                    baseResult.setTag(params.getTag());
                    baseResult.setTag2(params.getTag2());
                    callBack.resolveResultData(baseResult);
                }
            }
        };
    }

    private void cacheRequestResult(IParams params, String result) {
        // The tag is cast to String, so caching needs a String or null tag. Storing is skipped
        // when the tag is null or empty or when isCache is false; otherwise the raw response text
        // is saved under the tag.
        String tag = (String) params.getTag();
        if (params.isCache() && !TextUtils.isEmpty(tag)) {
            App.getInstance().getPreferencesHelper().setString(tag, result);
        }
    }

    // 默认加载条的提示语
    private String mLoadingMsg = "加载中...";
    // 监听事件
    private DialogInterface.OnCancelListener mCancelListener;
    //进度条
    private LoadingDialog mProgress;

    /**
     * 处理服务器返回错误数据情况的回调方法
     *
     * @param params   封装的请求参数
     * @param callBack 回调方法
     * @return
     */
    private Response.ErrorListener responseErrorListener(final IParams params,
            final ICallBackData callBack) {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are dropped when the callback is null or its Activity is finishing;
                // otherwise the error is tagged with the request tag and forwarded.
                dismiss();
                if (callBack != null) {
                    boolean canLoader = canLoad(callBack.getContext());
                    if (!canLoader) {
                        return;
                    } else {
                        error.setTag(params.getTag());
                        callBack.onRequestError(error);
                    }
                }
            }
        };
    }

    private boolean canLoad(Context context) {
        // Contexts that are not Activities are always treated as able to load.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取进度条实例
     *
     * @return
     */
    private LoadingDialog getProgressDialog() {
        boolean canShow;
        Context context = callBack.getContext();
        // Only a non-finishing Activity can host the dialog; any other context gets null and no
        // dialog is shown.
        if (context instanceof Activity) {
            canShow = !((Activity) context).isFinishing();
        } else {
            canShow = false;
        }

        if (canShow) {
            final LoadingDialog loadingDialog = new LoadingDialog(callBack.getContext());
            loadingDialog.show();
            loadingDialog.setLoadingMsg(mLoadingMsg);
            loadingDialog.setCancelable(isCancelable);
            // Back dismisses the dialog directly, and returning false still lets the dialog's
            // default key handling run.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loadingDialog.dismiss();
                    }
                    return false;
                }
            });
            return loadingDialog;

        } else {
            return null;
        }

    }

    private String getMessage() {
        return mLoadingMsg;
    }

    /**
     * 设置数据加载条的提示语
     */
    public void setLoadingMessage(String msg) {
        mLoadingMsg = msg;
    }

    /**
     * 取消进度条显示
     */
    public void dismiss() {
        // The reference is cleared only when the dialog was showing; a dialog that is not showing
        // stays referenced.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        this.mCancelListener = l;
    }
}
