/*
 * An API request work whose only customisation is the call it sends: a desktop-timeout request set
 * to its check mode. The reply is typed as a basic response, and the class adds no response
 * handling of its own.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.request.ApiDesktopTimeout;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class DesktopTimeoutCheckWork<Result> extends AbstractApiRequestWork<Result, BasicResponseVo> {

    public DesktopTimeoutCheckWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected ApiRequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new ApiDesktopTimeout().setAsCheck();
    }
}
