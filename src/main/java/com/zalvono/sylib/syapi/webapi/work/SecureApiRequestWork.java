/*
 * Sends a given API request work with encryption cipher data by supplying two works in sequence.
 * Work 0 obtains the cipher: a no-op work when the environment already holds valid cipher data,
 * otherwise a work that fetches it. When work 0 is done, the cipher is taken from the fetch work
 * and stored in the environment, or else read from the environment. Work 1 then sends the original
 * work through an encryption proxy, or is a no-op when no cipher was obtained. Its success and
 * exception are copied onto this work, and result delivery goes through the proxy when one was
 * built.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

public class SecureApiRequestWork<Result> extends AbstractSequentialWork<Result> {

    private AbstractApiRequestWork mApiRequestWork;
    private EncryptionApiRequestProxyWork mProxyWork = null;
    private EncryptionCipherData mEncryptionCipherData;

    public SecureApiRequestWork(WorkEnvironment workEnvironment, AbstractApiRequestWork apiRequestWork) {
        super(workEnvironment);

        mApiRequestWork = apiRequestWork;
    }

    public AbstractApiRequestWork getOriginalWork() {
        return mApiRequestWork;
    }

    @Override
    protected int getWorkCount() {
        // Two works: index 0 gets the cipher data and index 1 sends the request.
        return 1 + 1;
    }

    @Override
    protected AbstractWork onPrepareRequestWork(int workIndex, AbstractWork prevWork) {
        final AbstractWork preparedWork;
        final WorkEnvironment workEnvironment = getWorkEnvironment();

        switch (workIndex) {
            case 0:
                if (workEnvironment.hasValidEncryptionCipherData()) {
                    preparedWork = new DummyWork<>(workEnvironment);
                } else {
                    preparedWork = new EncryptionGetInfoWork(workEnvironment);
                }
                break;
            case 1:
                // mEncryptionCipherData is set in onDoneRequestWork for index 0; if it is still
                // null here, a no-op work takes this slot and the original request is not sent.
                if (mEncryptionCipherData != null) {
                    mProxyWork = new EncryptionApiRequestProxyWork(
                            workEnvironment,
                            mApiRequestWork,
                            mEncryptionCipherData
                    );
                    preparedWork = mProxyWork;
                } else {
                    preparedWork = new DummyWork(workEnvironment);
                }
                break;
            default:
                preparedWork = null;
                break;
        }

        return preparedWork;
    }

    @Override
    protected boolean onDoneRequestWork(int workIndex, AbstractWork currentWork) {
        // true lets the sequence go on to the next work
        boolean shouldContinue = true;

        switch (workIndex) {
            case 0:
                if (currentWork instanceof EncryptionGetInfoWork) {
                    final EncryptionGetInfoWork getInfoWork = (EncryptionGetInfoWork) currentWork;

                    // Taken before the exception check, so after a failed fetch this field may
                    // hold whatever the fetch work left, possibly null.
                    mEncryptionCipherData = getInfoWork.getCipherData();

                    // A failed fetch ends the sequence by returning false and copies the exception
                    // onto this work; only a successful fetch stores the cipher in the
                    // environment.
                    if (getInfoWork.isWithException()) {
                        shouldContinue = false;

                        setException(getInfoWork.getException());
                    } else {
                        getWorkEnvironment().setEncryptionCipherData(mEncryptionCipherData);
                    }
                } else {
                    mEncryptionCipherData = getWorkEnvironment().getEncryptionCipherData();
                }
                break;
            case 1:
                // Mirrors the second work's outcome onto this work; setException also forces
                // success back to false.
                setSuccess(currentWork.isSuccess());
                if (currentWork.isWithException()) {
                    setException(currentWork.getException());
                }
                break;
            default:
                shouldContinue = super.onDoneRequestWork(workIndex, currentWork);
                break;
        }

        return shouldContinue;
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Result> workStatusHandler) {
        if (mProxyWork != null) {
            mProxyWork.onSetResult(workStatusHandler);
        } else {
            mApiRequestWork.onSetResult(workStatusHandler);
        }
    }

    @Override
    protected void onSetException(WorkStatusHandler<Result> workStatusHandler) {
        // The handler first receives this work's own exception, and then the proxy's or the
        // original work's exception handling runs as well.
        workStatusHandler.setException(getException());

        if (mProxyWork != null) {
            mProxyWork.onSetException(workStatusHandler);
        } else {
            mApiRequestWork.onSetException(workStatusHandler);
        }
    }
}
