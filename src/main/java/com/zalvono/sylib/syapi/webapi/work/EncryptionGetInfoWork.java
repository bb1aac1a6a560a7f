/*
 * Sends the encrypt API call in its get-info mode and turns the reply's data into cipher data,
 * which callers read through getCipherData after the work has run. It overrides dependsOnLogin to
 * false.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.request.ApiEncrypt;
import com.zalvono.sylib.syapi.webapi.vos.response.EncryptionGetInfoResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class EncryptionGetInfoWork<Result> extends AbstractApiRequestWork<Result, EncryptionGetInfoResponseVo> {

    private EncryptionCipherData mEncryptionCipherData;

    public EncryptionGetInfoWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected ApiRequestCall<EncryptionGetInfoResponseVo> onPrepareRequestCall() {
        return new ApiEncrypt().setAsGetInfo();
    }

    @Override
    protected void onHandleResponse(EncryptionGetInfoResponseVo responseVo) {
        mEncryptionCipherData = new EncryptionCipherData(responseVo.getData());
    }

    /**
     * Returns null until onHandleResponse has stored the reply's cipher data.
     */
    public EncryptionCipherData getCipherData() {
        return mEncryptionCipherData;
    }

    /**
     * Overridden to false, marking this request as not depending on login.
     */
    @Override
    protected boolean dependsOnLogin() {
        return false;
    }
}
