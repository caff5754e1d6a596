package com.mivaro.mobile.notify;

import android.os.Message;

import java.util.List;

/**
 * Contract for a component that wants notifications: it supplies its BaseHandler and the action
 * names to subscribe to, and HandleManager reads both when it registers or unregisters the
 * component.
 */
public interface HandleListener {

	BaseHandler getCurrentHandler();

	List<String> getNotifyAction();


	boolean handleMessage(Message msg);

}
