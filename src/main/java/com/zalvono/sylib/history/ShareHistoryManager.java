/*
 * Singleton front for the stored login history of one app, identified by the string passed to
 * getInstance. Reads and writes go to the history operation from DistributeSyncStorage, while
 * AutoLoginSetting keeps the record marked for automatic login; saves and deletes update both so
 * they stay in step. Lists from getAllHistory pass through the current HistoryFilter, which by
 * default keeps only records with an account and no path. getLoginInfo picks the stored record a
 * login screen should start from and reports it through one of four listener callbacks.
 */
package com.zalvono.sylib.history;

import android.content.Context;
import android.text.TextUtils;

import com.zalvono.sylib.security.KeyStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareHistoryManager {

	private static ShareHistoryManager sInstance;
	private static KeyStoreHelper sKeyStoreInstance;
	private static final String TAG = "ShareHistoryManager";
	private HistoryOperation mHistoryOperationImpl;
	private AutoLoginSetting mAutoLoginSetting;
	private String mSynoAPP;

	public static final int DSM_DEFAULT_HTTP_PORT = 5000;
	public static final int DSM_DEFAULT_HTTPS_PORT = 5001;
	public static final int PHOTO_DEFAULT_HTTP_PORT = 80;
	public static final int PHOTO_DEFAULT_HTTPS_PORT = 443;
	public static final int WEBDAV_DEFAULT_HTTP_PORT = 5005;
	public static final int WEBDAV_DEFAULT_HTTPS_PORT = 5006;

	/**
	 * Lazily creates one KeyStoreHelper under the alias "sylib.history" with double-checked
	 * locking; only the Context of the first call is used.
	 */
	public static KeyStoreHelper getKeyStore(Context context) {
		if (sKeyStoreInstance == null) {
			synchronized (ShareHistoryManager.class) {
				if (sKeyStoreInstance == null) {
					sKeyStoreInstance = new KeyStoreHelper(context, KEYSTORE_ALIAS);
				}
			}
		}
		return sKeyStoreInstance;
	}

	/**
	 * Returns the instance built by the first call; the Context and app string of later calls are
	 * ignored, so the first caller fixes the app for the whole process.
	 */
	public static ShareHistoryManager getInstance(Context context, String SynoAPP){
		if (sInstance == null){
			sInstance = new ShareHistoryManager(context, SynoAPP);
		}
		return sInstance;
	}

	private static final String KEYSTORE_ALIAS = "sylib.history";

	private ShareHistoryManager(Context context, String SynoAPP){
		mSynoAPP = SynoAPP;
		mHistoryOperationImpl = DistributeSyncStorage.getInstance(context);
		mAutoLoginSetting = new AutoLoginSetting(context);
		// A DefaultFilter is installed, so lists are filtered unless setHistoryFilter replaces it.
		mFilter = new DefaultFilter();
	}

	private HistoryFilter mFilter;
	/**
	 * Passing null turns filtering off, and getAllHistory then returns the storage list unchanged.
	 */
	public void setHistoryFilter(HistoryFilter filter) {
		mFilter = filter;
	}

	public void queryHistoryFromOtherApp(final HistoryQueryListener listener){
		mHistoryOperationImpl.queryHistoryFromOtherApp(mSynoAPP, listener);
	}

	/**
	 * Default ports per service: PHOTO uses 80 and 443, WEBDAV uses 5005 and 5006, and every other
	 * value falls back to the DSM pair 5000 and 5001.
	 */
	public enum SynoService{
		DSM,
		WEBDAV,
		PHOTO,
		FILE,
		AUDIO,
		DOWNLOAD,
		CAM,
		VIDEO,
		NOTE;

		public int getDefaultHttpPort(){
			switch(this){
				case PHOTO:
					return ShareHistoryManager.PHOTO_DEFAULT_HTTP_PORT;
				case WEBDAV:
					return ShareHistoryManager.WEBDAV_DEFAULT_HTTP_PORT;
				default:
					return ShareHistoryManager.DSM_DEFAULT_HTTP_PORT;
			}
		}

		public int getDefaultHttpsPort(){
			switch(this){
				case PHOTO:
					return ShareHistoryManager.PHOTO_DEFAULT_HTTPS_PORT;
				case WEBDAV:
					return ShareHistoryManager.WEBDAV_DEFAULT_HTTPS_PORT;
				default:
					return ShareHistoryManager.DSM_DEFAULT_HTTPS_PORT;
			}
		}
	}


	/**
	 * For a non-null listener, getLoginInfo invokes exactly one of these callbacks per call.
	 */
	public interface QueryLoginInfoListener{
		void onGetLatestLoginInfo(HistoryRecord record);
		void onGetAutoLoginInfo(HistoryRecord autoLoginRecord);
		void onGetLatestLoginFullInfo(HistoryRecord latestFullRecord);
		void onQueryLoginInfoFail();
	}

	/**
	 * Chooses a starting record in priority order. When SynoApplication.needLatestFullInfo is
	 * true, the saved autologin record is looked up in history by address, account and path and
	 * sent if found, whether or not autologin is on; otherwise the latest full info is sent. Other
	 * apps use the autologin match only when autologin is on and the match has a password, then
	 * the first filtered history record, then the failure callback.
	 */
	public void getLoginInfo(final QueryLoginInfoListener listener){
		if(listener == null){
			return;
		}

		if(SynoApplication.needLatestFullInfo(mSynoAPP)){
			HistoryRecord original = mAutoLoginSetting.getDummyAutoLoginRecord();
			// An empty address skips the history lookup and falls through to the latest full info.
			if(!TextUtils.isEmpty(original.getAddress())){
				HistoryRecord record = mHistoryOperationImpl.getHistory(mSynoAPP, original.getAddress(), original.getAccount(), original.getPath());
				if(record != null){
					listener.onGetAutoLoginInfo(record);
					return;
				}
			}

			listener.onGetLatestLoginFullInfo(getLatestLoginFullInfo());
			return;
		}

		boolean autoLogin = mAutoLoginSetting.isAutoLogin();
		HistoryRecord original = mAutoLoginSetting.getDummyAutoLoginRecord();
		if(autoLogin && !TextUtils.isEmpty(original.getAddress())){
			HistoryRecord record = mHistoryOperationImpl.getHistory(mSynoAPP, original.getAddress(), original.getAccount(), original.getPath());
			// A match without a password cannot log in by itself, so it is not offered as an
			// autologin record.
			if(record != null && !TextUtils.isEmpty(record.getPassword())){
				listener.onGetAutoLoginInfo(record);
				return;
			}
			// Reached when the autologin target is missing from history or has no password;
			// autologin is switched off and the flow continues with plain history.
			mAutoLoginSetting.disableAutoLogin();
		}

		List<HistoryRecord> records = getAllHistory();
		if(records != null && records.size() > 0){
			// Index 0 of the filtered list is what gets reported as the latest login.
			listener.onGetLatestLoginInfo(records.get(0));
		}else{
			listener.onQueryLoginInfoFail();
		}
	}

	public List<HistoryRecord> getAllHistory(){
		return getAllHistory(false);
	}

	/**
	 * includeOtherAppHistory is passed to storage, and the filter runs on the combined list.
	 */
	public List<HistoryRecord> getAllHistory(boolean includeOtherAppHistory){
		List<HistoryRecord> list = mHistoryOperationImpl.getAllHistory(mSynoAPP, includeOtherAppHistory);
		if(mFilter != null) {
			return mFilter.filterHistory(list);
		}
		return list;
	}
	public HistoryRecord getLatestLoginFullInfo() {
		return mHistoryOperationImpl.getLatestLoginFullInfo(mSynoAPP);
	}

	//save latest login info to autologin and history at the same time
	public void saveLoginInfo(HistoryRecord record, boolean enableAutoLogin){
		// Autologin is written before history, and enableAutoLogin goes to both.
		mAutoLoginSetting.saveAutoLoginInfo(record, enableAutoLogin);
		mHistoryOperationImpl.saveLoginInfo(mSynoAPP, record, enableAutoLogin);
	}

	public void deleteHistory(HistoryRecord record){
		// AutoLoginSetting decides whether removing this record needs autologin turned off; that
		// runs before the record leaves storage.
		mAutoLoginSetting.disableAutoLoginIfNeed(record);
		mHistoryOperationImpl.deleteHistory(record);
	}

	public void deleteAllHistory(){
		mAutoLoginSetting.disableAutoLogin();
		mHistoryOperationImpl.deleteAllHistory();
	}


	public void disableAutoLogin(){
		mAutoLoginSetting.disableAutoLogin();
	}


	//+++++++++++++++++++++++++++++++++++++++++ filter +++++++++++++++++++++++++++++++++++++++++++
	public interface HistoryFilter {
		List<HistoryRecord> filterHistory(List<HistoryRecord> input);
	}

	/**
	 * Example: records (path "", account "admin"), (path "/photo", account "admin") and (path "",
	 * account "") yield only the first; input order is kept.
	 */
	private class DefaultFilter implements  HistoryFilter{
		@Override
		public List<HistoryRecord> filterHistory(List<HistoryRecord> input) {
			List<HistoryRecord> output = new ArrayList<>();
			for (HistoryRecord record : input) {
				// keep records without a path that have an account
				if (TextUtils.isEmpty(record.getPath())
					&& !TextUtils.isEmpty(record.getAccount()))
				{
					output.add(record);
				}
			}
			return output;
		}
	}

}
