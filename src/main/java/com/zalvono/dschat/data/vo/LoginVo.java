/*
 * Envelope whose data carries sid and did strings plus an is_portal_port flag.
 */
package com.zalvono.dschat.data.vo;

public class LoginVo extends BasicVo {
    public SidVo data;

    public class SidVo {
        public String sid;
        public String did;
        public boolean is_portal_port;
    }
}
