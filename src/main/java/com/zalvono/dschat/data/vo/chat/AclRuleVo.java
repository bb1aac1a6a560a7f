/*
 * One named ACL entry from acl_name, paired with an allow flag.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class AclRuleVo {
    @SerializedName("acl_name")
    public String aclName;
    public boolean allow;
}
