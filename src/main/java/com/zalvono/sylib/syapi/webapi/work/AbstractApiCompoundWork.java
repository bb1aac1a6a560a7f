/*
 * Runs several child request works as one compound call: onPrepareRequestCall asks the subclass
 * for the children, prepares each and bundles the non-dummy requests, and handleResponse hands
 * each compound result back to its child in order. mWorkList links the two steps, so results are
 * matched to the children of the latest preparation. Clearing responses and exceptions cascades to
 * those children.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.google.gson.JsonElement;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.request.ApiCompound;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.request.DummyApiRequest;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.CompoundResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the requests of several child works as one compound request and lets each child
 * handle its part of the compound response. Children with a {@link DummyApiRequest} are skipped.
 *
 * @param <Result> the result of the work
 */
public abstract class AbstractApiCompoundWork<Result> extends AbstractApiRequestWork<Result, CompoundResponseVo> {

    /**
     * Children from the last onPrepareRequestCall, dummy ones included, in the subclass's order;
     * getWorkList returns this live list.
     */
    private List<AbstractApiRequestWork> mWorkList = new ArrayList<>();

    private final boolean mStopWhenError;
    private final boolean mIsParallel;

    public AbstractApiCompoundWork(WorkEnvironment workEnvironment) {
        this(workEnvironment, false);
    }

    public AbstractApiCompoundWork(WorkEnvironment workEnvironment, boolean stopWhenError) {
        this(workEnvironment, stopWhenError, false);
    }

    public AbstractApiCompoundWork(WorkEnvironment workEnvironment, boolean stopWhenError, boolean isParallel) {
        super(workEnvironment);
        this.mStopWhenError = stopWhenError;
        this.mIsParallel = isParallel;
    }

    @Override
    protected void clearResponse() {
        super.clearResponse();
        for (AbstractApiRequestWork work : mWorkList) {
            work.clearResponse();
        }
    }

    @Override
    protected void clearException() {
        super.clearException();
        for (AbstractApiRequestWork work : mWorkList) {
            work.clearException();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse() throws WebApiErrorException {
        final CompoundResponseVo responseVo = getResponseVo();
        // When the compound response fails, no child is handled but the base handling still runs.
        if (responseVo.isSuccess()) {
            final List<JsonElement> result = responseVo.getResult();
            int workIndex = 0;
            final int resultSize = result.size();
            for (int i = 0; i < resultSize; ++i, ++workIndex) {
                final JsonElement element = result.get(i);
                AbstractApiRequestWork work = mWorkList.get(workIndex);
                // Dummy children were never sent, so skipping them keeps results aligned; with
                // children [A, dummy, B] and results [rA, rB], i=1 starts at index 1, skips the
                // dummy and gives rB to B.
                while (work.getApiRequest() instanceof DummyApiRequest) {
                    work = mWorkList.get(++workIndex);
                }
                final BasicResponseVo vo = work.parseResponse(element);

                onPreHandleChildResponse(workIndex, work);

                try {
                    work.entirelyHandledResponse(vo);
                } catch (WebApiErrorException e) {
                    // The error is recorded on the child first; when stopping, the remaining
                    // children and the base handling are skipped.
                    work.setException(e);
                    if (isToStopWhenError()) {
                        throw e;
                    }
                }

                onPostHandleChildResponse(workIndex, work);
            }
        }
        super.handleResponse();
    }

    @Override
    protected ApiRequestCall<CompoundResponseVo> onPrepareRequestCall() {
        final List<AbstractApiRequestWork> workList = onPrepareRequestWorkList();

        mWorkList.clear();
        mWorkList.addAll(workList);
        final List<ApiRequest> apiRequests = new ArrayList<>();
        for (AbstractApiRequestWork work : mWorkList) {
            // Each child is prepared before its request is inspected, so dummy children are
            // prepared too.
            work.onPrepareRequest();

            if (work.getApiRequest() instanceof DummyApiRequest) {
                continue;
            }
            apiRequests.add(work.getApiRequest());
        }
        // These flags go to the compound request itself; local stopping is decided separately by
        // isToStopWhenError.
        return new ApiCompound().setAsRequest(apiRequests, mStopWhenError, mIsParallel);
    }

    protected abstract List<AbstractApiRequestWork> onPrepareRequestWorkList();

    /**
     * Defaults to stopping at the first failing child; overriding it lets the rest be handled.
     */
    protected boolean isToStopWhenError() {
        return true;
    }

    protected void onPreHandleChildResponse(int index, AbstractApiRequestWork work) {
    }

    protected void onPostHandleChildResponse(int index, AbstractApiRequestWork work) {
    }

    public List<AbstractApiRequestWork> getWorkList() {
        return mWorkList;
    }
}
