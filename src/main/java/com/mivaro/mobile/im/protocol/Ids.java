/*
 * Creates process-unique query and message ids from a shared prefix and counter. The prefix is
 * five random characters, the start time in milliseconds and "-".
 */
package com.mivaro.mobile.im.protocol;

import com.mivaro.mobile.util.StringUtil;

/**
 * 生成一系列唯一 ID
 * 
 */
public class Ids {
	private static String prefix = StringUtil.randomString(5)
			+ System.currentTimeMillis() + "-";

	/**
	 * Both methods share this one counter, so a query id and a message id never carry the same
	 * number.
	 */
	private static long id = 0;

	private Ids() {

	}

	/**
	 * 生成query
	 */
	public synchronized static String newId() {
		// Under the class lock, the first call gives "q" + prefix + "0" and a following nextId()
		// gives "m" + prefix + "1".
		return "q" + prefix + (id++);
	}

	/**
	 * 生成消息id
	 */
	public synchronized static String nextId() {
		return "m" + prefix + (id++);
	}
}
