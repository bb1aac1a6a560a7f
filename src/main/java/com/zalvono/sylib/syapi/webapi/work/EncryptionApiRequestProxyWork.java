/*
 * Wraps an existing API request work so that its call carries encryption cipher data, while the
 * wrapped work stays the one callers deal with. The getters for the stage-event observer, the
 * observable and progress all return the wrapped work's streams, and result delivery is forwarded
 * to it too. When the call is prepared, the call built by the parent class's version gets the
 * cipher data put on its request, and that same call is handed back to the wrapped work.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.work.data.WorkStageEvent;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class EncryptionApiRequestProxyWork<Result> extends AbstractApiRequestProxyWork<Result> {

    private AbstractApiRequestWork mAbstractApiRequestWork;
    private EncryptionCipherData mEncryptionCipherData;

    public EncryptionApiRequestProxyWork(WorkEnvironment workEnvironment,
                                         AbstractApiRequestWork apiRequestWork,
                                         EncryptionCipherData encryptionCipherData) {
        super(workEnvironment);
        mAbstractApiRequestWork = apiRequestWork;
        mEncryptionCipherData = encryptionCipherData;
    }

    @Override
    public Observable<WorkStageEvent<Result>> getObservableWorkStageEvent() {
        return getBaseWork().getObservableWorkStageEvent();
    }

    @Override
    public Observer<WorkStageEvent<Result>> getObserverWorkStageEvent() {
        return getBaseWork().getObserverWorkStageEvent();
    }

    @Override
    protected Observable<Long> getObservableProgress() {
        return getBaseWork().getObservableProgress();
    }

    @Override
    protected AbstractApiRequestWork getBaseWork() {
        return mAbstractApiRequestWork;
    }

    /**
     * The wrapped work is given the very call object that carries the cipher, so both works refer
     * to one request.
     */
    @Override
    protected ApiRequestCall onPrepareRequestCall() {
        ApiRequestCall requestCall = super.onPrepareRequestCall();

        requestCall.getRequest().putEncryptionCipher(mEncryptionCipherData);

        getBaseWork().setRequestCall(requestCall);

        return requestCall;
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Result> workStatusHandler) {
        getBaseWork().onSetResult(workStatusHandler);
    }

    /**
     * An exception recorded on this proxy goes to the handler directly; only when the proxy has
     * none does the wrapped work's own exception handling run.
     */
    @Override
    protected void onSetException(WorkStatusHandler<Result> workStatusHandler) {
        if (isWithException()) {
            workStatusHandler.setException(getException());
        } else {
            getBaseWork().onSetException(workStatusHandler);
        }
    }
}
