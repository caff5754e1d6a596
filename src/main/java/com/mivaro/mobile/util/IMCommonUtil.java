/*
 * Static helpers for chat code. They decide whether a sender jid is the current user by comparing
 * the part before "@" with the cached client user id. They also pick display names for sessions
 * and contacts and hide the soft keyboard.
 */
package com.mivaro.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;

import java.util.Collection;

/**
 * Description：客户端提供的公共方法类
 */
public class IMCommonUtil {

	private static final String TAG = IMCommonUtil.class.getSimpleName();

	/**
	 * 判断消息是否为用户自己发出
	 * @param msg
	 * @return
	 */
	public static boolean isMySelf(Messages msg){
		return msg==null ? false : isMySelf(msg.getFrom());
	}

	/**
	 * 判断一个fromJid是否与本人id相同
	 * @param fromJid
	 * @return
	 */
	public static boolean isMySelf(String fromJid){
		// An empty or null jid counts as the current user.
		return TextUtils.isEmpty(fromJid) || getUserId(fromJid).equals(CacheData.getClientUserId());
	}

	/**
	 * 從formjid里面提取userid
	 * @param jid
	 * @return
	 */
	public static String getUserId(String jid){
		// Null or empty input is returned unchanged, and a jid without "@" is returned whole. For
		// example, "alice@host" becomes "alice".
		if(!TextUtils.isEmpty(jid)){
			int atPos = jid.indexOf("@");
			if(-1 != atPos){
				jid = jid.substring(0, atPos);
			}
		}
		return jid;
	}

	/**
	 * 获取会话名称
	 * @param sessionId
	 * @return
	 */
	public static String getGroupName(String sessionId){
		// Empty ids throw at once. A missing session and an empty or literal "null" name each fall
		// back to a fixed string.
		if (TextUtils.isEmpty(sessionId)) {
			throw new NullPointerException("sessionId\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd");
		}

		final Session session = SessionController.getInstance().getSession(sessionId);
		if (null == session) {
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		}

		if (TextUtils.isEmpty(session.getName()) || session.getName().equals("null")) {
			return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else {
			return session.getName();
		}
	}

	public static boolean isEmpty(final Collection<? extends Object> coll) {
		return coll == null || coll.isEmpty();
	}

	/**
	 * 隐藏输入法
	 * @param context
	 * @return
	 */
	public static boolean hideInputMethod(Context context) {
		// The context must be an Activity or this cast throws. Returns false when nothing has
		// focus or no window token exists.
		View focusView = ((Activity) context).getCurrentFocus();

		if (focusView == null) {
			return false;
		}

		IBinder binder = focusView.getWindowToken();
		if (binder != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				return inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}

	/**
	 * 获取用户名称 优先级：备注名＞姓名＞电话号码
	 */
	public static String getShowName(Contact contact) {
		String shownName = "";
		if (contact == null) {
			return shownName;
		}

		// Remark name wins over name, and name over mobile. Returns "" when all three are empty or
		// the contact is null.
		if (!TextUtils.isEmpty(contact.getRemarkName())){
			shownName = contact.getRemarkName();
		}else if (!TextUtils.isEmpty(contact.getName())){
			shownName = contact.getName();
		}else if (!TextUtils.isEmpty(contact.getMobile())){
			shownName = contact.getMobile();
		}
		return shownName;
	}




}
