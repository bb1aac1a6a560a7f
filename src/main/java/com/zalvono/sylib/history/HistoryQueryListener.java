package com.zalvono.sylib.history;

/**
 * Told when a history query across apps has finished.
 */
public interface HistoryQueryListener {
	/**
	 * Can be called synchronously, before the query method returns.
	 */
	void onHistoryQueryComplete();
}
