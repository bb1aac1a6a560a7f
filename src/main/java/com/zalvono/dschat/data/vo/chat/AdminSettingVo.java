/*
 * Envelope whose data is a single SettingVo with no extra wrapper.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class AdminSettingVo extends BasicVo {
    public SettingVo data;
}
