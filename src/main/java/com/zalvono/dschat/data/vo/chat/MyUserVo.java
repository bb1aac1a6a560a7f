/*
 * Envelope whose data is a single UserVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class MyUserVo extends BasicVo {
    public UserVo data;
}
