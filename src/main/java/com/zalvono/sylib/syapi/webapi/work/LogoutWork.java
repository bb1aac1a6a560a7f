/*
 * Sends the auth API's logout call for the package name given at construction and expects a basic
 * response. It overrides dependsOnLogin to false and adds no response handling.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.request.ApiAuth;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class LogoutWork<Result> extends AbstractApiRequestWork<Result, BasicResponseVo> {

    /**
     * Passed unchanged to setAsLogout each time the call is prepared.
     */
    private String mPackageName;

    public LogoutWork(WorkEnvironment workEnvironment, String packageName) {
        super(workEnvironment);
        mPackageName = packageName;
    }

    @Override
    protected ApiRequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new ApiAuth().setAsLogout(mPackageName);
    }

    @Override
    protected boolean dependsOnLogin() {
        return false;
    }
}
