package com.zalvono.sylib.ui3.fragment;

/**
 * A settings page that names its own title; 0 or less keeps the host's title.
 */
public interface IfTitleFragment {
    /**
     * Implementations return a string resource id, not the text itself.
     */
    int getTitleResId();
}
