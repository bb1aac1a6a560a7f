/*
 * Login response whose data holds a session id, a device id and a portal-port flag.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

public class LoginResponseVo extends BasicResponseVo {

    private SidVo data;

    public SidVo getData() {
        return data;
    }

    public static SidVo generateSidVoWithDid(String did) {
        // SidVo is an inner class, so a throwaway outer instance is needed; only did is set, sid
        // stays null.
        SidVo sidVo = new LoginResponseVo().new SidVo();
        sidVo.did = did;
        return sidVo;
    }

    public class SidVo {

        private String sid;
        private String did;
        private boolean is_portal_port;

        public String getSid() {
            return sid;
        }

        public String getDid() {
            return did;
        }

        public boolean isPortalPort() {
            return is_portal_port;
        }
    }
}
