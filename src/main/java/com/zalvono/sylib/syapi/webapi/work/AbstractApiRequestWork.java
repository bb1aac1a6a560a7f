package com.zalvono.sylib.syapi.webapi.work;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zalvono.sylib.syapi.net.ProgressObserver;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.Common;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.request.DummyApiRequest;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.data.ProgressObserverWrapper;
import com.zalvono.sylib.syapi.webapi.work.data.WorkStageEvent;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

/**
 * A work that sends one web API request and handles its reply.
 * <p>
 * onWork: prepare the call ({@link #onPrepareRequestCall}), send it through the work environment,
 * then {@link #entirelyHandledResponse}: a reply with success false becomes the
 * WebApiErrorException its error code maps to, a successful one goes to {@link #onHandleResponse}.
 * Any failure is kept as the work's exception.
 *
 * @param <Result>     the result of the work
 * @param <ResponseVo> the reply type of the request
 */
public abstract class AbstractApiRequestWork<Result, ResponseVo extends BasicResponseVo> extends AbstractWork<Result> {

    /**
     * Rebuilt on every run by onPrepareRequest. Null until the first run.
     */
    private ApiRequestCall<ResponseVo> mRequestCall;
    private ResponseVo mResponseVo;
    /**
     * Volatile because cancel() sets it while onWork, possibly on another thread, reads it.
     */
    private volatile boolean mIsCanceled = false;
    /**
     * A PublishSubject, so a subscriber only sees progress reported after it subscribes.
     */
    private final Subject<Long> mSubjectProgress = PublishSubject.create();

    public AbstractApiRequestWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    protected abstract ApiRequestCall<ResponseVo> onPrepareRequestCall();

    /**
     * Builds the call once per run; a compound work calls this on its children before reading
     * their requests.
     */
    protected void onPrepareRequest() {
        setRequestCall(onPrepareRequestCall());
    }

    protected void setRequestCall(ApiRequestCall<ResponseVo> requestCall) {
        mRequestCall = requestCall;
    }

    public ApiRequestCall<ResponseVo> getRequestCall() {
        return mRequestCall;
    }

    public ApiRequest getApiRequest() {
        return mRequestCall == null ? null : mRequestCall.getRequest();
    }

    /**
     * Whether the request needs a logged-in session; works sent before login return false.
     */
    protected boolean dependsOnLogin() {
        return true;
    }

    @Override
    protected void onWork() {
        final WorkEnvironment workEnvironment = getWorkEnvironment();
        // Cleared first so that a rerun cannot report the previous run's reply or exception.
        clearResponse();
        clearException();
        try {
            onPrepareRequest();
            // No call, or a dummy call or request, counts as success without sending anything. The
            // reply stays null and onHandleResponse is not called.
            if (mRequestCall == null || mRequestCall.isTypeDummy() || getApiRequest() instanceof DummyApiRequest) {
                setSuccess(true);
                return;
            }
            // The environment sees the prepared call before the login check.
            workEnvironment.onAfterPrepareRequest(mRequestCall);
            if (dependsOnLogin() && !workEnvironment.isLogin()) {
                // Thrown here and stored by the catch below as the work's exception.
                throw generateErrorInterpreter().interpreteAsWebApiErrorException(Common.WEBAPI_ERROR.SID_NOT_FOUND.code);
            }
            // Canceled before sending: the method returns with success unset and no exception.
            if (mIsCanceled) {
                return;
            }

            // Registered only while the request is in flight. The finally block removes it even
            // when doRequest throws.
            workEnvironment.getConnectionManager().addWorkingWork(this);
            final ResponseVo responseVo;
            try {
                responseVo = workEnvironment.doRequest(mRequestCall, mProgressObserver);
            } finally {
                workEnvironment.getConnectionManager().removeWorkingWork(this);
            }
            entirelyHandledResponse(responseVo);
        } catch (Exception e) {
            // Every exception, including the WebApiErrorException thrown above, passes through the
            // interpreter again. When there is no request, or the interpreter returns null, the
            // original exception is kept.
            final WebApiErrorException certificateException = (getApiRequest() == null) ? null :
                    generateErrorInterpreter().interpreteAsWebApiErrorException(e);
            setException(certificateException != null ? certificateException : e);
        }
    }

    private WebApiErrorInterpreter generateErrorInterpreter() {
        return getWorkEnvironment().generateWebApiErrorInterpreter(getApiRequest());
    }

    /**
     * Parses one element of a compound reply into this work's reply type.
     */
    protected ResponseVo parseResponse(JsonElement element) {
        // Needs onPrepareRequest to have run first, because mRequestCall is read here without a
        // null check.
        return new Gson().fromJson(element, mRequestCall.getReturnType());
    }

    /**
     * @return whether the reply was handled as a success
     * @throws WebApiErrorException for a reply with success false
     */
    protected final boolean entirelyHandledResponse(ResponseVo responseVo) throws WebApiErrorException {
        return internalEntirelyHandledResponse(responseVo);
    }

    /**
     * The reply is saved before it is handled, so getResponseVo works inside onHandleResponse and
     * after a failure.
     */
    protected boolean internalEntirelyHandledResponse(ResponseVo responseVo) throws WebApiErrorException {
        saveResponse(responseVo);
        handleResponse();
        return isSuccess();
    }

    protected void saveResponse(ResponseVo responseVo) {
        mResponseVo = responseVo;
    }

    public ResponseVo getResponseVo() {
        return mResponseVo;
    }

    /**
     * A missing reply counts as an unknown error; a reply without an error code too.
     */
    protected void handleResponse() throws WebApiErrorException {
        final ResponseVo responseVo = getResponseVo();
        // A null reply, or one with success false, is thrown as an error. For example,
        // {"success":false} with no error object gives code 0, which becomes UNKNOWN.
        if (responseVo == null || !responseVo.isSuccess()) {
            int code = (responseVo == null) ? 0 : responseVo.getErrorCode();
            if (code == 0) {
                code = Common.WEBAPI_ERROR.UNKNOWN.code;
            }
            throw generateErrorInterpreter().interpreteAsWebApiErrorException(code);
        }
        // onHandleResponse runs before success is set. If it throws, the catch in onWork stores
        // the exception and success stays unset.
        onHandleResponse(responseVo);
        setSuccess(true);
    }

    protected void onHandleResponse(ResponseVo responseVo) {
        // do nothing
    }

    protected void clearResponse() {
        mResponseVo = null;
    }

    protected void clearException() {
        setException(null);
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Result> workStatusHandler) {
        workStatusHandler.setResult(getResult());
    }

    /**
     * Stops a download or upload in progress and drops the reply.
     */
    public void cancel() {
        // The flag is set first, so a run that has not sent yet returns at the cancel check.
        mIsCanceled = true;
        // Null before onPrepareRequest has built the call. In that case only the flag and abort
        // take effect.
        final ApiRequest apiRequest = getApiRequest();
        if (apiRequest != null) {
            apiRequest.setCanceled();
        }
        abort();
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * Bytes sent or received so far, for uploads and downloads.
     */
    protected Observable<Long> getObservableProgress() {
        return mSubjectProgress;
    }

    /**
     * Passed to doRequest to report headers and transfer progress.
     */
    private final ProgressObserver mProgressObserver = new ProgressObserver() {
        @Override
        public void onHttpResponse(Map<String, List<String>> headers) {
            notifyWorkStageEvent(WorkStageEvent.generateInstanceForHttpResponse(getID(), headers));
        }

        @Override
        public boolean isWithDownloadingError(Map<String, List<String>> headers) {
            // Only the presence of the header counts; its value is not read.
            return headers.containsKey(ProgressObserverWrapper.WEBAPI_HEADER_KEY__DOWNLOAD_ERROR);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Long progress) {
            // Each progress value goes to the subject and is also sent as a Progress stage event.
            mSubjectProgress.onNext(progress);
            notifyWorkStageEvent(WorkStageEvent.generateInstanceForProgress(getID(), progress));
        }

        // Errors and completion are not handled here. The outcome comes from what doRequest
        // returns or throws.
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };
}
