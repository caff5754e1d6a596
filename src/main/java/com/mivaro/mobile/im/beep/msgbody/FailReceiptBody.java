/*
 * Only a getter exists; status starts at 0 in this class.
 */
package com.mivaro.mobile.im.beep.msgbody;

/**
 * 发送失败的回执，status取Status中的码
 *
 */
public class FailReceiptBody {

	private int status;

	public int getStatus() {
		return status;
	}

}
