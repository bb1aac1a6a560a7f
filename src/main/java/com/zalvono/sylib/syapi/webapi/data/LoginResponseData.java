/*
 * Copies the sid and did out of a login response's data section into a holder with no setters.
 */
package com.zalvono.sylib.syapi.webapi.data;

import com.zalvono.sylib.syapi.webapi.vos.response.LoginResponseVo;

public class LoginResponseData {

    private String mSid;
    private String mDid;

    public LoginResponseData(final LoginResponseVo loginResponseVo) {
        // getData() must return a non-null SidVo, since the next constructor dereferences it.
        this(loginResponseVo.getData());
    }

    public LoginResponseData(final LoginResponseVo.SidVo sidVo) {
        this.mSid = sidVo.getSid();
        this.mDid = sidVo.getDid();
    }

    public String getSid() {
        return this.mSid;
    }

    public String getDid() {
        return this.mDid;
    }
}
