/*
 * Gives secondary activities a fixed start-up order and a message handler that does not keep a
 * finished activity alive. onCreate sets the layout from bindLayout, then calls initPre and
 * initExtra.
 */
package com.mivaro.football.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * non main activity 非主要的Activity继承此类
 */
public abstract class BaseNmActivity extends BaseActivity {
    /**
     * Created with the instance, so messages can be posted from onCreate onward.
     */
    protected BaseHandler mHandler = new BaseHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initPre(savedInstanceState);
        initExtra();
    }

    /**
     * 绑定布局
     *
     * @return 布局id
     */
    protected abstract int bindLayout();

    /**
     * 前置操作，一般用于初始化View或者绑定View
     *
     * @param bundle 数据包
     */
    protected void initPre(Bundle bundle) {

    }

    /**
     * 组装其他数据
     */
    protected abstract void initExtra();


    public abstract void handleMessage(BaseNmActivity context, Message msg);

    /**
     * 基类Handler
     */
     public static class BaseHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the activity reachable.
         */
        private WeakReference<BaseNmActivity> ref;

        public BaseHandler(BaseNmActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseNmActivity aty = ref.get();
            // Messages arriving after the activity was collected or began finishing are dropped.
            if (aty != null && !aty.isFinishing()) {
                aty.handleMessage(aty, msg);
            }
        }
    }

}
