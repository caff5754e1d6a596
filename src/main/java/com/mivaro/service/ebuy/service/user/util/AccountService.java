/*
 * Android service that hands the system the binder of a lazily created AccountAuthenticator when
 * bound with the authenticator action; any other bind action gets null.
 */
package com.mivaro.service.ebuy.service.user.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @class
 * @brief 账户认证Service
 */
public class AccountService extends Service {
	AccountAuthenticator mAuthenticator;
	@Override
	public IBinder onBind(Intent intent) {
		 IBinder ret = null;
		 if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
		 ret = getAuthenticator().getIBinder();
		 return ret;
	}

	private AccountAuthenticator getAuthenticator() {
		 // Created once per service instance and reused on later binds.
		 if (mAuthenticator == null)
		 mAuthenticator = new AccountAuthenticator(this);
		 return mAuthenticator;
		}
}
