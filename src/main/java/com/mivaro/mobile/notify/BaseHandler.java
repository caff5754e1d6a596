/*
 * Android Handler that carries a VerityCondition, which HandleManager checks before it forwards a
 * message to this handler.
 */
package com.mivaro.mobile.notify;

import android.os.Handler;

public class BaseHandler extends Handler {

	private VerityCondition verityCondition = null;

	/**
	 * The default and Callback constructors install DefualtVerifyCondition, which accepts every
	 * message.
	 */
	public BaseHandler() {
		verityCondition = new DefualtVerifyCondition();
	}

	public BaseHandler(Callback callback) {
		super(callback);
		verityCondition = new DefualtVerifyCondition();
	}

	public BaseHandler(VerityCondition verityCondition) {
		this(null, verityCondition);
	}

	/**
	 * The condition is stored as given, and HandleManager calls it on every delivery, so it must
	 * not be null.
	 */
	public BaseHandler(Callback callback,VerityCondition verityCondition) {
		super(callback);
		this.verityCondition = verityCondition;
	}

	public VerityCondition getVerityCondition() {
		return verityCondition;
	}
}
