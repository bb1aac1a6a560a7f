/*
 * Envelope whose data is a single UserLoginVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class MyUserLoginVo extends BasicVo {
    public UserLoginVo data;
}
