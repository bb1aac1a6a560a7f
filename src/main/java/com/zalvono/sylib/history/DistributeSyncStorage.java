package com.zalvono.sylib.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.sylib.security.KeyStoreHelper;
import com.zalvono.sylib.security.data.CipherData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The old history store: one list for every app using this library in the process, newest login
 * first, kept encrypted with the history key store. Each entry remembers which app saved it.
 */
public class DistributeSyncStorage implements HistoryOperation {
	private static final String PREF_NAME = "sylib.history";
	private static final String KEY_HISTORY = "history";

	private static DistributeSyncStorage sInstance;

	private final Context mContext;
	private final SharedPreferences mPref;
	/**
	 * Held in memory and written back whole after every change. Index 0 is the newest entry.
	 */
	private List<Entry> mEntries;

	private static class Entry {
		String synoApp;
		HistoryRecord record;

		Entry(String synoApp, HistoryRecord record) {
			this.synoApp = synoApp;
			this.record = record;
		}
	}

	/**
	 * One instance per process. Only the application context is kept, so no activity is held.
	 */
	public static synchronized DistributeSyncStorage getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DistributeSyncStorage(context.getApplicationContext());
		}
		return sInstance;
	}

	private DistributeSyncStorage(Context context) {
		mContext = context;
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The store is read only here. Every later lookup uses mEntries.
		mEntries = read();
	}

	/**
	 * Other apps cannot be reached from this build, so the query ends at once with the local
	 * history unchanged.
	 */
	@Override
	public void queryHistoryFromOtherApp(String synoApp, HistoryQueryListener listener) {
		if (listener != null) {
			listener.onHistoryQueryComplete();
		}
	}

	@Override
	public synchronized HistoryRecord getHistory(String synoApp, String address, String account, String path) {
		for (Entry entry : mEntries) {
			// A match needs the same app as well as the same login.
			if (TextUtils.equals(entry.synoApp, synoApp) && entry.record.isSameLogin(address, account, path)) {
				return entry.record;
			}
		}
		return null;
	}

	@Override
	public synchronized List<HistoryRecord> getAllHistory(String synoApp, boolean includeOtherAppHistory) {
		List<HistoryRecord> list = new ArrayList<>();
		for (Entry entry : mEntries) {
			if (includeOtherAppHistory || TextUtils.equals(entry.synoApp, synoApp)) {
				list.add(entry.record);
			}
		}
		return list;
	}

	/**
	 * The newest record of this app that still has a password, or null.
	 */
	@Override
	public synchronized HistoryRecord getLatestLoginFullInfo(String synoApp) {
		for (Entry entry : mEntries) {
			// The list is newest first, so the first entry of this app with a password is the
			// latest one.
			if (TextUtils.equals(entry.synoApp, synoApp) && !TextUtils.isEmpty(entry.record.getPassword())) {
				return entry.record;
			}
		}
		return null;
	}

	/**
	 * The record replaces an earlier one of the same login and moves to the front. The auto-login
	 * choice is kept by AutoLoginSetting, not here.
	 */
	@Override
	public synchronized void saveLoginInfo(String synoApp, HistoryRecord record, boolean enableAutoLogin) {
		if (record == null) {
			return;
		}
		// Removes the same login saved by any app, so a login appears only once across all apps.
		removeSameLogin(record);
		mEntries.add(0, new Entry(synoApp, record));
		write();
	}

	@Override
	public synchronized void deleteHistory(HistoryRecord record) {
		if (record == null) {
			return;
		}
		removeSameLogin(record);
		write();
	}

	@Override
	public synchronized void deleteAllHistory() {
		mEntries.clear();
		write();
	}

	private void removeSameLogin(HistoryRecord record) {
		// Removes through the iterator, because removing inside a for-each would throw
		// ConcurrentModificationException.
		Iterator<Entry> iterator = mEntries.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().record.isSameLogin(record.getAddress(), record.getAccount(), record.getPath())) {
				iterator.remove();
			}
		}
	}

	/**
	 * A missing or unreadable store gives an empty list.
	 */
	private List<Entry> read() {
		List<Entry> entries = null;
		// Any failure while decoding, decrypting or parsing leaves entries null, which gives an
		// empty list.
		try {
			CipherData data = CipherData.fromEncoded(mPref.getString(KEY_HISTORY, null));
			if (data != null) {
				String json = getKeyStore().decryptAsString(data, null);
				entries = new Gson().fromJson(json, new TypeToken<List<Entry>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<Entry> result = new ArrayList<>();
		if (entries != null) {
			for (Entry entry : entries) {
				// Drops null entries and entries without a record, so the other methods can read
				// entry.record without null checks.
				if (entry != null && entry.record != null) {
					result.add(entry);
				}
			}
		}
		return result;
	}

	private void write() {
		// The whole list, passwords included, is serialised to JSON before it is encrypted.
		CipherData data = getKeyStore().encrypt(new Gson().toJson(mEntries));
		// Passwords are never stored in plain text: when encryption fails only an empty list is
		// written through.
		if (data != null) {
			mPref.edit().putString(KEY_HISTORY, data.getEncoded()).apply();
		} else if (mEntries.isEmpty()) {
			mPref.edit().remove(KEY_HISTORY).apply();
		}
	}

	private KeyStoreHelper getKeyStore() {
		return ShareHistoryManager.getKeyStore(mContext);
	}
}
