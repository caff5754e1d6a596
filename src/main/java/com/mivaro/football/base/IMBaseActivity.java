/*
 * Gives activities a shared link to the notification manager. onCreate registers the activity with
 * it and pushes the activity onto the activity stack, and onDestroy unregisters it and pops it, so
 * subclasses must call both super methods. getCurrentHandler returns one lazily built BaseHandler
 * that passes each non-null message to the subclass's handleMessage. getNotifyAction exposes the
 * action list built by addAction, and verityCondition accepts every message unless a subclass
 * overrides it.
 */
package com.mivaro.football.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.R;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.framework.utils.ActivityManager;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.notify.BaseHandler;
import com.mivaro.mobile.notify.HandleListener;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.notify.VerityCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that registers with the IM notification manager and receives its messages.
 */
public abstract class IMBaseActivity extends FragmentActivity implements HandleListener, VerityCondition {

    /**
     * Built on the first getCurrentHandler call and reused after that.
     */
    protected BaseHandler handler;

    /**
     * Holds the id that registerNotice returns in onCreate; it is null before onCreate runs.
     */
    protected String handlerID;

    /**
     * Stays null until the first addAction call, so getNotifyAction returns null for a subclass
     * that adds no actions.
     */
    protected List<String> intentActions;

    protected ActivityManager mActivityManager;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        handlerID = HandleManager.getInstance().registerNotice(this);
        mActivityManager = ActivityManager.getInstance();
        // Paired with popActivity in onDestroy, so the stack holds this activity only while it is
        // alive.
        mActivityManager.pushActivity(this);
        BeepManager.getInstance().setContext(this);
    }

    @Override
    public BaseHandler getCurrentHandler() {
        // After the first call, every call returns the same handler instance.
        return creatHandler();
    }

    @Override
    public List<String> getNotifyAction() {
        return intentActions;
    }

    protected BaseHandler creatHandler() {
        if (handler == null) {
            handler = new BaseHandler(this) {
                public void handleMessage(Message msg) {
                    // Null messages are dropped; the boolean result of the subclass's
                    // handleMessage is ignored here.
                    if (msg != null) {
                        IMBaseActivity.this.handleMessage(msg);
                    }
                }
            };

        }
        return handler;
    }

    /**
     * Shows the kicked-out dialog; confirming opens the login screen.
     *
     */
    protected DialogPopupWindow showDialogPopupWindow() {
        // The message is the kick notice, and the two buttons are labelled cancel and yes.
        DialogPopupWindow mPopupWindow = new DialogPopupWindow(this,
                getString(R.string.__IM_client_kick),
                getString(R.string.__picker_cancel),
                getString(R.string.__picker_yes));
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
        // Only a positive listener is set, so this method attaches no action to cancel.
        mPopupWindow
                .setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {

                    @Override
                    public void onPositiveClick() {
                        // Dismisses the popup before LoginActivity starts, so it does not stay on
                        // top of this window.
                        mPopupWindow.dismiss();
                        Intent intent = new Intent(IMBaseActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
        return mPopupWindow;
    }

    /**
     * Subclasses may override this to filter incoming messages.
     *
     */
    public boolean verityCondition(Message message) {
        // Returning true lets every message through.
        return true;
    }


    public abstract boolean handleMessage(Message arg0);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销注册的消息管理器
        HandleManager.getInstance().unregisterNotice(this);
        // Uses the manager instance stored in onCreate.
        mActivityManager.popActivity(this);
    }

    /**
     * Add the broadcast action to intent Actions, the handler can call activities to process message.
     *
     */
    protected void addAction(String action) {
        // Builds the list lazily; adding the same action twice stores it twice.
        if (intentActions == null) {
            intentActions = new ArrayList<String>();
        }
        intentActions.add(action);
    }
}
