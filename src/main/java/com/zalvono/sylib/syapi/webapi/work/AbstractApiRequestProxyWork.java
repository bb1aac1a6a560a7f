/*
 * Wraps another work: the request call comes from the base work, and a response is saved on both
 * this work and the base before the base handles it and this work then runs its own handling.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

/**
 * A proxy work that delegates request preparation and response handling to the work
 * returned by {@link #getBaseWork()}.
 *
 * @param <Result> the result of the work
 */
public abstract class AbstractApiRequestProxyWork<Result> extends AbstractApiRequestWork<Result, BasicResponseVo> {

    public AbstractApiRequestProxyWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    protected abstract AbstractApiRequestWork getBaseWork();

    @Override
    protected ApiRequestCall onPrepareRequestCall() {
        return getBaseWork().onPrepareRequestCall();
    }

    @Override
    protected boolean internalEntirelyHandledResponse(BasicResponseVo responseVo) throws WebApiErrorException {
        //noinspection unchecked
        saveResponse(responseVo);

        // A WebApiErrorException thrown by the base propagates here and skips this work's
        // handleResponse; otherwise the base's pass result is returned after that handling runs.
        final boolean isPassed = getBaseWork().entirelyHandledResponse(responseVo);
        handleResponse();
        return isPassed;
    }

    @Override
    protected void clearResponse() {
        super.clearResponse();
        getBaseWork().clearResponse();
    }

    @Override
    protected void clearException() {
        // Clears this work's exception by setting it to null, then cascades to the base work.
        super.setException(null);
        getBaseWork().clearException();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveResponse(BasicResponseVo responseVo) {
        super.saveResponse(responseVo);
        getBaseWork().saveResponse(responseVo);
    }
}
