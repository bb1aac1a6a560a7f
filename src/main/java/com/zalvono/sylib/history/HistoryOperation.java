package com.zalvono.sylib.history;

import java.util.List;

/**
 * Storage contract of the old history, per app given by its SynoAPP name.
 */
public interface HistoryOperation {
	void queryHistoryFromOtherApp(String synoApp, HistoryQueryListener listener);
	HistoryRecord getHistory(String synoApp, String address, String account, String path);
	/**
	 * With includeOtherAppHistory true, records from every app are returned, not only those of
	 * synoApp.
	 */
	List<HistoryRecord> getAllHistory(String synoApp, boolean includeOtherAppHistory);
	HistoryRecord getLatestLoginFullInfo(String synoApp);
	void saveLoginInfo(String synoApp, HistoryRecord record, boolean enableAutoLogin);
	void deleteHistory(HistoryRecord record);
	void deleteAllHistory();
}
