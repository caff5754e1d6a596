/*
 * Holds the notification code used for IM notifications.
 */
package com.mivaro.mobile.im;

/**
 * 一些常量定义类
 *
 */
public final class Constants {
	
	public static final int NOTIFICATION_CODE_IM_NOTIFICATION = 101;//通知码

}
