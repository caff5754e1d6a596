/*
 * Per-handler filter that HandleManager checks before forwarding a message; returning false skips
 * that handler.
 */
package com.mivaro.mobile.notify;

import android.os.Message;

public interface VerityCondition {
	boolean verityCondition(Message msg);
}
