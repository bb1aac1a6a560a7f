/*
 * Envelope whose data holds a single username string.
 */
package com.zalvono.dschat.data.vo;

public class GuestAccountVo extends BasicVo {
    public GuestAccountData data;

    public class GuestAccountData {
        public String username;
    }
}
