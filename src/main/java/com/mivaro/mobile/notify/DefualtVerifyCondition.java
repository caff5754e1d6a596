/*
 * Condition that accepts every message; BaseHandler uses it when no other condition is given.
 */
package com.mivaro.mobile.notify;

import android.os.Message;

public class DefualtVerifyCondition implements VerityCondition {

	@Override
	public boolean verityCondition(Message msg) {
		return true;
	}

}
