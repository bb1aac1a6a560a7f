/*
 * Envelope whose data is one PostVo, with no extra wrapper.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class ApiPostVo extends BasicVo {
    public PostVo data;
}
