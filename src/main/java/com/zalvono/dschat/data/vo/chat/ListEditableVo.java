/*
 * Envelope whose data is a single EditableVo carrying one post id.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class ListEditableVo extends BasicVo {
    public EditableVo data;
}
