/*
 * An API request work with no result type. It sends the call generated by a dummy request object
 * and expects a basic response, and it adds no response handling or login override.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.request.DummyApiRequest;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class DummyApiRequestWork extends AbstractApiRequestWork<Void, BasicResponseVo> {

    public DummyApiRequestWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected ApiRequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new DummyApiRequest().generateCall();
    }
}
