/*
 * Envelope wrapping a list of ACL rules under data.acls.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class AclVo extends BasicVo {
    public AclDataVo data;

    public class AclDataVo {
        public List<AclRuleVo> acls;
    }
}
