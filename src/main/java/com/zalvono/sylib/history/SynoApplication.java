package com.zalvono.sylib.history;

/**
 * App-specific rules of the old history.
 */
public class SynoApplication {
	/**
	 * No app of this build asks for the latest full record instead of the auto-login flow.
	 */
	public static boolean needLatestFullInfo(String synoApp) {
		// Always false, whatever synoApp is given.
		return false;
	}
}
