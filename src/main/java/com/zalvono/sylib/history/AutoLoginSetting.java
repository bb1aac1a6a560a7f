package com.zalvono.sylib.history;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which saved login is signed in automatically. Only the identity of the record is kept here; the
 * password stays in the history store.
 */
public class AutoLoginSetting {
	private static final String PREF_NAME = "sylib.history.auto_login";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_IS_HTTPS = "is_https";
	private static final String KEY_PATH = "path";

	private final SharedPreferences mPref;

	public AutoLoginSetting(Context context) {
		// Uses the application context so the preferences do not keep an activity alive.
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean isAutoLogin() {
		return mPref.getBoolean(KEY_AUTO_LOGIN, false);
	}

	/**
	 * The last saved login without its password; the address is empty when nothing was saved.
	 */
	public HistoryRecord getDummyAutoLoginRecord() {
		// The password is always null here. is_https defaults to true and the path to null when
		// nothing was saved.
		return new HistoryRecord(
				mPref.getString(KEY_ADDRESS, ""),
				mPref.getString(KEY_ACCOUNT, ""),
				null,
				mPref.getBoolean(KEY_IS_HTTPS, true),
				mPref.getString(KEY_PATH, null));
	}

	public void saveAutoLoginInfo(HistoryRecord record, boolean enableAutoLogin) {
		if (record == null) {
			// A null record leaves the saved login and the auto-login flag unchanged.
			return;
		}
		// The record fields and the flag go in one edit, so they change together.
		mPref.edit()
				.putString(KEY_ADDRESS, record.getAddress())
				.putString(KEY_ACCOUNT, record.getAccount())
				.putBoolean(KEY_IS_HTTPS, record.isHttps())
				.putString(KEY_PATH, record.getPath())
				.putBoolean(KEY_AUTO_LOGIN, enableAutoLogin)
				.apply();
	}

	public void disableAutoLogin() {
		mPref.edit().putBoolean(KEY_AUTO_LOGIN, false).apply();
	}

	/**
	 * Turns auto-login off only when it points at the given record.
	 */
	public void disableAutoLoginIfNeed(HistoryRecord record) {
		if (record == null) {
			return;
		}
		HistoryRecord autoLogin = getDummyAutoLoginRecord();
		// Address and account are compared ignoring case. The path must match exactly, with null
		// equal to empty.
		if (autoLogin.isSameLogin(record.getAddress(), record.getAccount(), record.getPath())) {
			disableAutoLogin();
		}
	}
}
