package com.zalvono.sylib.history;

import android.text.TextUtils;

/**
 * One saved login of the old history store. A record is identified by address, account and path;
 * the password is optional.
 */
public class HistoryRecord {
	private String mAddress;
	private String mAccount;
	private String mPassword;
	private boolean mIsHttps;
	private String mPath;

	public HistoryRecord(String address, String account, String password, boolean isHttps, String path) {
		mAddress = address;
		mAccount = account;
		mPassword = password;
		mIsHttps = isHttps;
		mPath = path;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPassword() {
		return mPassword;
	}

	public boolean isHttps() {
		return mIsHttps;
	}

	public String getPath() {
		return mPath;
	}

	/**
	 * Address and account match ignoring case, like the login screen treats them.
	 */
	public boolean isSameLogin(String address, String account, String path) {
		// The path is compared exactly, case included. In all three fields null counts as empty,
		// so a null path matches "".
		return equalsIgnoreCase(mAddress, address) && equalsIgnoreCase(mAccount, account)
				&& TextUtils.equals(emptyIfNull(mPath), emptyIfNull(path));
	}

	private static boolean equalsIgnoreCase(String a, String b) {
		return emptyIfNull(a).equalsIgnoreCase(emptyIfNull(b));
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
