package com.zalvono.sylib.ui.fragment;

/**
 * A settings page that names its own title.
 */
public interface IfTitleFragment {
    /**
     * Implementations return a string resource id, not the text itself.
     */
    int getTitleResId();
}
