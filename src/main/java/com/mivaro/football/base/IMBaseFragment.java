/*
 * Gives fragments the same notification wiring as the activity base, except that it keeps no
 * activity stack entry. onCreate registers the fragment and gives the host activity to
 * BeepManager, and onDestroy unregisters it. getCurrentHandler lazily builds one BaseHandler that
 * passes non-null messages to the abstract handleMessage. getNotifyAction reports the actions
 * collected by addAction.
 */
package com.mivaro.football.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.notify.BaseHandler;
import com.mivaro.mobile.notify.HandleListener;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.notify.VerityCondition;

import java.util.ArrayList;
import java.util.List;

public abstract class IMBaseFragment extends Fragment implements
        HandleListener, VerityCondition {

    protected String handlerID;

    /**
     * Stays null until addAction is first called, so getNotifyAction may return null.
     */
    protected List<String> intentActions;

    protected BaseHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册监听消息管理器
        handlerID = HandleManager.getInstance().registerNotice(this);
        // The fragment is already attached when onCreate runs, so getActivity() returns the host
        // activity here.
        BeepManager.getInstance().setContext(getActivity());
    }

    /**
     * 处理通知消息
     */
    public abstract boolean handleMessage(Message msg);

    @Override
    public boolean verityCondition(Message msg) {
        // Accepts every message; override this method to filter.
        return true;
    }

    protected BaseHandler creatHandler() {
        if (handler == null) {
            handler = new BaseHandler(this) {
                public void handleMessage(Message msg) {
                    // Null messages are skipped, and the result of handleMessage is ignored.
                    if (msg != null) {
                        IMBaseFragment.this.handleMessage(msg);
                    }
                }
            };

        }
        // After the first call, the same handler is returned each time.
        return handler;
    }

    @Override
    public BaseHandler getCurrentHandler() {
        return creatHandler();
    }

    @Override
    public List<String> getNotifyAction() {
        return intentActions;
    }

    protected void addAction(String action) {
        // Builds the list lazily; adding the same action twice stores it twice.
        if (intentActions == null) {
            intentActions = new ArrayList<String>();
        }
        intentActions.add(action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerNotice call in onCreate; a subclass that overrides onDestroy must
        // call super.
        HandleManager.getInstance().unregisterNotice(this);
    }
}
