/*
 * Provides a fragment base that builds its view from a subclass-supplied layout, starts network
 * loads and takes part in an app-wide notification scheme. onCreate registers the fragment with
 * the HandleManager singleton and keeps the returned id in handlerID, and onDestroy unregisters
 * it, so notices can reach it only between those two callbacks. Notices are matched against the
 * actions collected by addAction and delivered through the lazily created handler to
 * handleMessage, which subclasses override. onCreateView calls the four abstract hooks in a fixed
 * order, and onResume and onPause report the page to the statistics processor.
 */
package com.mivaro.football.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.activity.DefaultFragment;
import com.android.volley.pojos.params.IParams;
import com.mivaro.football.R;
import com.mivaro.football.common.Common;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.mobile.notify.BaseHandler;
import com.mivaro.mobile.notify.HandleListener;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.notify.VerityCondition;
import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends DefaultFragment implements HandleListener, VerityCondition {
    /**
     * Created on first use by creatHandler, so it stays null until getCurrentHandler or
     * creatHandler is called.
     */
    protected BaseHandler handler;
    /**
     * Null until the first addAction call; getNotifyAction returns it as is, so a fragment that
     * adds no action hands back null.
     */
    protected List<String> intentActions;
    protected String handlerID;
    /**
     * Page name sent to statistics in onResume; when left empty it becomes the fully qualified
     * class name and is kept for later resumes.
     */
    private String mActivityTitle;

    /**
     * fragment tag
     */
    private String fragmentTag;

    /**
     * 点击id
     */
    private String clickId = "";

    /**
     * 设置fragment标签
     *
     * @param fragmentTag Fragment标签
     * @return Fragment
     */
    public BaseFragment setFragmentTag(String fragmentTag) {
        // Delegates with an empty click id, so a tag set this way also resets any earlier click
        // id.
        return setFragmentTag(fragmentTag, "");
    }

    /**
     * 设置fragment标签和点击id
     *
     * @param fragmentTag Fragment标签
     * @param id          点击id
     * @return Fragment
     */
    public BaseFragment setFragmentTag(String fragmentTag, String id) {
        // Returns this so the call can be chained right after constructing the fragment.
        this.fragmentTag = fragmentTag;
        clickId = id;
        return this;
    }

    /**
     * 获取fragment tag
     *
     * @return Fragment tag
     */
    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化组件
     *
     * @param view 根View
     */
    protected abstract void initView(View view);

    /**
     * 绑定布局文件
     *
     * @return 布局文件资源id
     */
    protected abstract int bindLayout();

    /**
     * 如需其他可重写此方法
     */
    protected abstract void initExtra();

    /******************************************/
    /********************异步操作***************/
    /******************************************/

    /**
     * 异步加载数据
     * 方法重载
     *
     * @param params http请求参数
     * @return 加载任务，无网络时为null
     */
    protected AsyncDataLoader taskDataParam(IParams params) {
        // Loads without a loading dialog; taskDataParams(IParams) differs only by passing true for
        // the dialog flag.
        return taskDataParam(params, "加载中...", false);
    }

    /**
     * 异步加载数据
     * 方法重载
     *
     * @param params http请求参数
     * @return 加载任务，无网络时为null
     */
    protected AsyncDataLoader taskDataParams(IParams params) {
        return taskDataParam(params, "加载中...", true);
    }

    /**
     * 异步加载数据
     * 方法重载
     *
     * @param params          http请求参数
     * @param isShowDialog 是否显示加载条
     * @return 加载任务，无网络时为null
     */
    protected AsyncDataLoader taskDataParams(IParams params, boolean isShowDialog) {
        return taskDataParam(params, "加载中...", isShowDialog);
    }

    /**
     * 异步加载数据
     * 方法重载
     *
     * @param params          http请求参数
     * @param msg          提示信息
     * @param isShowDialog 是否显示加载条
     * @return 加载任务，无网络时为null
     */
    protected AsyncDataLoader taskDataParam(IParams params, String msg, boolean isShowDialog) {
        AsyncDataLoader task = null;
        // Offline only a toast is shown and null is returned, so callers must null-check the task
        // before using it.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            ToastUtil.displayToast(R.string.network_error);
        } else {
            // The loader gets this fragment as its listener, and the request goes to
            // Common.HOST_URL with the given params.
            task = new AsyncDataLoader(this, isShowDialog);
            task.setHostUrl(Common.HOST_URL);
            task.execute(params);
            task.setLoadingMessage(msg);
        }

        return task;
    }

    /**
     * 设置页面标题,Fragment默认使用类名来作为标题,可调用此方法进行修改
     *
     * @param title title
     */
    public void setStatisticsTitle(String title) {
        mActivityTitle = title;
    }

    /******************************************/
    /********************生命周期***************/
    /******************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id ties this registration to the instance until onDestroy unregisters it.
        handlerID = HandleManager.getInstance().registerNotice(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(bindLayout(), container, false);
        // initView runs before initData so data setup can fill the views just found; initExtra
        // runs last.
        initView(view);
        initData();
        initExtra();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Falls back to getClass().getName(), the package-qualified class name, when
            // setStatisticsTitle was never called with a non-empty title.
            if (TextUtils.isEmpty(mActivityTitle)) {
                mActivityTitle = getClass().getName();
            }
            StatisticsProcessor.onResume(this, mActivityTitle);
        } catch (Exception error) {
            LogUtil.error("BaseActivity", "StatisticsProcessor error");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            StatisticsProcessor.onPause(this);
        } catch (Exception error) {
            LogUtil.error("BaseActivity", "StatisticsProcessor error");
        }
    }


    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    /******************************************/
    /********************进度条*****************/
    /******************************************/


    protected LoadingDialog getLoadingDialog() {
        // Each call builds and shows a new dialog; the caller holds the returned instance and
        // later passes it to dismiss.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        loadingDialog.setLoadingMsg("加载中...");
        loadingDialog.setCancelable(true);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog; returning false leaves the key event unconsumed, so
                // normal handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    loadingDialog.dismiss();
                }
                return false;
            }
        });

        return loadingDialog;
    }

    protected void dismiss(LoadingDialog loadingDialog) {
        // Accepts null or an already closed dialog without effect.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected BaseHandler creatHandler() {
        if (handler == null) {
            // The anonymous handler forwards each non-null message to this fragment's
            // handleMessage.
            handler = new BaseHandler(this) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        BaseFragment.this.handleMessage(msg);
                    }
                }
            };
        }
        return handler;
    }

    @Override
    public List<String> getNotifyAction() {
        return this.intentActions;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The default ignores every message; subclasses override it to react to the actions they
        // added.
        return false;
    }

    @Override
    public BaseHandler getCurrentHandler() {
        return creatHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandleManager.getInstance().unregisterNotice(this);
    }

    /**
     * 添加需要监听的通知action
     */
    protected void addAction(String action) {
        // Duplicates are not filtered, so adding the same action twice stores it twice.
        if (intentActions == null) {
            intentActions = new ArrayList<>();
        }
        intentActions.add(action);
    }

    @Override
    public boolean verityCondition(Message msg) {
        // Accepts every message; override to filter which notices reach this fragment.
        return true;
    }
}
