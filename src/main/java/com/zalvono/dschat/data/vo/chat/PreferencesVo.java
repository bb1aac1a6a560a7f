/*
 * Envelope wrapping one PreferenceVo under data.preferences.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class PreferencesVo extends BasicVo {
    public DataVo data;

    public static class DataVo {
        public PreferenceVo preferences;
    }
}
